/*
 * Checks how BraroZoMenuManager builds the floating menu window from MenuData parsed from JSON. It
 * covers window size taken from dimension resources, one MiFloatMenuIconItem per item, the
 * red-point dots and hiding. The singleton is cleared and SdkConfig re-initialised before each
 * test, so getInstance returns a fresh manager. Red-point state arrives as a MiMsgEntity parsed
 * from JSON, and it may come before or after the window exists.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.gamecenter.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.ui.brarozo.message.MiMsgEntity;
import com.xiaomi.gamecenter.sdk.ui.mifloat.menu.MiFloatMenuIconItem;
import com.xiaomi.gamecenter.sdk.ui.mifloat.menu.MiFloatMenuWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.AppEntry;
import app.util.StyleResUtil;

@RunWith(RobolectricTestRunner.class)
public class BraroZoMenuManagerTest {

    private Activity activity;
    private BraroZoMenuManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clearing the static instance makes getInstance build a new manager, dropping the menu
        // data and red points left by an earlier test.
        BraroZoMenuManager.instance = null;
        SdkConfig.init(activity.getApplication(), new AppEntry("1001", "dev1001", "key1001"));
        manager = BraroZoMenuManager.getInstance();
    }

    /**
     * Builds count items of type 1 with distinct titles and URLs, wrapped as data.menu, the shape
     * MenuData.parse reads.
     */
    private static MenuData menu(int count) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = 0; i < count; i++) {
            items.put(new JSONObject().put("title", "Item " + i).put("type", 1).put("actUrl", "https://a.test/" + i));
        }
        return MenuData.parse(new JSONObject().put("data", new JSONObject().put("menu", items)));
    }

    /**
     * Resolves the dimension by name through StyleResUtil, so expected sizes follow the resources
     * rather than fixed pixel values.
     */
    private int dimen(String name) {
        return activity.getResources().getDimensionPixelSize(StyleResUtil.getDimenId(activity, name));
    }

    private static MiMsgEntity points(String json) throws Exception {
        MiMsgEntity entity = new MiMsgEntity();
        entity.parseFromJson(json);
        return entity;
    }

    @Test
    public void showsItemsSizedFromDimensWithRedPointsAndHides() throws Exception {
        manager.setMenuData(menu(2));
        MiFloatMenuWindow window = manager.createMenuWindow();
        assertEquals(dimen("view_dimen_740"), window.getWidth());
        assertEquals(dimen("view_dimen_454"), window.getHeight());
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        assertTrue(window.isShowing());

        assertEquals(2, window.gridView.getAdapter().getCount());
        // Asks the adapter for position 1 with no view to recycle; the item's title sits in
        // android.R.id.title.
        View item = window.gridView.getAdapter().getView(1, null, window.gridView);
        assertTrue(item instanceof MiFloatMenuIconItem);
        assertEquals("Item 1", ((TextView) item.findViewById(android.R.id.title)).getText().toString());

        manager.refreshRedPoint(points("{\"messagePoint\":true,\"giftPackPoint\":false,\"giftPoint\":true}"));
        assertEquals(View.VISIBLE, window.messagePoint.getVisibility());
        assertEquals(View.GONE, window.giftPackPoint.getVisibility());
        assertEquals(View.VISIBLE, window.giftPoint.getVisibility());
        // A point absent from the JSON reads as false: messagePoint goes back to GONE although
        // only giftPackPoint is given.
        manager.refreshRedPoint(points("{\"giftPackPoint\":true}"));
        assertEquals(View.GONE, window.messagePoint.getVisibility());
        assertEquals(View.VISIBLE, window.giftPackPoint.getVisibility());

        manager.hideMenu();
        assertFalse(window.isShowing());
    }

    @Test
    public void menuWithoutItemsGivesNoWindow() throws Exception {
        MenuData empty = MenuData.parse(new JSONObject("{\"data\":{\"menu\":[]}}"));
        // An empty item list parses to null, and the manager accepts null data, returns no window,
        // and hideMenu is harmless without a window.
        assertNull(empty);
        manager.setMenuData(empty);
        assertNull(manager.createMenuWindow());
        manager.hideMenu();
    }

    @Test
    public void slotThatIsNoObjectIsPassedOver() throws Exception {
        MenuData menu = MenuData.parse(new JSONObject("{\"data\":{\"menu\":[1,{\"type\":2}]}}"));
        // The numeric slot parses to a null item at index 0, and processItems still leaves both
        // slots in the list.
        assertNull(menu.getItems().get(0));
        menu.processItems(SdkConfig.appInfo);
        assertEquals(2, menu.getItems().size());
    }

    @Test
    public void heightStepsAtFourAndSixItems() throws Exception {
        // Pairs of item count and expected height: 4 items use view_dimen_454, 5 and 6 use
        // view_dimen_704, and 7 use view_dimen_954, while the width stays view_dimen_740.
        int[][] steps = {{4, dimen("view_dimen_454")}, {5, dimen("view_dimen_704")},
                {6, dimen("view_dimen_704")}, {7, dimen("view_dimen_954")}};
        for (int[] step : steps) {
            manager.setMenuData(menu(step[0]));
            MiFloatMenuWindow window = manager.createMenuWindow();
            assertEquals(step[1], manager.getMenuHeight());
            assertEquals(step[1], window.getHeight());
            assertEquals(dimen("view_dimen_740"), manager.getMenuWidth());
        }
    }

    @Test
    public void redPointStateReceivedBeforeTheWindowShowsOnIt() throws Exception {
        // Red points received before any window exists are kept and applied when createMenuWindow
        // builds it.
        manager.refreshRedPoint(points("{\"messagePoint\":true}"));
        manager.setMenuData(menu(1));
        MiFloatMenuWindow window = manager.createMenuWindow();
        assertEquals(View.VISIBLE, window.messagePoint.getVisibility());
        assertEquals(View.GONE, window.giftPoint.getVisibility());
    }
}
