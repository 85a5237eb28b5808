/*
 * Checks value types that are passed between components. They are written to a Parcel and read
 * back through their CREATOR, and AdcError is also turned into JSON. The checks compare all fields
 * joined into one string, so a field lost or read in the wrong order shows up as a changed string.
 */
package zennolia.account;

import static org.junit.Assert.*;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.gamecenter.sdk.utils.AccountType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import error.AdcError;

/** Value types that travel: SdkModels.Item, AccountBeans.UserAccount, AdcError. */
@RunWith(RobolectricTestRunner.class)
public class ValueTypesTest {
    /**
     * Writing moves the parcel's position to the end, so it is reset to 0 before the creator
     * reads. The parcel is recycled once the copy exists.
     */
    static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void itemKeepsItsPosition() {
        // The third constructor argument is the position.
        assertEquals(3, new SdkModels.Item(7, "Gift", 3).getPosition());
    }

    @Test
    public void userAccountInAParcel() {
        AccountBeans.UserAccount copy = roundTrip(new AccountBeans.UserAccount(42, "Ann", "a.png", "tok", "138", "a@b.c", true, AccountType.WECHAT),
                AccountBeans.UserAccount.CREATOR);
        assertEquals("42 Ann a.png tok 138 a@b.c true WECHAT", copy.getUserId() + " " + copy.getNickname() + " " + copy.getAvatar() + " "
                + copy.getToken() + " " + copy.getPhone() + " " + copy.getEmail() + " " + copy.isVerified() + " " + copy.getAccountType());
        // A default UserAccount has no account type, and after the round trip it still reads back
        // as null.
        assertNull("no account type", roundTrip(new AccountBeans.UserAccount(), AccountBeans.UserAccount.CREATOR).getAccountType());
    }

    @Test
    public void adcErrorAsJsonAndInAParcel() throws Exception {
        JSONObject json = new JSONObject(new AdcError(-1, 5, "no fill").toJson());
        assertEquals("-1 5 no fill", json.getInt("errorCode") + " " + json.getInt("subErrorCode") + " " + json.getString("message"));
        // The two-argument constructor leaves subErrorCode at 0, as the expected "-2 0 timeout"
        // shows.
        AdcError copy = roundTrip(new AdcError(-2, "timeout"), AdcError.CREATOR);
        assertEquals("-2 0 timeout", copy.getErrorCode() + " " + copy.subErrorCode + " " + copy.message);
    }
}
