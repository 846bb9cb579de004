// Stand-in for the ad network's full-screen ad, which can't be had here: loading always succeeds
// with no network, and showing an ad writes it to the log.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private final String placementId;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        Log.i("InterstitialAd", "Ad shown: " + placementId);
        loaded = false;
        return true;
    }
}
