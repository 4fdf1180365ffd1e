/* Stand-in for the iFlytek speech SDK's SpeechUtility (a vendor SDK not served by any registry). */
package com.iflytek.speech;

import android.content.Context;

/**
 * Entry to the speech component. No speech component exists here, so there is no address to
 * download it from: getComponentUrl returns null.
 */
public class SpeechUtility {

	private static final SpeechUtility INSTANCE = new SpeechUtility();

	public static SpeechUtility getUtility(Context context) {
		return INSTANCE;
	}

	public String getComponentUrl() {
		return null;
	}
}
