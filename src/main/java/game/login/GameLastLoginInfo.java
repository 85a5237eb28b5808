/*
 * Carries the outcome of a last-login lookup: an error code and message, the last played account
 * id and nickname, a session, a service token, risk fields and an action code. It is filled either
 * from a server JSON object or from an Android Parcel. writeToParcel and CREATOR use the same
 * fixed field order, so a parcelled copy comes back with every field intact.
 */
package game.login;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GameLastLoginInfo implements Parcelable {

    private int             errcode;
    private long            lastPlayedId;
    private String          lastPlayedName;
    private String          session;
    private String          serviceToken;       // service token
    private String          errMsg;
    /**
     * Set only by createFromParcel; no setter or JSON key fills it, so an object built from JSON
     * keeps 0 here.
     */
    private long            lastLoginTime;
    private int             riskCode;
    private String          riskMsg;
    private int             action;


    /**
     * Leaves every field at its default (0 or null); CREATOR uses it and then assigns each field
     * directly.
     */
    public GameLastLoginInfo() {
    }

    /**
     * Missing keys do not throw: optInt and optLong give 0 and optString gives an empty string. A
     * null json throws NullPointerException.
     */
    public GameLastLoginInfo(JSONObject json) {
        // JSON keys differ from field names: "retCode" feeds errcode, "appAccountId" feeds
        // lastPlayedId and "nickName" feeds lastPlayedName, so renaming a field does not change
        // what is parsed.
        this.errcode = json.optInt("retCode");
        this.lastPlayedId = json.optLong("appAccountId");
        this.lastPlayedName = json.optString("nickName");
        this.session = json.optString("session");
        this.errMsg = json.optString("errMsg");
        this.serviceToken = json.optString("serviceToken");
        this.riskCode = json.optInt("riskCode");
        this.riskMsg = json.optString("riskMsg");
        this.action = json.optInt("action");
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public long getLastPlayedId() {
        return lastPlayedId;
    }

    public String getLastPlayedName() {
        return lastPlayedName;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public int getRiskCode() {
        return riskCode;
    }

    public String getRiskMsg() {
        return riskMsg;
    }

    public void setRiskCode(int riskCode) {
        this.riskCode = riskCode;
    }

    public void setRiskMsg(String riskMsg) {
        this.riskMsg = riskMsg;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores values without names, so this order must match createFromParcel exactly.
        // Moving or adding a write on one side only shifts every later read, for example reading
        // part of lastPlayedId's long as lastPlayedName.
        dest.writeInt(errcode);
        dest.writeLong(lastPlayedId);
        dest.writeString(lastPlayedName);
        dest.writeString(session);
        dest.writeLong(lastLoginTime);
        dest.writeString(errMsg);
        dest.writeString(serviceToken);
        dest.writeInt(riskCode);
        dest.writeString(riskMsg);
        dest.writeInt(action);
    }

    public static final Parcelable.Creator<GameLastLoginInfo> CREATOR =
            new Parcelable.Creator<GameLastLoginInfo>() {

                @Override
                public GameLastLoginInfo createFromParcel(Parcel source) {
                    // Reads mirror writeToParcel one for one, with readInt for int fields,
                    // readLong for long fields and readString for strings.
                    GameLastLoginInfo info = new GameLastLoginInfo();
                    info.errcode = source.readInt();
                    info.lastPlayedId = source.readLong();
                    info.lastPlayedName = source.readString();
                    info.session = source.readString();
                    info.lastLoginTime = source.readLong();
                    info.errMsg = source.readString();
                    info.serviceToken = source.readString();
                    info.riskCode = source.readInt();
                    info.riskMsg = source.readString();
                    info.action = source.readInt();
                    return info;
                }

                @Override
                public GameLastLoginInfo[] newArray(int size) {
                    // Returns an array of nulls that Parcel fills when reading typed arrays.
                    return new GameLastLoginInfo[size];
                }

            };

    @Override
    public String toString() {
        // Prints all ten fields, including lastLoginTime; the int fields riskCode and action are
        // wrapped in quotes like the strings.
        return "GameLastLoginInfo{" +
               "errcode=" + errcode +
               ", lastPlayedId=" + lastPlayedId +
               ", lastPlayedName='" + lastPlayedName + '\'' +
               ", session='" + session + '\'' +
               ", lastLoginTime=" + lastLoginTime +
               ", errMsg='" + errMsg + '\'' +
               ", serviceToken='" + serviceToken + '\'' +
               ", riskCode='" + riskCode + '\'' +
               ", riskMsg='" + riskMsg + '\'' +
               ", action='" + action + '\'' +
               '}';
    }

}
