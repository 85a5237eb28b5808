// Stand-in for the ad service's video placement: prepare loads it, pullUp shows it.
package com.ht.adsdk.ya;

public class VideoAd {
    public boolean prepared;
    public int shown;

    public void prepare() {
        prepared = true;
    }

    public void pullUp() {
        shown++;
    }
}
