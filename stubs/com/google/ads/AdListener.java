/*
 * Stand-in for the banner and interstitial ad SDK, which can't be had here and is not rebuilt:
 * no network; the banner is a plain placeholder and an interstitial is never ready.
 */
package com.google.ads;

/** Told of an ad's events. */
public interface AdListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

    void onPresentScreen(Ad ad);

    void onDismissScreen(Ad ad);

    void onLeaveApplication(Ad ad);
}
