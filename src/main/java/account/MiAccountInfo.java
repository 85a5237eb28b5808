/*
 * Carries a logged-in account's uid and session as a Parcelable, so it can travel in a Bundle.
 * writeToParcel and the CREATOR handle the two strings in the same order, uid first and then
 * session.
 */
package account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录账号：uid 与 session。随 Bundle 传递。
 */
public class MiAccountInfo implements Parcelable {
    /**
     * Rebuilds the account by reading uid and then session. This order must match writeToParcel,
     * or the two values swap.
     */
    public static final Creator<MiAccountInfo> CREATOR = new Creator<MiAccountInfo>() {
        @Override
        public MiAccountInfo createFromParcel(Parcel in) {
            return new MiAccountInfo(in.readString(), in.readString());
        }

        @Override
        public MiAccountInfo[] newArray(int size) {
            return new MiAccountInfo[size];
        }
    };

    public String uid;
    public String session;

    public MiAccountInfo(String uid, String session) {
        this.uid = uid;
        this.session = session;
    }

    public String getUid() {
        return uid;
    }

    public String getSession() {
        return session;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(session);
    }

    @Override
    public String toString() {
        // Prints only the uid and leaves the session out.
        return "MiAccountInfo{uid=" + uid + "}";
    }
}
