/*
 * Gathers the WebView's client and chrome events into one listener, so the owning screen handles
 * loading, dialogs, SSL errors and the bridge result in one place.
 */
package web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * Events of an SdkWebView handed to its owner: page loading, the browser's dialogs and the
 * result string the verification page sends through the JavaScript bridge.
 */
public interface WebViewCallback {

    boolean handleBack();

    /**
     * Same shape as WebChromeClient.onJsAlert. When true is passed back there, the implementer
     * owns the dialog and must confirm or cancel the JsResult, or the page stays blocked.
     */
    boolean onJsAlert(WebView webView, String url, String message, JsResult result);

    /**
     * As with onJsAlert, JsResult.confirm and cancel report the user's OK or Cancel back to the
     * page script.
     */
    boolean onJsConfirm(WebView webView, String url, String message, JsResult result);

    void onLoadResource(WebView webView, String url);

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    void onReceivedTitle(WebView webView, String title);

    void onReceivedIcon(WebView webView, Bitmap bitmap);

    /**
     * WebView holds the load until handler.proceed() or handler.cancel() is called.
     */
    void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error);

    void onCloseWindow();

    void onReload();

    /**
     * Uses the older single-Uri file chooser form; the chooser ends with a call to onReceiveValue
     * on the callback.
     */
    void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture);

    void onProgressChanged(WebView webView, int newProgress);

    /** Result string from the page ("success", "successWithToast", "closed"). */
    void onVerifyResult(String result);
}
