/* Stand-in for the Umeng analytics SDK's MobclickAgent (a vendor SDK not served by any registry). */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Page and session statistics. Nothing is reported to any service; the page and session events
 * go to the log only.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onPageStart(String page) {
		Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "page end " + page);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + (context == null ? null : context.getClass().getSimpleName()));
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + (context == null ? null : context.getClass().getSimpleName()));
	}
}
