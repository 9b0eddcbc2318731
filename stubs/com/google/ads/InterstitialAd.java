/*
 * Stand-in for the banner and interstitial ad SDK, which can't be had here and is not rebuilt:
 * no network; the banner is a plain placeholder and an interstitial is never ready.
 */
package com.google.ads;

import android.app.Activity;

/** A full-screen ad that is never ready, so callers take their fallbacks. */
public class InterstitialAd {
    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is ready: never. */
    public boolean isReady() {
        // This is always false here; in the SDK, it is true once an ad has loaded.
        return false;
    }

    /** Shows the ready ad; there is none. */
    public void show() {
    }
}
