/*
 * Wraps the data object of the level response; toString prints it, or "null" when it is absent.
 */
package account;

import org.json.JSONObject;

/**
 * 用户等级信息，取自等级接口返回的 data 对象。
 */
public class UserLevelInfo {
    public final JSONObject data;

    public UserLevelInfo(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
