/*
 * Stand-in for the banner and interstitial ad SDK, which can't be had here and is not rebuilt:
 * no network; the banner is a plain placeholder and an interstitial is never ready.
 */
package com.google.ads;

/** A request for an ad. */
public class AdRequest {
    /** Why an ad failed. */
    public enum ErrorCode {
    }
}
