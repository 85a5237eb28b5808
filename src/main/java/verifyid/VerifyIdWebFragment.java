/*
 * Presents a web page in a centered, rounded 320 by 300 dp web view on a transparent fragment that
 * makes the host window full screen, configured from its arguments bundle. Results arrive from the
 * page through onVerifyResult, from back presses through backKeyListener and onKey, and from
 * dialog buttons through onClick. Most of these end by calling the VerifyCallback's onFinish or
 * onCancel and removing the fragment by its tag. When a closed page carries code 404,
 * handleWebResult keeps the fragment and swaps the web view for a tip or visitor dialog, whose
 * buttons can bring the web view back. The actionType argument steers the outcomes, the dialog
 * text and the event numbers that mapCode rewrites for payment.
 */
package verifyid;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.SdkConfig;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;
import com.xiaomi.gamecenter.sdk.verifyid.VerifyIdTipDialogLayout;
import com.xiaomi.gamecenter.sdk.verifyid.VerifyIdVisitorDialogLayout;
import com.xiaomi.gamecenter.sdk.web.webview.MiProgressView;
import com.xiaomi.gamecenter.sdk.web.webview.SdkWebView;

import app.report.ReportEvent;
import app.report.ReportManager;

import account.AntiConstants;
import config.AntiConfig;

import model.GameInfo;
import model.LoginInfo;

import config.EnvConfig;

import app.util.StyleResUtil;

import util.ClickUtils;
import util.DisplayUtils;

import web.WebViewCallback;

/**
 * Acts as click listener for the dialog buttons, key listener for the container and
 * WebViewCallback for the page; these routes mostly converge on handleWebResult or the
 * VerifyCallback.
 */
public class VerifyIdWebFragment extends Fragment implements View.OnClickListener, View.OnKeyListener, WebViewCallback {
    /**
     * Passed to each PatchProxy.proxy call together with a per-method number; when the returned
     * result reports isSupported, the method returns that result instead of running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private FrameLayout container;
    private boolean visitorMode;
    private String url;
    private String bgUrl;
    /**
     * Argument _code; only the value 404 changes handleWebResult, making it show a dialog instead
     * of ending the flow.
     */
    private int code;
    /**
     * URL recorded at the last back-key goBack. It starts empty, so the first back press can
     * navigate. If a goBack leaves the page on the same URL, the next back press falls through to
     * handleWebResult instead of repeating goBack.
     */
    private String lastUrl = "";
    private int configId;
    private SdkWebView webView;
    private VerifyIdTipDialogLayout tipLayout;
    private VerifyIdVisitorDialogLayout visitorLayout;
    /**
     * Argument _actionType. The values "cp", "payFinish", "pay", "login" and "visitorNoTimeLeft"
     * select how handleWebResult ends the flow, what mapCode returns, the tip text, and whether
     * onKey swallows every key.
     */
    private String actionType;
    private VerifyCallback callback;
    /**
     * The session, openId, uid and appId fields must all be non-empty for the visitor button to
     * enter visitor mode.
     */
    private String session;
    private String openId;
    private String uid;
    private String packageName;
    private String appId;

