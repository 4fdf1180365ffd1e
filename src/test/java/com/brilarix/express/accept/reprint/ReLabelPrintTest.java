package com.brilarix.express.accept.reprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bixolon.printer.Printer;
import com.bixolon.printer.service.BarcodeFactory;
import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.android.bluetooth.print.util.DpPrinter;
import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.accept.billing.dao.NoOrderBillingDaoImpl;
import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.system.bluetooths.service.LabelPrintServices;
import com.brilarix.express.system.ui.framework.activity.AccpetGridActivity;
import com.brilarix.express.system.ui.framework.activity.SettingActityty;
import com.brilarix.stub.server.BusinessServer;
import com.sdk.Z2Printer;
import com.sdk.ZKCpclCmd;
import com.sdk.ZKPrinter;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 补打标签: the tile's screen reprints a serial range of a local bill on the paired printer (ZK, and each model). */
@RunWith(RobolectricTestRunner.class)
public class ReLabelPrintTest {
	private static final Charset GBK = Charset.forName("GBK");
	private static final String PRINTER = "00:11:22:AA:BB:CC";
	private BusinessServer server;
	private BluetoothSocket socket;
	private ShadowBluetoothSocket printer;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private ReLabelPrintActivity screen;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
		// pair a printer and choose it in settings; the socket is the printer
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(PRINTER);
		Shadows.shadowOf(device).setName("ZK");
		Shadows.shadowOf(adapter).setEnabled(true);
		Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		SettingActityty settings = Robolectric.buildActivity(SettingActityty.class).setup().get();
		settings.findViewById(R.id.btn_printer_select).performClick();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		TestSupport.settle(0);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		connectPrinter();
		// a three-piece bill billed on this handheld
		bill("5000000031", "广州转运场");
		screen = Robolectric.buildActivity(ReLabelPrintActivity.class, tile(R.string.menu_label_reprint)).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
		forgetThePrinter();
		BtSPP.SPPClose();
	}

	/** The app keeps the printer whose model it detected; the next one is detected again, on a new socket. */
	private static void forgetThePrinter() {
		for (String cached : new String[] { "print", "printUtils", "utils" }) {
			ReflectionHelpers.setStaticField(LabelPrintServices.class, cached, null);
		}
		ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
	}

	/** A three-piece bill to 广州天河营业部 through the transfer center of that name, billed on this handheld. */
	private static void bill(String waybill, String transferCenter) {
		ToSubmitBillingEntity b = new ToSubmitBillingEntity();
		b.setWayBillCode(waybill);
		b.setPiece("3");
		b.setTakeType("DELIVER_UP");
		b.setTransType("PACKAGE");
		b.setIsSameCity(1);
		b.setDestDept("W0200");
		b.setDestDeptName("广州天河营业部");
		b.setDestFieldCode("W0210");
		b.setDestFieldName(transferCenter);
		b.setDepartureCityName("上海");
		b.setCourierCode("10001");
		b.setFreightList(new ArrayList<>());
		new NoOrderBillingDaoImpl().saveOrder(b);
	}

	/** The socket the app connects to the printer (Robolectric hands out one): what the app writes is printed. */
	private void connectPrinter() throws Exception {
		socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER)
				.createRfcommSocketToServiceRecord(UUID.randomUUID());
		printer = Shadow.extract(socket);
		printer.setOutputStream(new PipedOutputStream() {
			@Override
			public void write(byte[] b, int off, int len) {
				printed.write(b, off, len);
			}
		});
	}

	@Test
	public void reprintsTheChosenSerialsOfTheWaybill() throws Exception {
		fill("5000000031", "2", "3");
		assertEquals("开始打印标签", ShadowToast.getTextOfLatestToast());
		// the printer answers the model query with "ZK", then its status query with 0 (ready)
		printer.getInputStreamFeeder().write(new byte[] { 'Z', 'K', 0, 0 });
		byte[] last = "0003/3".getBytes(GBK);
		for (int i = 0; i < 100 && indexOf(printed.toByteArray(), last) < 0; i++) {
			TestSupport.settle(100);
		}
		byte[] out = printed.toByteArray();
		assertTrue(indexOf(out, "0002/3".getBytes(GBK)) > 0);
		assertTrue(indexOf(out, "0003/3".getBytes(GBK)) > 0);
		assertTrue(indexOf(out, "50000000310002".getBytes(GBK)) > 0);
		assertEquals(-1, indexOf(out, "0001/3".getBytes(GBK)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the Z2 prints its texts as pictures
	public void theLabelCarriesTheStationShortNamesOnEachPrinterModel() throws Exception {
		// each model's answers to the model query and to the label's status queries (SP and BX ask again to print)
		byte[][] models = { { 'Z', 'K', 0 }, { 'F', 'U', 0 }, { 'S', 'P', 0, 0, 0, 0 }, { 'J', 'Q', 0, 0 },
				{ 'B', 'X', 0, 0, 0, 0 }, { 'Z', '2', 0x1d, (byte) 0x99, 0, (byte) 0xff } };
		for (byte[] model : models) {
			printOn(model, "5000000031");
			String name = new String(model, 0, 2, GBK);
			// 广州转运场 and 广州天河营业部 by the short names in their base-data addresses
			assertTrue(name, indexOf(printed.toByteArray(), text(model, "穗转", 235, 80, 1)) > 0);
			assertTrue(name, indexOf(printed.toByteArray(), text(model, "穗天河", 195, 190, 0)) > 0);
			if (model[1] == '2') { // the Z2 turns the page, so the waybill's barcode goes out upright
				assertTrue(indexOf(printed.toByteArray(), "VBARCODE 128 ".getBytes(GBK)) > 0);
			}
		}
	}

	/** The FU and the Z2 print a barcode in the type they are given, not only CODE128. */
	@Test
	public void otherBarcodeTypesGoOutInTheirOwnSymbology() {
		assertTrue(BtSPP.OpenPrinter(PRINTER));
		DpPrinter fu = new com.sdk.FUPrinter.Printer();
		fu.prn_PageSetup(700, 576);
		fu.prn_DrawBarcode(10, 20, "ABC123", ZKPrinter.CODE39, 0, 2, 85);
		fu.prn_PagePrint(0);
		// 1C 4C 62, x, y, type 0 (CODE39), width, height, then the data ending in 0
		byte[] code39 = { 0x1c, 0x4c, 0x62, 10, 0, 20, 0, 0, 2, 85, 'A', 'B', 'C', '1', '2', '3', 0 };
		assertTrue(indexOf(printed.toByteArray(), code39) > 0);
		DpPrinter z2 = new Z2Printer();
		z2.prn_PageSetup(700, 576);
		z2.prn_DrawBarcode(10, 20, "6901234567892", ZKPrinter.EAN13_CHECK, 0, 2, 85);
		z2.prn_PagePrint(0);
		assertTrue(indexOf(printed.toByteArray(), "BARCODE EAN13 2 1 85 10 20 6901234567892\r\n".getBytes(GBK)) > 0);
	}

	/** On the Z2's turned page a text that draws nothing (blank, or a station with no short name) is left out. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTextThatDrawsNothingIsLeftOutOfTheTurnedPage() {
		ZKCpclCmd page = new ZKCpclCmd();
		page.setPage(700, 576, 1);
		page.addText(235, 80, "  ", "宋体", 45, 0, 1, 0, 1);
		page.addText(235, 190, "", "宋体", 45, 0, 0, 0, 0);
		String cmd = new String(page.render(1), StandardCharsets.ISO_8859_1);
		assertEquals("! 0 200 200 700 1\r\nPAGE-WIDTH 576\r\nGAP-0\nFORM\r\nPRINT\r\n", cmd);
	}

	/** Another printer, of that model: prints serial 1 of the waybill on it. */
	private void printOn(byte[] model, String waybill) throws Exception {
		forgetThePrinter();
		connectPrinter();
		printed.reset();
		printer.getInputStreamFeeder().write(model);
		fill(waybill, "1", "1");
		for (int i = 0; i < 100 && (printed.size() == 0 || socket.isConnected()); i++) {
			TestSupport.settle(100);
		}
	}

	@Test
	public void theBixolonPrintsALabelWhoseTransferCenterHasNoShortName() throws Exception {
		// a transfer center the base data does not know: its short name on the label is an empty text
		bill("5000000032", "佛山转运场");
		printOn(new byte[] { 'B', 'X', 0, 0, 0, 0 }, "5000000032");
		assertTrue(indexOf(printed.toByteArray(), "50000000320001".getBytes()) > 0);
		assertTrue(indexOf(printed.toByteArray(), "穗天河".getBytes()) > 0);
	}

	/** The BX driver on its own: a Codabar starts with one of A to D; a page longer than 1 KB goes out whole. */
	@Test
	public void theBixolonDriverChecksCodabarAndSendsALongPageWhole() throws Exception {
		assertNull(BarcodeFactory.getBarcode(0, 0, new byte[0], Printer.CODABAR, 0, 2, 60));
		assertNull(BarcodeFactory.getBarcode(0, 0, "1234A".getBytes(), Printer.CODABAR, 0, 2, 60));
		assertNotNull(BarcodeFactory.getBarcode(0, 0, "A1234A".getBytes(), Printer.CODABAR, 0, 2, 60));
		BtSPP.OpenPrinter(PRINTER);
		printer.getInputStreamFeeder().write(new byte[] { 0, 0 }); // the status query: ready
		Printer bx = new Printer();
		bx.prn_Init();
		bx.prn_PageSetup(700, 1400);
		for (int i = 1; i <= 60; i++) {
			bx.prn_DrawText(0, i * 20, "line " + i, "", 25, 0, 0, 0, 0);
		}
		bx.prn_PagePrint(0);
		assertTrue(indexOf(printed.toByteArray(), "line 60".getBytes()) > 0);
	}

	/** What the model sends for a text of the label: GBK (the BX: the platform's charset), the Z2 a picture. */
	private static byte[] text(byte[] model, String s, int x, int y, int bold) {
		if (model[0] == 'B') {
			return s.getBytes();
		} else if (model[1] != '2') {
			return s.getBytes(GBK);
		}
		ZKCpclCmd page = new ZKCpclCmd();
		page.setPage(700, 576, 1);
		page.addText(x, y, s, "宋体", 45, 0, bold, 0, bold);
		String cmd = new String(page.render(1), StandardCharsets.ISO_8859_1);
		return cmd.substring(cmd.indexOf("CG "), cmd.indexOf("GAP-0")).getBytes(StandardCharsets.ISO_8859_1);
	}

	@Test
	public void aRangeBeyondThePiecesIsRefused() {
		fill("5000000031", "2", "4");
		assertEquals("结束流水号范围错误", ShadowToast.getTextOfLatestToast());
		fill("5000000099", "1", "1");
		assertEquals("订单号不存在", ShadowToast.getTextOfLatestToast());
		TestSupport.settle(200);
		assertEquals(0, printed.size());
	}

	private void fill(String waybill, String start, String end) {
		((EditText) screen.findViewById(R.id.scan_barcode)).setText(waybill);
		((EditText) screen.findViewById(R.id.reprint_label_start_sericode)).setText(start);
		((EditText) screen.findViewById(R.id.reprint_label_end_sericode)).setText(end);
		screen.findViewById(R.id.label_reprint_submit).performClick();
	}

	/** Taps the tile with that title on the 收件 grid; returns the intent it started. */
	private static Intent tile(int title) {
		AccpetGridActivity grid = Robolectric.buildActivity(AccpetGridActivity.class).setup().get();
		GridView gv = (GridView) grid.findViewById(R.id.GridViewId);
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			View t = gv.getAdapter().getView(i, null, gv);
			if (t.getId() == title) {
				gv.performItemClick(t, i, i);
			}
		}
		return Shadows.shadowOf(grid).getNextStartedActivity();
	}

	private static int indexOf(byte[] in, byte[] what) {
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
