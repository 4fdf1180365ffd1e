/*
 * Drives the verification screen the way a courier reaches it: log in against a local
 * BusinessServer, tap the acceptance grid tile, then scan or type a waybill number. Setup builds
 * VerifiedActivity from the intent the grid started, so every test begins on that screen with
 * courier 10001 logged in. The tests check the intent handed to the outside app (component plus
 * barcode and workid extras), and the toasts shown for a wrong-length number and for a missing
 * app.
 */
package com.brilarix.express.accept.verified;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.system.ui.framework.activity.AccpetGridActivity;
import com.brilarix.stub.server.BusinessServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** 实名认证: a scanned waybill is handed to the verification app (not rebuilt here) by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class VerifiedTest {
	private BusinessServer server;
	private VerifiedActivity screen;

	@Before
	public void setUp() {
		// Selects the scanner that TestSupport.scan feeds barcodes through later in the tests.
		TestSupport.useUrovoScanner();
		server = TestSupport.startServer();
		TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
		AccpetGridActivity grid = Robolectric.buildActivity(AccpetGridActivity.class).setup().pause().get();
		GridView gv = (GridView) grid.findViewById(R.id.GridViewId);
		// A fresh view is built for each adapter position, and only the one whose id equals
		// R.string.verified is clicked; that click queues the start intent read from the grid's
		// shadow below.
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			View t = gv.getAdapter().getView(i, null, gv);
			if (t.getId() == R.string.verified) {
				gv.performItemClick(t, i, i);
			}
		}
		screen = Robolectric.buildActivity(VerifiedActivity.class, Shadows.shadowOf(grid).getNextStartedActivity()).setup()
				.get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aScannedWaybillOpensTheVerificationApp() {
		TestSupport.scan("5100000001");
		assertEquals("5100000001", ((TextView) screen.findViewById(R.id.scan_barcode)).getText().toString());
		Intent out = Shadows.shadowOf(screen).getNextStartedActivity();
		// The short flattened form is package then class, so a change in either one fails the
		// check.
		assertEquals("kaicom.com.security/.MainActivity", out.getComponent().flattenToShortString());
		assertEquals("5100000001", out.getStringExtra("barcode"));
		assertEquals("10001", out.getStringExtra("workid"));
	}

	@Test
	public void aWrongNumberOrAMissingAppIsReported() {
		((TextView) screen.findViewById(R.id.scan_barcode)).setText("123456789");
		screen.findViewById(R.id.btn_verified).performClick();
		assertEquals("运单号位数不正确，请核对！", ShadowToast.getTextOfLatestToast());
		// The 9-digit number is refused before any intent is built, so nothing has been started.
		assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
		// the verification app is not installed: the activity manager finds no such activity
		Shadows.shadowOf(screen.getApplication()).checkActivities(true);
		((TextView) screen.findViewById(R.id.scan_barcode)).setText("5100000001");
		screen.findViewById(R.id.btn_verified).performClick();
		assertEquals("请先安装实名认证软件！", ShadowToast.getTextOfLatestToast());
		// When no activity matches, the screen closes itself after showing the toast.
		assertTrue(screen.isFinishing());
	}
}
