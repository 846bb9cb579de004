package com.dorvitra.mydailyscratchcard.utils;

import android.app.Activity;

import com.dorvitra.mydailyscratchcard.R;
import com.facebook.ads.InterstitialAd;

/** Loads the full-screen ad ahead and shows it when the list asks. */
public class AdLoader {
    private static final AdLoader ads = new AdLoader();
    private InterstitialAd interstitialAd;

    public static AdLoader getAds() {
        return ads;
    }

    public void loadFullAdFacebook(Activity activity) {
        interstitialAd = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial_placement));
        interstitialAd.loadAd();
    }

    /** Shows the loaded ad, if any, and loads the next one. */
    public void ShowFBFirst(Activity activity) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
        loadFullAdFacebook(activity);
    }
}
