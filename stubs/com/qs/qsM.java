/*
 * Stand-in for the second ad SDK, which can't be had here and is not rebuilt: it shows no ad and
 * only logs the call.
 */
package com.qs;

import android.app.Activity;
import android.util.Log;

/** The second ad SDK. */
public class qsM {
    public static void showAD1(Activity activity) {
        Log.i("qsM", "showAD1");
    }
}
