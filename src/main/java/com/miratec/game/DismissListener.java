/*
 * Handles the No button; the dialog simply closes with nothing else done.
 */
package com.miratec.game;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
	}

}
