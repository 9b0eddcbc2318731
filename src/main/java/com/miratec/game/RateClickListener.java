/*
 * Handles the Yes button by opening rateUrl through the controller's view intent.
 */
package com.miratec.game;

import android.content.DialogInterface;

class RateClickListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
		AdController.instance.openUrl(AdController.rateUrl);
	}

}
