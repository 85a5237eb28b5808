/*
 * Lets an object expose its DiagnosisStep.
 */
package app.oaid.diagnosis;

import com.xiaomi.ad.common.diagnosis.DiagnosisStep;

/**
 * 持有诊断步骤的对象
 */
public interface DiagnosisStepHolder {
    DiagnosisStep getStep();
}
