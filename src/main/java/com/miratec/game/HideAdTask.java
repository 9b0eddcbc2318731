/*
 * Hides the banner on the Handler's thread; skipped when none exists, as after enableAds(false).
 */
package com.miratec.game;

import android.view.View;

class HideAdTask implements Runnable {

	public void run() {
		if (AdController.instance.adView != null) {
			AdController.instance.adView.setVisibility(View.INVISIBLE);
		}
	}

}
