/*
 * Carries an error as an immutable error code, sub-error code and message, and moves it between
 * processes through Android's Parcel mechanism or out as JSON text. writeToParcel writes
 * errorCode, subErrorCode and then message, and the Parcel constructor reads them back in that
 * order, so the two must change together. Each non-trivial method first asks PatchProxy.proxy
 * whether a replacement is supported; if so it returns that result and skips its own body.
 */
package error;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import org.json.JSONException;
import org.json.JSONObject;

public class AdcError implements Parcelable {
    /**
     * Passed to every PatchProxy.proxy call in this class, each call also giving its own method
     * number.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public final int errorCode;
    public final String message;
    public final int subErrorCode;

    /**
     * Reads follow writeToParcel's write order; swapping the two readInt calls would put the
     * sub-code into errorCode.
     */
    public AdcError(Parcel parcel) {
        this.errorCode = parcel.readInt();
        this.subErrorCode = parcel.readInt();
        this.message = parcel.readString();
    }

    public AdcError(int errorCode, int subErrorCode, String message) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.message = message;
    }

    /**
     * subErrorCode defaults to 0.
     */
    public AdcError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.subErrorCode = 0;
        this.message = message;
    }

    /**
     * message defaults to the empty string rather than null, so toString prints message='' and
     * toJson keeps the key.
     */
    public AdcError(int errorCode, int subErrorCode) {
        this.errorCode = errorCode;
        this.subErrorCode = subErrorCode;
        this.message = "";
    }

    /**
     * Builds an object such as {"errorCode":5,"subErrorCode":0,"message":"x"}; with org.json,
     * putting a null message removes that key, and a JSONException is swallowed, keeping whatever
     * keys were already put.
     */
    public String toJson() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 356, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("errorCode", this.errorCode);
            json.put("subErrorCode", this.subErrorCode);
            json.put("message", this.message);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 358, new Class[0], String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // subErrorCode is wrapped in quotes although it is an int.
        return "MiAdcError{errorCode=" + this.errorCode + ", subErrorCode='" + this.subErrorCode + '\'' + ", message='" + this.message + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (PatchProxy.proxy(new Object[]{parcel, Integer.valueOf(flags)}, this, changeQuickRedirect, false, 357, new Class[]{Parcel.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        parcel.writeInt(this.errorCode);
        parcel.writeInt(this.subErrorCode);
        parcel.writeString(this.message);
    }

    /**
     * Parcel unmarshalling looks up this CREATOR field; createFromParcel and newArray delegate to
     * the typed helpers below unless PatchProxy supplies a result.
     */
    public static final Parcelable.Creator<AdcError> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override 
        public Object createFromParcel(Parcel parcel) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 361, new Class[]{Parcel.class}, Object.class);
            return proxy.isSupported ? proxy.result : readFromParcel(parcel);
        }

        public AdcError readFromParcel(Parcel parcel) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 359, new Class[]{Parcel.class}, AdcError.class);
            return proxy.isSupported ? (AdcError) proxy.result : new AdcError(parcel);
        }

        @Override 
        public Object[] newArray(int size) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(size)}, this, changeQuickRedirect, false, 360, new Class[]{Integer.TYPE}, Object[].class);
            return proxy.isSupported ? (Object[]) proxy.result : newTypedArray(size);
        }

        public AdcError[] newTypedArray(int size) {
            return new AdcError[size];
        }
    };
}
