/*
 * Helpers that the Robolectric tests share. startServer starts the local business server and
 * writes its address into every server setting. login drives the real login screen. waitForStart
 * and settle alternate 25 ms runs of the main looper with 25 ms real sleeps, so the app's
 * background threads get wall time to answer and post back. The remaining helpers set up device
 * conditions the app reads: a device id, media playback, a handheld model and the flag for
 * embedded activities.
 */
package com.brilarix.express;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.brilarix.express.login.LoginActivity;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.login.update.service.PgmVerUpdateManager;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.util.common.AndroidIDUtils;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.express.util.db.DataBaseHelper;
import com.brilarix.stub.server.BusinessServer;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

/** What the tests share: the server stand-in, the app's settings and a logged-in user. */
public final class TestSupport {
	/**
	 * The password of every seed account the tests log in with.
	 */
	public static final String PASSWORD = "123456";

	private TestSupport() {
	}

	/** Starts the server stand-in and points the app's settings at it, as the settings screen saves them. */
	public static BusinessServer startServer() {
		playSounds();
		handheldHasAnImei();
		BusinessServer server = BusinessServer.start();
		String port = String.valueOf(server.getPort());
		// Each URL key gets the loopback host, and its port key gets the server's port. For
		// example, BASE_URL yields BASE_URL_PORT, and BDM_URL_BAK yields BDM_URL_PORT_BAK.
		for (String key : new String[] { "BASE_URL", "BDM_URL", "BASE_URL_BAK", "BDM_URL_BAK" }) {
			PropertieUtils.setProperties(key, "127.0.0.1");
			PropertieUtils.setProperties(key.replace("_URL", "_URL_PORT"), port);
		}
		PropertieUtils.setProperties("URL_FACUS", "true");
		PropertieUtils.setProperties("WELCOME_PAGE_SHOW", "false");
		return server;
	}

	/** What MainActivity's start thread does before the login screen: settings, databases, PdaInfo. */
	public static void startApp() {
		playSounds();
		ExpressApplication.getInstance().init();
		DataBaseHelper.updateDB();
		DBHelper.updateDB();
		PgmVerUpdateManager.getCurVersion();
	}

	/** Logs a seed account in through the login screen; returns the screen the login opened. */
	public static Intent login(BusinessServer server, String userCode, PdaLoginInfo.UserType type) {
		startApp();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userCode)).setText(userCode);
		((EditText) login.findViewById(R.id.passWord)).setText(PASSWORD);
		((Spinner) login.findViewById(R.id.user_type)).setSelection(type.ordinal());
		// The user type was chosen by ordinal above, which assumes the spinner lists UserType
		// values in enum order.
		login.findViewById(R.id.login).performClick();
		Intent next = waitForStart(login);
		assertNotNull("login opened no screen", next);
		return next;
	}

	/** Runs the main looper until the activity starts another one (background threads post back to it). */
	public static Intent waitForStart(Activity from) {
		// Runs at most 200 rounds of 25 ms looper time plus a 25 ms sleep, about 10 s of wall
		// time, before giving up with null.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
			// getNextStartedActivity removes the intent it returns, so a later call sees only
			// activities started after this one.
			Intent next = Shadows.shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			sleep(25);
		}
		return null;
	}

	/** Runs the main looper for a while so that background threads can answer. */
	public static void settle(long millis) {
		// settle(600) runs 24 rounds. settle(0) runs none but still reaches the final idle below.
		for (long t = 0; t < millis; t += 25) {
			ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
			sleep(25);
		}
		// Runs whatever is already due on the main looper without advancing its clock.
		ShadowLooper.idleMainLooper();
	}

	/** Robolectric's phone has no device id; the handheld stand-in has an IMEI, from which the app takes its own. */
	public static void handheldHasAnImei() {
		ExpressApplication app = ExpressApplication.getInstance();
		// The device id is set before getAndroidID is called, so the derived id comes from it.
		// Constants.ANDROID_ID is then overwritten with the new value.
		Shadows.shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("868000000000001");
		Constants.ANDROID_ID = AndroidIDUtils.getAndroidID(app);
	}

	/** The app's beeps (res/raw) play as on a device. */
	public static void playSounds() {
		// Robolectric's media player needs media info for every data source. Each sound is given a
		// 100 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** Makes the app see a Urovo handheld, whose scanner reports through a broadcast. */
	public static void useUrovoScanner() {
		ShadowBuild.setModel("SQ51");
		// the app resolved Build.MODEL once, when the Application started
		ReflectionHelpers.setStaticField(AndroidIDUtils.StringModel.class, "mStringModel", null);
	}

	/** What the Urovo scanner broadcasts after reading a code. */
	public static void scan(String code) {
		Intent intent = new Intent("urovo.rcv.message");
		// The code goes as bytes under the key barocode, with its character count under length.
		intent.putExtra("barocode", code.getBytes());
		intent.putExtra("length", code.length());
		ExpressApplication.getInstance().sendBroadcast(intent);
		// Runs the looper so that receivers of the broadcast have handled it before this method
		// returns.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Lets LocalActivityManager (the home screen's tabs) start its embedded activities: under
	 * Robolectric on API 35 the SDK-sandbox check of ActivityThread fails on them unless its flag is off.
	 */
	public static void allowEmbeddedActivities() {
		// Wraps the real flag values and overrides only the sandbox flag, leaving the others
		// unchanged.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of discarding it.
			Thread.currentThread().interrupt();
		}
	}
}