    /**
     * Without a callback, the outcome paths only remove the fragment, and the web view's back key
     * removes it without stepping back through page history.
     */
    public void setCallback(VerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2111, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // getArguments() must return a Bundle, because every argument below is read from it with
        // no null check; missing keys give null strings, 0 for ints and false for booleans.
        url = getArguments().getString("_url");
        code = getArguments().getInt("_code");
        bgUrl = getArguments().getString("_bgUrl");
        configId = getArguments().getInt("_configId");
        actionType = getArguments().getString("_actionType");
        visitorMode = getArguments().getBoolean("_visitorMode");
        session = getArguments().getString("_session");
        openId = getArguments().getString("_openId");
        uid = getArguments().getString("_uId");
        packageName = getActivity().getPackageName();
        // appId comes from the SDK's global app info rather than the arguments.
        appId = SdkConfig.appInfo.getAppId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view tree: a transparent, focusable FrameLayout holding a centered 320 by 300
        // dp web view. The web view starts loading the url argument before the view is returned.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 2112, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        this.container = new FrameLayout(getActivity());
        this.container.setBackgroundColor(Color.TRANSPARENT);
        // Keys reach onKey once the page is hidden and the container holds the focus.
        this.container.setFocusableInTouchMode(true);
        this.container.setOnKeyListener(this);
        webView = new SdkWebView(getActivity());
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        DisplayUtils.dpToPx(getActivity(), 320),
                        DisplayUtils.dpToPx(getActivity(), 300)
                );
        layoutParams.gravity = Gravity.CENTER;
        // Remote debugging of web contents is switched on only in the debug environment.
        if (EnvConfig.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setLayoutParams(layoutParams);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The corner radius is read from a dimension resource looked up by its name.
        webView.setCorner(getResources().getDimension(StyleResUtil.getDimenId(getActivity(), "view_dimen_10")));
        // Back presses while the page has focus go to backKeyListener, which can step back through
        // page history; the container's own onKey never does.
        webView.setOnKeyListener(backKeyListener);
        this.container.addView(webView);
        webView.setWebViewCallback(VerifyIdWebFragment.this, "test");
        webView.loadUrl(url);
        // Event 2022 is reported directly, not through mapCode, so the pay flow reports 2022 here
        // rather than 3030.
        ReportManager.reportEvent(new ReportEvent.Builder().setNum(2022).build());
        return this.container;
    }

    /**
     * Sends one event by number. Callers pass mapCode results, so in the pay flow this can send
     * -1.
     */
    private void reportEvent(int num) {
        if (PatchProxy.proxy(new Object[]{new Integer(num)}, this, changeQuickRedirect, false, 2122, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        ReportManager.reportEvent(new ReportEvent.Builder().setNum(num).build());
    }

    // The pay flow reports its own event codes; codes without a pay counterpart become -1
    private int mapCode(int eventNum) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(eventNum)}, this, changeQuickRedirect, false, 2123, new Class[]{Integer.TYPE}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // With actionType "pay", 2023 becomes 3031 and 2207 becomes -1. Any other actionType
        // returns the number unchanged, for example 2208 stays 2208.
        if ("pay".equals(actionType)) {
            if (eventNum == 2022) {
                eventNum = 3030;
            } else if (eventNum == 2023) {
                eventNum = 3031;
            } else if (eventNum == 2024) {
                eventNum = 3032;
            } else if (eventNum == 2025) {
                eventNum = 3033;
            } else if (eventNum == 2026) {
                eventNum = 3034;
            } else if (eventNum == 2027) {
                eventNum = 3035;
            } else {
                eventNum = -1;
            }
        }
        return eventNum;
    }

