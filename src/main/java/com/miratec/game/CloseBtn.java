package com.miratec.game;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

/**
 * The banner's close button: a touch hides the banner and starts the countdown that shows it
 * again.
 */
class CloseBtn extends ImageButton implements View.OnClickListener {

	public CloseBtn(Context context) {
		super(context);
		// With no padding, the button's image fills its whole area.
		setPadding(0, 0, 0, 0);
		setOnClickListener(this);
	}

	public void onClick(View v) {
		AdController.resetAdCounter();
	}

}
