/*
 * Because it is posted, the answer arrives only after the constructor returns and the main looper
 * runs.
 */
package com.dranero.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad SDK's view (outside code, not served by any registry): it shows no ad and
 * answers a given notify with OnResult(false) on the main looper.
 */
public class YJF_View {
	private static final String TAG = "YJF_View";

	public YJF_View(Activity activity, Context context, LinearLayout parent, int type, int mode,
			final YJF_View_Notify notify) {
		if (notify != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					notify.OnResult(false);
				}
			});
		}
	}

	public void show() {
		Log.i(TAG, "show: no ad in this stand-in");
	}

	public void free() {
	}

	public static void msg(Context context, String text) {
		Log.i(TAG, text);
	}
}
