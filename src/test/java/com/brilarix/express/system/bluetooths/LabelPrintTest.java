/*
 * Prints labels through a Bluetooth printer chosen in settings, using Robolectric's Bluetooth
 * shadows. Setup starts the server, logs a courier in and selects a paired device named ZK as the
 * printer. It also replaces the socket's output with a stream that copies every write into
 * printed, so tests can search the bytes the app sent. indexOf and command search that byte log
 * for fixed sequences, and chooseInSettings is shared with BluetoothScaleTest.
 */
package com.brilarix.express.system.bluetooths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.system.bluetooths.dao.SystemDao;
import com.brilarix.express.system.bluetooths.entity.LabelPrintEntity;
import com.brilarix.express.system.bluetooths.service.LabelPrintServices;
import com.brilarix.express.system.ui.framework.activity.SettingActityty;
import com.brilarix.express.util.common.Constants.BluetoothType;
import com.brilarix.stub.server.BusinessServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Label printing on the Bluetooth printer chosen in settings. The Bluetooth shadows are the printer:
 * the test answers the model query and the status query, and reads what the app wrote to the socket.
 * The service keeps the printer it detected for later prints, so the failed connection runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LabelPrintTest {
	/**
	 * The only paired device's address; the settings screen shows it after the device name and
	 * stores it as the printer's dictCode.
	 */
	private static final String ADDR = "00:11:22:AA:BB:CC";
	private static final Charset GBK = Charset.forName("GBK");

	private BusinessServer server;
	private BluetoothSocket socket;
	private ShadowBluetoothSocket printer;
	/**
	 * JUnit makes a new instance for each test, so every test starts with an empty log.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void choosePrinterInSettings() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
		socket = chooseInSettings(R.id.btn_printer_select, R.id.tv_printer_type, "ZK");
		printer = Shadow.extract(socket);
		// The overridden array write copies the bytes into printed instead of passing them to a
		// pipe reader.
		printer.setOutputStream(new PipedOutputStream() {
			@Override
			public void write(byte[] b, int off, int len) {
				printed.write(b, off, len);
			}
		});
	}

	/**
	 * Pairs a device and chooses it in the settings screen's printer or scale dialog; returns the socket
	 * the app will connect (Robolectric hands out one socket).
	 */
	static BluetoothSocket chooseInSettings(int selectButton, int shownName, String name) throws IOException {
		// Before settings opens, the device gets its name, the adapter is enabled and this device
		// is the only bonded one, so the dialog's first row is this device.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(ADDR);
		Shadows.shadowOf(device).setName(name);
		Shadows.shadowOf(adapter).setEnabled(true);
		Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		SettingActityty settings = Robolectric.buildActivity(SettingActityty.class).setup().get();
		settings.findViewById(selectButton).performClick();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		// Runs pending main-thread work, so the list has a child view at index 0 before it is
		// clicked.
		TestSupport.settle(0);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The screen shows the name and the address joined by an underscore, for example
		// "ZK_00:11:22:AA:BB:CC".
		assertEquals(name + "_" + ADDR, ((TextView) settings.findViewById(shownName)).getText().toString());
		return device.createRfcommSocketToServiceRecord(UUID.randomUUID());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aFailedConnectionShowsTheError() throws Exception {
		// the printer is off: connecting fails
		printer.setConnectException(new IOException("printer is off"));
		socket.close();
		// Printing does not finish at once: the toast is polled up to 40 times, 100 ms apart, and
		// nothing may have been written.
		LabelPrintServices.startPrint(label(), null);
		for (int i = 0; i < 40 && !ShadowToast.showedToast("请重新配对打印机"); i++) {
			TestSupport.settle(100);
		}
		assertTrue(ShadowToast.showedToast("请重新配对打印机"));
		assertEquals(0, printed.size());
	}

	@Test
	public void bPrintingWritesTheModelsCommandsWithTheLabel() throws Exception {
		// the printer answers the model query (1D 4A 01) with "ZK", then the status query with 0 (ready)
		printer.getInputStreamFeeder().write(new byte[] { 'Z', 'K', 0 });
		LabelPrintServices.startPrint(label(), null);
		// The pieces text is searched for as the sign that the label was written; the search polls
		// up to 100 times, 100 ms apart.
		byte[] pieces = "0001/1".getBytes(GBK);
		for (int i = 0; i < 100 && indexOf(printed.toByteArray(), pieces) < 0; i++) {
			TestSupport.settle(100);
		}
		byte[] out = printed.toByteArray();
		// model query, then the ZK status query, then one ZK label page: page setup 1C 4C 70 (700 x 576) ...
		assertTrue(indexOf(out, new byte[] { 0x1d, 0x4a, 0x01, 0x1f, 0x00, 0x06 }) == 0);
		assertTrue(indexOf(out, new byte[] { 0x1c, 0x4c, 0x70, (byte) 0xbc, 0x02, 0x40, 0x02 }) > 0);
		// ... text commands with the destination and the pieces, the barcode of waybill number + serial,
		// and the print command 1C 4C 6F
		assertTrue(command(out, 0x74, 9, "广州天河"));
		assertTrue(command(out, 0x74, 9, "0001/1"));
		// The waybill number 1234567890 followed by the serial 0001 gives 12345678900001.
		assertTrue(command(out, 0x62, 10, "12345678900001"));
		assertTrue(indexOf(out, new byte[] { 0x1c, 0x4c, 0x6f }) > 0);
		// a one-piece waybill asked the rule service (the business server stand-in) where it is shunted
		assertEquals("1234567890", server.state().path("received").path("ruleMatches").path(0).path("wayBillno").asText());
		assertEquals("FOSS", server.state().path("received").path("ruleMatches").path(0).path("shuntSystem").asText());
	}

	/** Bluetooth is off when the settings screen opens: it reports no paired device, the chosen printer stays. */
	@Test
	public void cTheChosenPrinterStaysWhileBluetoothIsOff() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With Bluetooth disabled and no bonded devices, the printer chosen in setup must still be
		// stored.
		Shadows.shadowOf(adapter).setEnabled(false);
		Shadows.shadowOf(adapter).setBondedDevices(Collections.<BluetoothDevice>emptySet());
		Robolectric.buildActivity(SettingActityty.class).setup();
		assertEquals(ADDR, new SystemDao().queryBluetooth(BluetoothType.printer).getDictCode());
	}

	/**
	 * A one-piece label whose destination and pieces text are searched for in the printed bytes.
	 */
	private static LabelPrintEntity label() {
		LabelPrintEntity e = new LabelPrintEntity();
		e.setWblCode("1234567890");
		e.setPieces("1");
		e.setDestinationName("广州天河");
		e.setDestStationNumber("");
		e.setDepartmentCityName("上海");
		e.setDestTransCenterName("广州转运场");
		e.setTransType("FLF");
		e.setUserCode("10001");
		e.setSend("【送】");
		return e;
	}

	/** Whether a ZK command 1C 4C op with a header of the given length carries text (GBK, ending in 0). */
	private static boolean command(byte[] out, int op, int header, String text) {
		// Finds the first occurrence of the text followed by a zero byte, then checks that 1C 4C
		// op starts header bytes earlier; with header 9, the command starts 9 bytes before the
		// text. Only the first occurrence is checked.
		int i = indexOf(out, (text + "\0").getBytes(GBK));
		return i >= header && out[i - header] == 0x1c && out[i - header + 1] == 0x4c && out[i - header + 2] == op;
	}

	private static int indexOf(byte[] in, byte[] what) {
		// A plain scan that returns the first index where what matches in full, or -1 when there
		// is none; an empty what matches at 0.
		outer: for (int i = 0; i + what.length <= in.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (in[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
