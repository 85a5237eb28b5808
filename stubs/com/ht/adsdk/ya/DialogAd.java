// Stand-in for the ad service's dialog placement: prepare loads it, the flag says whether to show it at once.
package com.ht.adsdk.ya;

public class DialogAd {
    public boolean prepared;
    public boolean showNow;

    public void prepare(boolean showNow) {
        prepared = true;
        this.showNow = showNow;
    }
}
