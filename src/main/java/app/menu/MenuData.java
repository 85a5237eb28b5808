/*
 * Turns the JSON menu response into a list of MenuItem objects. parse expects an object whose data
 * field holds a menu array. It returns null when the input, data or array is missing, or when the
 * array is empty. processItems then walks the list set by parse or setItems.
 */
package app.menu;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import app.AppEntry;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuData {

    public static ChangeQuickRedirect changeQuickRedirect;
    public List<MenuItem> items; // 菜单选项

    public static MenuData parse(JSONObject json) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, 1490,
                new Class[]{JSONObject.class}, MenuData.class);
        if (result.isSupported) {
            return (MenuData) result.result;
        }
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return null;
        }
        MenuData menuData = new MenuData();
        JSONArray menu = data.optJSONArray("menu");
        // An empty array is treated like a missing one, so callers never receive a MenuData with
        // zero items from parse.
        if (menu == null || menu.length() <= 0) {
            return null;
        }
        List<MenuItem> items = new ArrayList<MenuItem>();
        for (int i = 0; i < menu.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and MenuItem.parse then
            // returns null, so the list can hold null slots while its size still matches the
            // array.
            items.add(MenuItem.parse(menu.optJSONObject(i)));
        }
        menuData.setItems(items);
        return menuData;
    }

    public List<MenuItem> getItems() {
        return items;
    }

    public void setItems(List<MenuItem> items) {
        this.items = items;
    }

    public void processItems(AppEntry appEntry) {
        if (PatchProxy.proxy(new Object[]{appEntry}, this, changeQuickRedirect, false, 1491,
                new Class[]{AppEntry.class}, void.class).isSupported) {
            return;
        }
        // Covers both a list that was never set and an empty one.
        if (items == null || items.size() <= 0) {
            return;
        }

        for (MenuItem menuItem : items) {
            // Null slots and items of type 2 are skipped; the others need no further handling here.
            if (menuItem == null || menuItem.getType() == 2) {
                continue;
            }
        }

    }
}
