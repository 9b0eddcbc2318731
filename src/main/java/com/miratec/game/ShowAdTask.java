/*
 * Shows the banner on the Handler's thread, if one was built.
 */
package com.miratec.game;

import android.view.View;

class ShowAdTask implements Runnable {

	public void run() {
		if (AdController.instance.adView != null) {
			AdController.instance.adView.setVisibility(View.VISIBLE);
		}
	}

}
