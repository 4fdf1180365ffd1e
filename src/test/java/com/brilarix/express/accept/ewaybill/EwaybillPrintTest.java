/*
 * Drives the handover-list print flow from start to finish under Robolectric. First a scan task is
 * created, scanned with two labels, uploaded and handed over through the shared helpers of
 * EwaybillTest. Next a shadowed Bluetooth device named ZK is bonded and picked in the settings
 * screen. The print screen then lists the task; the user ticks it and prints. The bytes the app
 * writes to the shadowed socket are collected and decoded as GBK, and the test checks them for the
 * task code and the piece total.
 */
package com.brilarix.express.accept.ewaybill;

import static com.brilarix.express.accept.ewaybill.EwaybillTest.*;
import static org.junit.Assert.*;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.system.async.service.AsyncDataScanSendTask;
import com.brilarix.express.system.ui.framework.activity.SettingActityty;
import com.brilarix.stub.server.BusinessServer;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J9: the handover list of today's finished scan tasks, printed on the Bluetooth printer chosen in settings. */
@RunWith(RobolectricTestRunner.class)
public class EwaybillPrintTest {
	/**
	 * Assigned inside the test itself rather than in setup, and stopped in tearDown after it.
	 */
	private BusinessServer server;

	@Before
	public void noScanner() {
		scannerOff();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void handoverListOfTodaysTaskIsPrinted() throws Exception {
		server = TestSupport.startServer();
		ActivityController<EwaybillScanListActivity> ctl = newScanTask(server);
		EwaybillScanListActivity scan = ctl.get();
		String code = text(scan, R.id.ewaybill_scan_taskcode_value);
		TestSupport.scan("65555555550001");
		TestSupport.scan("85555555550001");
		new AsyncDataScanSendTask().execute();
		submit(server, scan, code, true);
		ctl.pause();
		// The scan screen is paused and the cached handheld model is cleared, so the settings and
		// print screens start without a scanner.
		scannerOff();

		// a ZK printer paired and chosen in settings; it answers the model query, then the status query
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
		Shadows.shadowOf(device).setName("ZK");
		Shadows.shadowOf(adapter).setEnabled(true);
		Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		SettingActityty settings = Robolectric.buildActivity(SettingActityty.class).setup().get();
		settings.findViewById(R.id.btn_printer_select).performClick();
		ListView printers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		// Settled before the click so the dialog list has its row; position 0 is the only bonded
		// device, the one named ZK.
		TestSupport.settle(0);
		printers.performItemClick(printers.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// Both streams are attached to the shadow of the device's RFCOMM socket before the print
		// screen opens, so the app's writes land in printed and its reads find the queued reply
		// bytes.
		ShadowBluetoothSocket printer = Shadow.extract(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Only the three-argument write is overridden, and it copies each chunk into printed; the
		// pipe itself is never connected.
		printer.setOutputStream(new PipedOutputStream() {
			@Override
			public void write(byte[] b, int off, int len) {
				printed.write(b, off, len);
			}
		});
		printer.getInputStreamFeeder().write(new byte[] { 'Z', 'K', 0 });

		EwaybillPrintActivity print = Robolectric.buildActivity(EwaybillPrintActivity.class, tile(8)).setup().get();
		ListView rows = (ListView) print.findViewById(R.id.ewaybill_print_listview);
		TestSupport.settle(0);
		// the day's task shows as a row of the list on screen, where the user ticks it
		assertTrue(rows.isShown() && rows.getHeight() > 0 && rows.getChildCount() == 1);
		android.view.View row = rows.getChildAt(0);
		assertEquals("任务号:" + code, ((android.widget.TextView) row.findViewById(R.id.ewaybill_print_item_taskcode)).getText().toString());
		row.findViewById(R.id.ewaybill_print_item_check).performClick();
		// Two tickets: the two labels scanned into the task at the top of the test.
		assertEquals("2", text(print, R.id.tv_ewaybill_print_tickets));
		print.findViewById(R.id.ewaybill_print_btn).performClick();
		popupButton(R.id.btn_confirm);
		// Printing finishes asynchronously: up to 100 rounds of settle(100) until the success
		// toast shows, and the assertion below fails if the loop ran out.
		for (int i = 0; i < 100 && !"打印成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
			TestSupport.settle(100);
		}
		assertEquals("打印成功", ShadowToast.getTextOfLatestToast());
		// Decoded as GBK so that the Chinese label text and the task code can be searched for in
		// the printed bytes.
		String out = new String(printed.toByteArray(), Charset.forName("GBK"));
		assertTrue(out.contains(code));
		assertTrue(out.contains("总件数：2"));
		// After a successful print, the ticked count on screen returns to 0.
		assertEquals("0", text(print, R.id.tv_ewaybill_print_tickets));
	}
}
