/*
 * Wraps the data object of the VIP response; toString prints it, or "null" when it is absent.
 */
package account;

import org.json.JSONObject;

/**
 * 会员信息，取自会员接口返回的 data 对象。
 */
public class VipInfo {
    public final JSONObject data;

    public VipInfo(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
