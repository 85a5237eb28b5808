/*
 * Menu item view inflated from a layout. onFinishInflate binds the icon and title by the platform
 * ids android.R.id.icon and android.R.id.title, so the layout must use those ids. bindItem then
 * fills the view, and it can be called again to reuse the view for another item.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppEntry;
import app.menu.MenuItem;
import floating.ViewHelper;

/**
 * 悬浮菜单的一项：图标和标题（布局 mio_brarozo_meun_icon_item）
 */
public class MiFloatMenuIconItem extends LinearLayout {

    public ImageView iconView;
    public TextView titleView;
    public AppEntry appEntry;
    public MenuItem menuItem;

    public MiFloatMenuIconItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Before inflation finishes these fields are null, so bindItem fails on a view built
        // directly with the constructor.
        iconView = findViewById(android.R.id.icon);
        titleView = findViewById(android.R.id.title);
    }

    public void setAppEntry(AppEntry appEntry) {
        this.appEntry = appEntry;
    }

    /**
     * 绑定菜单项：标题和图标（下载到之前显示占位），返回这一项的视图
     */
    public View bindItem(MenuItem item) {
        menuItem = item;
        titleView.setText(item.getTitle());
        // The placeholder is set before each load, so a reused view does not keep the previous
        // item's image as its starting drawable.
        iconView.setImageDrawable(new ColorDrawable(0xFF4A90E2));
        ViewHelper.loadImage(iconView, item.getIcon());
        return this;
    }
}
