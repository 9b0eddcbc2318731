/*
 * Stand-in for the banner and interstitial ad SDK, which can't be had here and is not rebuilt:
 * no network; the banner is a plain placeholder and an interstitial is never ready.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The banner: a plain coloured block of the ad's size with the word Ad. */
public class AdView extends RelativeLayout {
    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
        setBackgroundColor(0xFF1E5AA8);
        TextView label = new TextView(activity);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        LayoutParams centre = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centre.addRule(CENTER_IN_PARENT);
        addView(label, centre);
    }

    /**
     * This does nothing here, whereas the SDK's loadAd fetches an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
