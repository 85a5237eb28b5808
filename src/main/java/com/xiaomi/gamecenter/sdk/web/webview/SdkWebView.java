/*
 * Stacks a WebView with JavaScript enabled and a hidden 3 dp progress bar in a FrameLayout, with
 * the bar on top. setWebViewCallback must run before a page loads. It installs a WebViewClient and
 * a WebChromeClient that pass each event straight to the callback, and it registers the JsBridge
 * under the given name. Nothing here changes the bar's visibility or progress, so the bar stays
 * hidden unless the callback changes it through getMiprogress.
 */
package com.xiaomi.gamecenter.sdk.web.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import util.DisplayUtils;
import web.WebViewCallback;

/**
 * A WebView with a loading bar on top. Page and browser events go to the WebViewCallback; the page
 * reports its result by calling onVerifyResult(String) on the JavaScript object it is given.
 */
public class SdkWebView extends FrameLayout {
    private final WebView webView;
    private final MiProgressView progressView;
    private WebViewCallback callback;

    public SdkWebView(Context context) {
        super(context);
        webView = new WebView(context);
        // The page needs JavaScript to call the bridge registered in setWebViewCallback.
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressView = new MiProgressView(context);
        // The bar starts hidden and is added second, so it draws over the top edge of the page.
        progressView.setVisibility(View.GONE);
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 3)));
    }

    /** Rounds the corners of the whole view with the given radius in pixels. */
    public void setCorner(final float radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is recomputed from the view's current size each time it is
                // requested, so the corners follow resizes. For example, radius 20 on a 600x400
                // view rounds all four corners of that rectangle.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without clipping, the outline only shapes the shadow. Clipping cuts the children,
        // including the WebView, to the rounded shape.
        setClipToOutline(true);
    }

    /** Keys reach the focused inner WebView, so the listener is set there. */
    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        // Only the inner WebView gets the listener; keys handled by the frame itself never reach
        // it.
        webView.setOnKeyListener(listener);
    }

    /**
     * Sends the page and browser events to callback and exposes the page's result bridge to
     * JavaScript under jsName.
     */
    public void setWebViewCallback(WebViewCallback callback, String jsName) {
        // Both clients and the bridge read this field when each event arrives, so a later call
        // swaps the callback for all of them.
        this.callback = callback;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                SdkWebView.this.callback.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                SdkWebView.this.callback.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                SdkWebView.this.callback.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // super is not called, so the load waits until the callback calls
                // handler.proceed() or handler.cancel().
                SdkWebView.this.callback.onReceivedSslError(view, handler, error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                SdkWebView.this.callback.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                SdkWebView.this.callback.onReceivedTitle(view, title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                SdkWebView.this.callback.onReceivedIcon(view, icon);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The callback's boolean is returned unchanged. true means the callback handles
                // the dialog and must confirm or cancel result; false lets the WebView show its
                // default dialog.
                return SdkWebView.this.callback.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return SdkWebView.this.callback.onJsConfirm(view, url, message, result);
            }

            @Override
            public void onCloseWindow(WebView window) {
                // The closing WebView is not passed on; the callback only learns that a close was
                // requested.
                SdkWebView.this.callback.onCloseWindow();
            }

            // Called by older WebViews (hidden API, not an override).
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                SdkWebView.this.callback.openFileChooser(filePathCallback, acceptType, capture);
            }
        });
        // Each call registers a new JsBridge under jsName. As with any addJavascriptInterface
        // object, the page sees it after the next load.
        webView.addJavascriptInterface(new JsBridge(), jsName);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public WebView getWebView() {
        return webView;
    }

    public MiProgressView getMiprogress() {
        return progressView;
    }

    /** Object the page calls; JavaScript runs off the main thread, so the result is posted back. */
    public class JsBridge {
        @JavascriptInterface
        public void onVerifyResult(final String result) {
            // post queues the call on this view's UI thread. The callback field is read when the
            // runnable runs, not when the page made the call.
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onVerifyResult(result);
                }
            });
        }
    }
}
