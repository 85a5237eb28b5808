/*
 * Passes the platform horizontal progress bar style as the default style attribute, so it draws a
 * bar rather than a spinner.
 */
package com.xiaomi.gamecenter.sdk.web.webview;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Thin horizontal loading bar (0-100) shown over the top edge of an SdkWebView.
 */
public class MiProgressView extends ProgressBar {

    public MiProgressView(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
