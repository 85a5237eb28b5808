// Stand-in for the ad service's protocol (prot) placement: counts its requests.
package com.ht.adsdk.ya;

public class ProtAd {
    public int requests;

    public void request() {
        requests++;
    }
}
