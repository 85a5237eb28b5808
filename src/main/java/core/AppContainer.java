/*
 * Process-wide holder, reached through one lazily created instance, for the ad slot objects, the
 * ad and main WebViews, a Context and an init value. The ad slot objects are created together with
 * the instance. context and the two WebViews start null and have no setters, so outside code
 * assigns them through the public fields; initValue is set through setInitValue. Until then,
 * getContext, getAdWebView and getMainWebView return null.
 */
package core;

import android.content.Context;
import android.webkit.WebView;

import com.ht.adsdk.ya.DialogAd;
import com.ht.adsdk.ya.ProtAd;
import com.ht.adsdk.ya.SplashAd;
import com.ht.adsdk.ya.VideoAd;
import com.ht.adsdk.ya.WcAd;

/**
 * 应用级容器：持有广告位、两个 WebView（广告页、主页面）和弹 Toast 用的 Context，由 MessageDispatcher 按消息驱动
 */
public class AppContainer {
    private static volatile AppContainer instance;

    public Context context;
    public WebView adWebView;
    public WebView mainWebView;
    public String initValue;
    public SplashAd splashAd = new SplashAd();
    public WcAd wcAd = new WcAd();
    public VideoAd videoAd = new VideoAd();
    /**
     * The first and second slots are two distinct ProtAd objects, not one shared object.
     */
    public ProtAd firstProtAd = new ProtAd();
    public ProtAd secondProtAd = new ProtAd();
    public DialogAd dialogAd = new DialogAd();

    /**
     * Double-checked locking on the volatile field, so concurrent first calls still share one
     * container.
     */
    public static AppContainer getInstance() {
        if (instance == null) {
            synchronized (AppContainer.class) {
                if (instance == null) {
                    instance = new AppContainer();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public WebView getAdWebView() {
        return adWebView;
    }

    public WebView getMainWebView() {
        return mainWebView;
    }

    public void setInitValue(String initValue) {
        this.initValue = initValue;
    }

    public SplashAd getSplashAd() {
        return splashAd;
    }

    public WcAd getWcAd() {
        return wcAd;
    }

    public VideoAd getVideoAd() {
        return videoAd;
    }

    public ProtAd getFirstProtAd() {
        return firstProtAd;
    }

    public ProtAd getSecondProtAd() {
        return secondProtAd;
    }

    public DialogAd getDialogAd() {
        return dialogAd;
    }
}
