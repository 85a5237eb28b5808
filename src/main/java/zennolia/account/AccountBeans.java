/*
 * Holds the SDK's plain account data carriers: an empty type, a session record of user id, token
 * and account type, and a user profile that can be sent as an Android Parcel. The profile's
 * writeToParcel and its creator's readAccount work as a pair and must keep the same field order
 * and encodings, because a Parcel is read back strictly in the order it was written. Methods that
 * touch parcels first call the Robust PatchProxy. When it reports isSupported, its result is
 * returned in place of the method body.
 */
package zennolia.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.utils.AccountType;

public class AccountBeans {
    public static class Empty {
    }

    /**
     * Session record filled in one step by its constructor. userId is a long here while
     * UserAccount stores an int, so moving an id from a session into a profile needs a narrowing
     * cast.
     */
    public static class SessionInfo {
        public static ChangeQuickRedirect changeQuickRedirect;
        public AccountType accountType;
        public long userId;
        public String token;
        /**
         * Every new session starts with type 4. No constructor argument sets it, so only a direct
         * write to this public field changes it.
         */
        public int sessionType = 4;

        public SessionInfo(long userId, String token, AccountType accountType) {
            this.userId = userId;
            this.token = token;
            this.accountType = accountType;
        }

        public int getSessionType() {
            return this.sessionType;
        }

        public long getUserId() {
            return this.userId;
        }

        public String getToken() {
            return this.token;
        }

        public AccountType getAccountType() {
            return this.accountType;
        }
    }

    /**
     * User profile whose public fields can be set directly, as readAccount does, or all at once
     * through the eight-argument constructor.
     */
    public static class UserAccount implements Parcelable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Rebuilds UserAccount objects and arrays from parcels. The overridden createFromParcel
         * and newArray delegate to readAccount and newAccountArray unless a patch answers first.
         */
        public static final Creator<UserAccount> CREATOR = new Creator() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public UserAccount readAccount(Parcel parcel) {
                // Robust hot-fix hook: a loaded patch may replace this method
                PatchProxyResult result = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 945,
                        new Class[]{Parcel.class}, UserAccount.class);
                if (result.isSupported) {
                    return (UserAccount) result.result;
                }
                // Reads must follow writeToParcel exactly: one int, then seven strings in the same
                // order. Any mismatch shifts every later field.
                UserAccount userAccount = new UserAccount();
                userAccount.userId = parcel.readInt();
                userAccount.nickname = parcel.readString();
                userAccount.avatar = parcel.readString();
                userAccount.token = parcel.readString();
                userAccount.phone = parcel.readString();
                userAccount.email = parcel.readString();
                // verified travels as text. parseBoolean gives true only for "true", ignoring
                // case, so "false", null or any other string reads as false.
                userAccount.verified = Boolean.parseBoolean(parcel.readString());
                // accountType is sent as its enum name, or "null" for none. valueOf throws
                // IllegalArgumentException for any other string that is not an AccountType constant.
                String accountType = parcel.readString();
                userAccount.accountType = "null".equals(accountType) ? null : AccountType.valueOf(accountType);
                return userAccount;
            }

            public UserAccount[] newAccountArray(int size) {
                return new UserAccount[size];
            }

            @Override
            public Object createFromParcel(Parcel parcel) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{parcel}, this, changeQuickRedirect, false, 947,
                        new Class[]{Parcel.class}, Object.class);
                // A patch result is returned as it is, with no cast to UserAccount.
                return result.isSupported ? result.result : readAccount(parcel);
            }

            @Override
            public Object[] newArray(int size) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect,
                        false, 946, new Class[]{int.class}, Object[].class);
                return result.isSupported ? (Object[]) result.result : newAccountArray(size);
            }
        };
        public AccountType accountType;
        public String avatar;
        public String email;
        public String nickname;
        public String phone;
        public String token;
        public int userId;
        public boolean verified;

        /**
         * Leaves every field at its default (0, null, false) for readAccount to fill.
         */
        public UserAccount() {
        }

        public UserAccount(int userId, String nickname, String avatar, String token, String phone, String email, boolean verified, AccountType accountType) {
            this.userId = userId;
            this.nickname = nickname;
            this.avatar = avatar;
            this.token = token;
            this.phone = phone;
            this.email = email;
            this.verified = verified;
            this.accountType = accountType;
        }

        public String getToken() {
            return this.token;
        }

        public String getNickname() {
            return this.nickname;
        }

        public String getAvatar() {
            return this.avatar;
        }

        public String getPhone() {
            return this.phone;
        }

        public boolean isVerified() {
            return this.verified;
        }

        public String getEmail() {
            return this.email;
        }

        public AccountType getAccountType() {
            return this.accountType;
        }

        public int getUserId() {
            return this.userId;
        }

        /**
         * Returning 0 declares that the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            if (PatchProxy.proxy(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 944,
                    new Class[]{Parcel.class, int.class}, void.class).isSupported) {
                return;
            }
            parcel.writeInt(this.userId);
            parcel.writeString(this.nickname);
            parcel.writeString(this.avatar);
            parcel.writeString(this.token);
            parcel.writeString(this.phone);
            parcel.writeString(this.email);
            // Both values are written as strings: true becomes "true", and String.valueOf turns a
            // null accountType into "null", which readAccount maps back to null.
            parcel.writeString(String.valueOf(this.verified));
            parcel.writeString(String.valueOf(this.accountType));
        }
    }
}
