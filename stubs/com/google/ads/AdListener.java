/*
 * Stand-in for the banner and interstitial ad SDK, which can't be had here and is not rebuilt:
 * no network; the banner is a plain placeholder and an interstitial is never ready.
 */
package com.google.ads;

/** Told of an ad's events. */
public interface AdListener {
    void a(Ad ad);

    void a(Ad ad, c error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);
}
