/*
 * Records the outcome of one diagnosis step. A result holds either the step alone, built by
 * ofStep, or the step together with an MMAdError and a message, built by ofError. The step is
 * exposed through DiagnosisStepHolder, and the error and message through their own getters.
 */
package app.oaid.diagnosis;

import com.xiaomi.ad.common.diagnosis.DiagnosisStep;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

public class DiagnosisResult implements DiagnosisStepHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    public DiagnosisStep step;
    public String message;
    public MMAdError error;

    /**
     * Leaves error and message null, so getError and getMessage return null for results built
     * here.
     */
    public static DiagnosisResult ofStep(DiagnosisStep step) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{step}, null, changeQuickRedirect, true, 9,
                new Class[]{DiagnosisStep.class}, DiagnosisResult.class);
        if (proxyResult.isSupported) {
            return (DiagnosisResult) proxyResult.result;
        }
        DiagnosisResult result = new DiagnosisResult();
        result.step = step;
        return result;
    }

    /**
     * Stores all three arguments exactly as given. None of them is checked for null, so a null
     * error still produces a result.
     */
    public static DiagnosisResult ofError(DiagnosisStep step, MMAdError error, String message) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{step, error, message}, null, changeQuickRedirect,
                true, 10, new Class[]{DiagnosisStep.class, MMAdError.class, String.class}, DiagnosisResult.class);
        if (proxyResult.isSupported) {
            return (DiagnosisResult) proxyResult.result;
        }
        DiagnosisResult result = new DiagnosisResult();
        result.step = step;
        result.error = error;
        result.message = message;
        return result;
    }

    /**
     * Non-null only when the result came from ofError with a non-null error.
     */
    public MMAdError getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public DiagnosisStep getStep() {
        return step;
    }
}
