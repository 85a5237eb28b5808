// Stand-in for the ad service's splash placement: init/release switch it on and off.
package com.ht.adsdk.ya;

public class SplashAd {
    public boolean initialized;

    public void init() {
        initialized = true;
    }

    public void release() {
        initialized = false;
    }
}
