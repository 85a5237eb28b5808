/*
 * Builds the popup content in code: a FrameLayout holding a two-column GridView that fills it,
 * plus a row of three dot views pinned to the top-end corner. MenuAdapter supplies the grid's
 * items, and setMenuData fills it. Each show and hide method switches one dot between VISIBLE and
 * GONE; GONE dots take no space, so the visible ones stay packed at the end corner.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.AppEntry;
import app.menu.MenuData;
import app.menu2.MenuAdapter;
import app.util.StyleResUtil;

/**
 * 悬浮菜单弹窗：两列显示菜单项（MenuAdapter），右上角三个红点（消息、礼包、福利）。
 * 尺寸由 BraroZoMenuManager 按菜单项数量从 dimens 算出后设置。
 */
public class MiFloatMenuWindow extends PopupWindow {

    public MenuAdapter adapter;
    public GridView gridView;
    public View messagePoint;
    public View giftPackPoint;
    public View giftPoint;

    public MiFloatMenuWindow(Context context, AppEntry appEntry) {
        super(context);
        // One dimen, looked up by name, sets the row padding, the dot size and the spacing between
        // dots.
        int space = context.getResources().getDimensionPixelSize(StyleResUtil.getDimenId(context, "view_dimen_10"));
        FrameLayout root = new FrameLayout(context);

        adapter = new MenuAdapter(context, appEntry);
        gridView = new GridView(context);
        gridView.setNumColumns(2);
        gridView.setAdapter(adapter);
        root.addView(gridView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout points = new LinearLayout(context);
        points.setPadding(space, space, space, space);
        messagePoint = newPoint(context, points, space);
        giftPackPoint = newPoint(context, points, space);
        giftPoint = newPoint(context, points, space);
        // The dot row is added after the grid, so it draws on top of the grid.
        root.addView(points, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        setContentView(root);
        // 白底深色字；有背景时点外部可关闭
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // Being focusable lets the popup receive the back key and take focus from the window below
        // it.
        setFocusable(true);
    }

    /**
     * 红点：默认隐藏
     */
    public static View newPoint(Context context, LinearLayout parent, int space) {
        View point = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        point.setBackground(dot);
        point.setVisibility(View.GONE);
        // Each dot is a circle twice the spacing across; for example, 10 px spacing gives a 20 px
        // dot with a 10 px gap before it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(space * 2, space * 2);
        params.leftMargin = space;
        parent.addView(point, params);
        return point;
    }

    public void setMenuData(MenuData menuData) {
        // The adapter takes an Object array, so the list is converted with toArray, keeping its
        // order.
        adapter.addItems(menuData.getItems().toArray());
    }

    public void showMessagePoint() {
        messagePoint.setVisibility(View.VISIBLE);
    }

    public void hideMessagePoint() {
        messagePoint.setVisibility(View.GONE);
    }

    public void showGiftPackPoint() {
        giftPackPoint.setVisibility(View.VISIBLE);
    }

    public void hideGiftPackPoint() {
        giftPackPoint.setVisibility(View.GONE);
    }

    public void showGiftPoint() {
        giftPoint.setVisibility(View.VISIBLE);
    }

    public void hideGiftPoint() {
        giftPoint.setVisibility(View.GONE);
    }
}
