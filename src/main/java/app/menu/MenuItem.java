/*
 * Holds one menu entry read from JSON, with its title, icon, type and action URL, plus a red-point
 * flag. parse copies each field with the lenient opt getters, so a missing key gives a default
 * value instead of an exception.
 */
package app.menu;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import org.json.JSONObject;

public class MenuItem {

    public static ChangeQuickRedirect changeQuickRedirect;
    public int type;
    public String icon;
    public String title;
    public String actUrl;
    /**
     * parse never reads this flag from JSON, so it stays false unless setRedPoint is called.
     */
    public boolean redPoint = false;

    public static MenuItem parse(JSONObject json) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 1492,
                new Class[]{JSONObject.class}, MenuItem.class);
        if (result.isSupported) {
            return (MenuItem) result.result;
        }
        // A null entry, such as a non-object array element, gives null instead of an item.
        if (json == null) {
            return null;
        }
        MenuItem menuItem = new MenuItem();
        menuItem.setTitle(json.optString("title"));
        menuItem.setIcon(json.optString("icon"));
        // optInt gives 0 for a missing or non-numeric type; MenuData.processItems singles out type
        // 2.
        menuItem.setType(json.optInt("type"));
        menuItem.setActUrl(json.optString("actUrl"));
        return menuItem;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActUrl() {
        return actUrl;
    }

    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    public boolean isRedPoint() {
        return redPoint;
    }

    public void setRedPoint(boolean redPoint) {
        this.redPoint = redPoint;
    }
}