    /**
     * Back-key handler for the web view. When possible it steps back through page history;
     * otherwise it reports 2024 and resolves the flow through handleWebResult.
     */
    private View.OnKeyListener backKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{view, new Integer(keyCode), event}, this, changeQuickRedirect, false, 2126, new Class[]{View.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
            if (result.isSupported) {
                return (Boolean) result.result;
            }
            // Only key-up of back is handled and consumed; the matching key-down and all other
            // keys return false.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                // With no callback set, the fragment is removed at once, without any history
                // navigation.
                if (callback == null) {
                    removeFragment();
                } else {
                    // If webView is null, the callback is cancelled but the fragment is not
                    // removed here.
                    if (webView == null) {
                        callback.onCancel();
                    } else {
                        String currentUrl = webView.getUrl();
                        // The lastUrl comparison stops repeated goBack calls that leave the URL
                        // unchanged.
                        if (webView.getWebView().canGoBack() && !lastUrl.equals(currentUrl)) {
                            // A null URL leaves lastUrl as it was.
                            if (currentUrl != null) {
                                lastUrl = currentUrl;
                            }
                            webView.getWebView().goBack();
                        } else {
                            ReportManager.reportEvent(new ReportEvent.Builder().setNum(2024).build());
                            handleWebResult();
                        }
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Returns the same listener instance that is set on the web view, so other views can route
     * keys to it.
     */
    public View.OnKeyListener getBackKeyListener() {
        return backKeyListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 2113, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Replaces the web view with the visitor dialog and hides the tip dialog if present. The
     * dialog is created and added to the container on the first call, then reused on later calls.
     */
    private void showVisitorLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2121, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        webView.setVisibility(View.GONE);
        if (tipLayout != null) {
            tipLayout.setVisibility(View.GONE);
        }
        if (visitorLayout == null) {
            // onClick compares clicked view ids with this layout's button ids.
            visitorLayout = new VerifyIdVisitorDialogLayout(getActivity(), this);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            DisplayUtils.dpToPx(getActivity(), 326),
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    );
            layoutParams.gravity = Gravity.CENTER;
            container.addView(visitorLayout, layoutParams);
        }
        visitorLayout.setVisibility(View.VISIBLE);
        // Only handleWebResult's login branch calls this, so mapCode passes 2208 through
        // unchanged.
        reportEvent(mapCode(2208));
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if (PatchProxy.proxy(new Object[]{webView, new Integer(newProgress)}, this, changeQuickRedirect, false, 2115, new Class[]{WebView.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Uses the SdkWebView field's progress bar, not the WebView parameter. The bar is visible
        // only for progress 1 to 99: 45 shows it, while 0 or 100 hides it.
        MiProgressView progressBar = this.webView.getMiprogress();
        if (progressBar != null) {
            if (newProgress > 0 && newProgress < 100) {
                if (!progressBar.isShown()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String url) {

    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {

    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {

    }

    @Override
    public void onCloseWindow() {

    }

    @Override
    public void onReload() {

    }

    @Override
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {

    }

    /**
     * Decides how a closed or backed-out page ends. "cp" cancels, "payFinish" finishes, code 404
     * keeps the fragment and shows a dialog, and anything else finishes. The paths that do not
     * show a dialog also remove the fragment.
     */
    private void handleWebResult() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2118, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if ("cp".equals(actionType)) {
            if (callback != null) {
                callback.onCancel();
            }
            removeFragment();
            return;
        }
        if ("payFinish".equals(actionType)) {
            if (callback != null) {
                callback.onFinish();
            }
            removeFragment();
            return;
        }
        // The actionType checks come first, so "cp" with code 404 still cancels. With 404, login
        // with visitor mode enabled gets the visitor dialog; for example "pay" with 404 gets the
        // tip dialog.
        if (code == 404) {
            webView.setVisibility(View.INVISIBLE);
            if ("login".equals(actionType) && AntiConstants.visitorEnabled) {
                showVisitorLayout();
            } else {
                showTipLayout();
            }
            return;
        }
        if (callback != null) {
            callback.onFinish();
        }
        removeFragment();
    }

    /**
     * Removes the fragment registered under the tag "VerifyWebView", so the host must add this
     * fragment with that tag. commitAllowingStateLoss lets the removal go through even after the
     * activity has saved its state.
     */
    private void removeFragment() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2119, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            Fragment fragment = fm.findFragmentByTag("VerifyWebView");
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Mirrors showVisitorLayout for the tip dialog: hides the web view and the visitor dialog,
     * builds the tip once with text chosen by actionType, then shows it.
     */
    private void showTipLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2120, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        webView.setVisibility(View.GONE);
        if (visitorLayout != null) {
            visitorLayout.setVisibility(View.GONE);
        }
        if (tipLayout == null) {
            tipLayout = new VerifyIdTipDialogLayout(getActivity(), this);
            String text = "";
            String okBtn = "";
            // The pay text says recharging is blocked until real-name identity registration is
            // done, with a cancel-payment button. Login and visitorNoTimeLeft say login is
            // blocked; other types say the operation cannot continue; both use an exit-game
            // button.
            if ("pay".equals(actionType)) {
                text = "您未完成真实身份登记，根据国家规定，无法为游戏充值";
                okBtn = "取消支付";
            } else if ("login".equals(actionType) || "visitorNoTimeLeft".equals(actionType)) {
                text = "您未完成真实身份登记，根据国家规定，无法登录游戏";
                okBtn = "退出游戏";
            } else {
                text = "您未完成真实身份登记，根据国家规定，无法继续操作";
                okBtn = "退出游戏";
            }
            tipLayout.setTipText(text);
            tipLayout.setOkBtnText(okBtn);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    DisplayUtils.dpToPx(getActivity(), 326),
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.CENTER;
            container.addView(tipLayout, layoutParams);
        }
        tipLayout.setVisibility(View.VISIBLE);
        // In the pay flow mapCode turns 2207 into -1, and that is the value reported.
        reportEvent(mapCode(2207));
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2114, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        int id = v.getId();
        // Fast repeated clicks are dropped before any button is matched.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The tip's ok button reports 2025, cancels and removes the fragment. Its verify button
        // reports 2026 and brings the web view back.
        if (tipLayout != null) {
            if (id == tipLayout.getOkBtnId()) {
                ReportManager.reportEvent(new ReportEvent.Builder().setNum(2025).build());
                if (callback != null) {
                    callback.onCancel();
                }
                removeFragment();
                return;
            }
            if (id == tipLayout.getVerifyBtnId()) {
                ReportManager.reportEvent(new ReportEvent.Builder().setNum(2026).build());
                tipLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Ids not matched on the tip dialog fall through to the visitor dialog's buttons.
        if (visitorLayout == null) {
            return;
        }
        if (id == visitorLayout.getVisitorBtnId()) {
            // If any of the four account values is empty, a toast says account information could
            // not be fetched for visitor mode, and the fragment stays.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(session)) {
                // AntiConfig is filled before onFinish runs.
                AntiConfig.getInstance().setGameInfo(new GameInfo(appId, getActivity().getPackageName(), true, false));
                LoginInfo loginInfo = new LoginInfo(uid, openId, session);
                loginInfo.setVisitorEnabled(AntiConstants.visitorEnabled);
                AntiConfig.getInstance().setLoginInfo(loginInfo);
                AntiConfig.getInstance().setPackageName(packageName);
                // Reports 2029, the same event number that a successful verification in
                // onVerifyResult sends.
                ReportManager.reportEvent(new ReportEvent.Builder().setNum(2029).build());
                if (callback != null) {
                    callback.onFinish();
                }
                removeFragment();
            } else {
                Toast.makeText(getActivity(),  "获取账号信息失败,无法进入游客模式", Toast.LENGTH_LONG).show();
            }
            return;
        }
        // The visitor dialog's verify button mirrors the tip's verify button: it reports 2026 and
        // returns to the web view.
        if (id == visitorLayout.getVerifyBtnId()) {
            ReportManager.reportEvent(new ReportEvent.Builder().setNum(2026).build());
            visitorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Acts on the result string from the page. "success" and "successWithToast" report 2029,
     * finish and remove the fragment; the latter first toasts that the item was saved among
     * coupons. "closed" reports 2023 and goes through handleWebResult. An empty or any other value
     * is ignored.
     */
    @Override
    public void onVerifyResult(String result) {
        if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 2116, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            return;
        }
        if (TextUtils.equals(result, "success")) {
            ReportManager.reportEvent(new ReportEvent.Builder().setNum(2029).build());
            if (callback != null) {
                callback.onFinish();
            }
            removeFragment();
            return;
        }
        if (TextUtils.equals(result, "successWithToast")) {
            Toast.makeText(getActivity(), "已为您保存在小宝箱-优惠券中", Toast.LENGTH_LONG).show();
            ReportManager.reportEvent(new ReportEvent.Builder().setNum(2029).build());
            if (callback != null) {
                callback.onFinish();
            }
            removeFragment();
            return;
        }
        if (TextUtils.equals(result, "closed")) {
            ReportManager.reportEvent(new ReportEvent.Builder().setNum(2023).build());
            handleWebResult();
        }
    }

    /**
     * Key listener on the container, which receives keys once it holds focus. With actionType
     * "visitorNoTimeLeft" every key is consumed and nothing happens, so the user cannot back out.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view, new Integer(keyCode), event}, this, changeQuickRedirect, false, 2117, new Class[]{View.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (TextUtils.equals("visitorNoTimeLeft", actionType)) {
            return true;
        }
        // Unlike backKeyListener, this never steps back through page history and does not check
        // whether a callback is set.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            ReportManager.reportEvent(new ReportEvent.Builder().setNum(2024).build());
            handleWebResult();
            return true;
        }
        return false;
    }
}
