/*
 * Stand-in for the ad service's interstitial: a request is only logged, and no ad ever loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        Log.i("InterstitialAd", "loadAd");
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
