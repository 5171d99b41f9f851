// Stand-in for the Dexati ad service, which is not rebuilt here: it serves no ads.
package com.dexati.adclient;

import android.content.Context;
import android.util.Log;

public class Dexati {

	/** Set when an end-wall ad is on offer; with no ad service there is none. */
	public static boolean endAd = false;

	public static void initialize(Context context) {
		Log.i("Dexati", "initialized for " + context.getPackageName());
	}
}
