// Stand-in for the ad service's entry point (com.ht.adsdk.ya.Ads): remembers the complex ad it was asked to show.
package com.ht.adsdk.ya;

public class Ads {
    public static int lastComplexAdType = -1;

    public static void showComplexAd(int adType) {
        lastComplexAdType = adType;
    }
}
