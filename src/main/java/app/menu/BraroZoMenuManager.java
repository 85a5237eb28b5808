/*
 * Builds the floating menu window from parsed MenuData and keeps its red points in step with the
 * latest message info. init must supply the context and AppEntry before createMenuWindow, which
 * reads both. setMenuData must supply items, otherwise no window is made. createMenuWindow sizes
 * the window through updateMenuSize and then reapplies the stored red-point info, so
 * refreshRedPoint may run before or after the window exists. One shared instance comes from
 * getInstance, and calls are first offered to PatchProxy, whose result replaces the body when it
 * reports the call as supported.
 */
package app.menu;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.ui.mifloat.menu.MiFloatMenuWindow;
import com.xiaomi.gamecenter.sdk.ui.brarozo.message.MiMsgEntity;

import app.AppEntry;

import log.Logger;

import app.util.StyleResUtil;

public class BraroZoMenuManager {

    public static final String TAG = Logger.TAG + ".BraroZoMenuManager";
    public static BraroZoMenuManager instance;
    public static ChangeQuickRedirect changeQuickRedirect;
    public MenuData menuData;
    /**
     * Last window built by createMenuWindow; null until then, and each successful call replaces it
     * with a new window.
     */
    public MiFloatMenuWindow menuWindow;
    /**
     * Last entity given to refreshRedPoint, kept so that a window created later shows the same
     * points.
     */
    public MiMsgEntity redPointInfo;

    public Context context;
    public AppEntry appEntry;
    /**
     * Pixel values written by updateMenuSize; both stay zero until a window has been created.
     */
    public int menuWidth;//菜单宽度
    public int menuHeight;//菜单高度

    public static BraroZoMenuManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1493,
                new Class[0], BraroZoMenuManager.class);
        if (result.isSupported) {
            return (BraroZoMenuManager) result.result;
        }
        if (instance == null) {
            synchronized (BraroZoMenuManager.class) {
                if (instance == null) {
                    instance = new BraroZoMenuManager();
                }
            }
        }
        return instance;
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public int getMenuHeight() {
        return menuHeight;
    }

    public void init(Context appContext, AppEntry appEntry) {
        context = appContext;
        this.appEntry = appEntry;
    }

    public void setMenuData(MenuData data) {
        this.menuData = data;
    }

    public MiFloatMenuWindow createMenuWindow() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1494,
                new Class[0], MiFloatMenuWindow.class);
        if (result.isSupported) {
            return (MiFloatMenuWindow) result.result;
        }
        // A missing or empty item list yields null, and the previously stored window is left as it
        // was.
        if (menuData == null || menuData.getItems().size() == 0) {
            return null;
        }
        menuWindow = new MiFloatMenuWindow(context, appEntry);
        menuWindow.setMenuData(menuData);
        updateMenuSize();//更新菜单尺寸
        menuWindow.setWidth(menuWidth);
        menuWindow.setHeight(menuHeight);
        // Reapplies red-point info that may have arrived before this window existed.
        refreshRedPoint(redPointInfo);
        return menuWindow;
    }

    public void refreshRedPoint(MiMsgEntity entity) {
        if (PatchProxy.proxy(new Object[]{entity}, this, changeQuickRedirect, false, 1497,
                new Class[]{MiMsgEntity.class}, void.class).isSupported) {
            return;
        }
        // Stored even when no window exists yet. A null entity clears the stored info and leaves
        // the window's points as they are.
        redPointInfo = entity;
        try {
            if (menuWindow != null && redPointInfo != null) {
                if (redPointInfo.isMessagePoint()) {
                    menuWindow.showMessagePoint();
                } else {
                    menuWindow.hideMessagePoint();
                }
                if (redPointInfo.isGiftPackPoint()) {
                    menuWindow.showGiftPackPoint();
                } else {
                    menuWindow.hideGiftPackPoint();
                }
                if (redPointInfo.isGiftPoint()) {
                    menuWindow.showGiftPoint();
                } else {
                    menuWindow.hideGiftPoint();
                }
            }
        } catch (Exception e) {
            // Exceptions from the window calls are logged, not thrown; any points after the
            // failing call keep their old state.
            Logger.e(TAG, "refreshRedPoint error" + Logger.getStackTraceString(e));
        }
    }

    /**
     * Requires menuData with items, which createMenuWindow checks before calling. The width always
     * comes from one dimension resource, and the height from one of three, chosen by item count.
     */
    public final void updateMenuSize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1496, new Class[0],
                void.class).isSupported) {
            return;
        }
        int menuWidthDpId = StyleResUtil.getDimenId(context, "view_dimen_740");
        int menuWidth = context.getResources().getDimensionPixelSize(menuWidthDpId);
        int menuHeightDpId = StyleResUtil.getDimenId(context, "view_dimen_454");

        int menuHeight = context.getResources().getDimensionPixelSize(menuHeightDpId);
        // Example: 7 or more items pick view_dimen_954, 5 or 6 pick view_dimen_704, and 4 or fewer
        // keep view_dimen_454.
        if (menuData.getItems().size() > 6) {
            int menuHeightDpIdLarge = StyleResUtil.getDimenId(context, "view_dimen_954");
            menuHeight = context.getResources().getDimensionPixelSize(menuHeightDpIdLarge);
        } else if (menuData.getItems().size() > 4 && menuData.getItems().size() <= 6) {
            int menuHeightDpIdLarge = StyleResUtil.getDimenId(context, "view_dimen_704");
            menuHeight = context.getResources().getDimensionPixelSize(menuHeightDpIdLarge);
        }
        this.menuWidth = menuWidth;
        this.menuHeight = menuHeight;
    }


    public void hideMenu() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1495, new Class[0],
                void.class).isSupported) {
            return;
        }
        // Does nothing before a window has been created; the dismissed window stays referenced, so
        // refreshRedPoint can still update it.
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
    }

    public void release() {

    }
}
