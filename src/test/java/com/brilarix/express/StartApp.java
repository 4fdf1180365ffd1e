/*
 * Drives up to ten screens of the app. Each round prints the visible texts, fills in and clicks
 * what a user would on that screen, waits for the activity it starts, and builds that activity
 * from the started intent. The walk ends on a screen it does not know, when nothing new starts, or
 * after the tenth step. The last screen reached is then drawn to a PNG and the server is stopped.
 */
package com.brilarix.express;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brilarix.stub.server.BusinessServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does (manifest Application, launcher activity) with the business server
 * stand-in on 127.0.0.1, and walks the screens as a new user does: README "Start" says how to run it.
 * -Dstart.user=10001 types that seed account on the registration and login screens (password 123456).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Integer.getInteger gives 0 when -Dserver.port is absent. The port actually in use is
		// always read back from getPort.
		BusinessServer server = BusinessServer.start(Integer.getInteger("server.port", 0));
		System.out.println("business server stand-in on 127.0.0.1:" + server.getPort());
		// These run before the first activity is built, because setup() runs its create, start and
		// resume at once.
		TestSupport.playSounds();
		TestSupport.handheldHasAnImei();
		TestSupport.allowEmbeddedActivities();
		// Without -Dstart.user the registration and login branches never match, so the walk stops
		// on the first of those screens.
		String user = System.getProperty("start.user");
		Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int step = 0; step < 10; step++) {
			print(screen);
			Intent next = null;
			if (screen instanceof com.brilarix.express.system.ui.framework.activity.SystemActivity) {
				// what a user types on the settings screen: this machine's address and the server's port
				type(screen, R.id.system_editText_url1, "127.0.0.1");
				type(screen, R.id.system_editText_port1, String.valueOf(server.getPort()));
				type(screen, R.id.system_editText_url2, "127.0.0.1");
				type(screen, R.id.system_editText_port2, String.valueOf(server.getPort()));
				screen.findViewById(R.id.system_button1).performClick();
			} else if (user != null && screen instanceof com.brilarix.express.login.RegisterActivity) {
				type(screen, R.id.userCode1, user);
				type(screen, R.id.passWord1, TestSupport.PASSWORD);
				screen.findViewById(R.id.register1).performClick();
			} else if (user != null && screen instanceof com.brilarix.express.login.LoginActivity) {
				type(screen, R.id.userCode, user);
				type(screen, R.id.passWord, TestSupport.PASSWORD);
				screen.findViewById(R.id.login).performClick();
			} else if (screen instanceof com.brilarix.express.system.ui.framework.activity.WelcomeActivity) {
				screen.findViewById(R.id.experience_btn).performClick();
			} else if (!(screen instanceof MainActivity)) {
				break;
			}
			next = TestSupport.waitForStart(screen);
			if (next == null) {
				break;
			}
			// Built from the started intent itself, so that intent's extras reach the new
			// activity.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
		save(screen, System.getProperty("start.png", "target/start-screen.png"));
		server.stop();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static void print(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("screen: " + screen.getClass().getName() + "\n  texts:" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// A hidden or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is a TextView, so typed values appear in the printout too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static void save(Activity screen, String path) throws Exception {
		View root = screen.getWindow().getDecorView();
		// The view is measured and laid out at exactly 480x800 before drawing, so the PNG has that
		// size whatever the emulated display is.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			// The quality argument is ignored for the lossless PNG format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + path);
	}
}
