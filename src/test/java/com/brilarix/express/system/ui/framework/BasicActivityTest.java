/*
 * Builds UnloadVarianceDetailActivity under Robolectric with one report in its intent, checks that
 * onCreate filled the code and state labels through the injected views, then sends a scan the
 * screen cannot recognise and expects the rescan toast.
 */
package com.brilarix.express.system.ui.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.stub.server.BusinessServer;
import com.brilarix.transit.unload.variancereports.UnloadVarianceDetailActivity;
import com.brilarix.transit.unload.variancereports.entity.QryUnldExceReportEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasicActivityTest {

	/** @InjectView fields are bound from the layout, and a scanner broadcast reaches the screen's scan handler. */
	@Test
	public void injectedViewsAndScannerBroadcastReachTheScreen() {
		TestSupport.useUrovoScanner();
		BusinessServer server = TestSupport.startServer();
		TestSupport.startApp();
		QryUnldExceReportEntity report = new QryUnldExceReportEntity();
		report.setReportCode("CY0001");
		// The screen reads the report from this extra key; only the report code is set, and it
		// must come back unchanged in the code label.
		Intent intent = new Intent().putExtra("QryUnldExceReportEntity", report);
		UnloadVarianceDetailActivity screen = Robolectric.buildActivity(UnloadVarianceDetailActivity.class, intent)
				.setup().get();
		// onCreate writes through the injected fields
		assertEquals("CY0001", ((TextView) screen.findViewById(R.id.tv_vari_code_value)).getText().toString());
		// Only the code was set on the report, yet the state label must read this exact text after
		// setup.
		assertEquals("执行中", ((TextView) screen.findViewById(R.id.tv_exec_state)).getText().toString());

		TestSupport.settle(300);
		// "#?!" is not a code the scan handler recognises, so it must answer with exactly this
		// toast; the scan is sent only after settle(300).
		TestSupport.scan("#?!");
		assertTrue(ShadowToast.showedToast("扫描识别失败,请重新扫描!"));
		server.stop();
	}
}
