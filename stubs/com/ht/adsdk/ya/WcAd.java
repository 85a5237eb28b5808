// Stand-in for the ad service's wc placement: prepare loads it, pullUp shows it.
package com.ht.adsdk.ya;

public class WcAd {
    public boolean prepared;
    public int shown;

    public void prepare() {
        prepared = true;
    }

    public void pullUp() {
        shown++;
    }
}
