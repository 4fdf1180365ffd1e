/*
 * Drives billing end to end through the real screens. Every test starts from a deleted local
 * database, a fresh server and courier 10001 logged in. It opens a billing screen from its tile,
 * fills it field by field, and then checks the screen texts and the request the server recorded.
 * Screens opened for a result are built separately, and their result is handed back by
 * returnResult. Submitted bills are looked up by waybill number among the server's queued ACCT_17
 * requests, polling until they arrive.
 */
package com.brilarix.express.accept.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.login.basic.service.BaseInfoInitService;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.accept.backneworder.BackNewOrderActivity;
import com.brilarix.express.system.ui.framework.activity.AccpetGridActivity;
import com.brilarix.express.system.ui.framework.activity.CommonUseGridActivity;
import com.brilarix.express.system.ui.framework.activity.SettingActityty;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.stub.server.BusinessServer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Billing (开单): a parcel from the 无客单收货 tile (destination, income department, online freight, cash payment,
 * label, submitted bill), the waybill number checks, value-added services, and return-goods billing.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * A new server is started for each test and stopped after it, so nothing recorded by one test
	 * is seen by the next.
	 */
	BusinessServer server;

	@Before
	public void loggedInCourier() {
		// The result of delete is ignored: a missing file just means the database is already
		// empty.
		new File(DBHelper.DATABASE_NAME).delete();
		// Started before login, so the settings already point at it when the login request is
		// sent.
		server = TestSupport.startServer();
		TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aCourierBillsAParcelFromTheTileToAPrintedLabelAndASubmittedBill() throws Exception {
		// Done first, through the settings screen, so the printer is already chosen when the bill
		// is printed.
		ByteArrayOutputStream printed = choosePrinterInSettings();
		NoOrderAcceptActivity bill = openFromTile();
		// Setting the text is enough to start the number check; the settle that follows gives the
		// server time to answer.
		type(bill, R.id.scan_barcode, "5012345678");
		TestSupport.settle(600); // ACCT_ADAPTER_64: the number is unused

		chooseDestination(bill, "广东省", "广州市", "天河区");
		// The button shows the transfer point that serves the chosen district, not the district
		// itself.
		assertEquals("广州转运场", text(bill, R.id.btn_destination));
		chooseIncomeDepartment(bill); // the server's list for the courier (ACCT_37)
		type(bill, R.id.tx_pieces, "2");
		type(bill, R.id.tv_weight, "3");
		bill.findViewById(R.id.btn_online_charging).performClick();
		// Waits for the online freight answer before the field is read.
		TestSupport.settle(600);
		// ACCT_19: 12 for the first kg + 2 x 2 kg + 3 delivery
		assertEquals("19", text(bill, R.id.tx_transportation));

		bill.findViewById(R.id.btn_pay_price).performClick();
		// Paying opens PayOrderActivity. The same intent is used to build it, so the bill's data
		// reaches it.
		Intent toPay = TestSupport.waitForStart(bill);
		assertEquals(PayOrderActivity.class.getName(), toPay.getComponent().getClassName());
		PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, toPay).setup().get();
		assertEquals("19", text(pay, R.id.tv_payCaculate_cash));
		pay.findViewById(R.id.btn_payCaculate_printTag).performClick();
		// Printing asks for confirmation in a popup window, found as the latest one the
		// application has shown.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_confirm).performClick();
		JsonNode sent = null;
		// Polls up to 40 times 100 ms until the bill has reached the server and the success toast
		// has shown.
		for (int i = 0; i < 40 && (sent == null || !ShadowToast.showedToast("开单信息提交成功")); i++) {
			TestSupport.settle(100);
			sent = submitted("5012345678");
		}
		assertEquals("W0200", sent.path("destinationCode").asText());
		assertEquals("W0001", sent.path("expressOrgCode").asText());
		assertEquals("CH", sent.path("paidType").asText());
		assertEquals(19.0, sent.path("freight").asDouble(), 0);
		assertEquals(2, sent.path("pieces").asInt());
		assertTrue(ShadowToast.showedToast("开单信息提交成功"));
		// the ZK printer got one label a piece, each with the barcode of waybill number + piece serial
		for (int i = 0; i < 40 && !printed.toString("GBK").contains("50123456780002"); i++) {
			TestSupport.settle(100);
		}
		assertTrue(printed.toString("GBK").contains("50123456780001"));
		assertTrue(printed.toString("GBK").contains("50123456780002"));
	}

	/** Pairs a ZK label printer, chooses it in settings and returns what the app will write to it. */
	private static ByteArrayOutputStream choosePrinterInSettings() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
		Shadows.shadowOf(device).setName("ZK");
		Shadows.shadowOf(adapter).setEnabled(true);
		// The adapter is enabled with this device as its only bonded one. The test then takes row
		// 0 of the selection list as this printer.
		Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		SettingActityty settings = Robolectric.buildActivity(SettingActityty.class).setup().get();
		settings.findViewById(R.id.btn_printer_select).performClick();
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		// settle(0) idles the looper once, letting the dialog's list create its rows before
		// getChildAt(0) is read.
		TestSupport.settle(0);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		ShadowBluetoothSocket printer = Shadow.extract(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// An unconnected PipedOutputStream subclass serves only as a sink. Array writes, including
		// write(byte[]), which OutputStream routes to this overload, are copied into printed.
		printer.setOutputStream(new PipedOutputStream() {
			@Override
			public void write(byte[] b, int off, int len) {
				printed.write(b, off, len);
			}
		});
		// the printer answers the model query with "ZK", then each label's status query with 0 (ready)
		printer.getInputStreamFeeder().write(new byte[] { 'Z', 'K', 0, 0 });
		// The stream keeps filling while the app prints, so callers poll its contents.
		return printed;
	}

	@Test
	public void valueAddedServicesArePricedWithTheFreight() {
		new BaseInfoInitService().baseInfoInit(); // the dictionaries the init service loads after login
		NoOrderAcceptActivity bill = openFromTile();
		type(bill, R.id.scan_barcode, "5012345679");
		TestSupport.settle(600);
		chooseDestination(bill, "广东省", "广州市", "天河区");
		chooseIncomeDepartment(bill);
		type(bill, R.id.tx_pieces, "1");
		type(bill, R.id.tv_weight, "1");

		bill.findViewById(R.id.btn_addvalue_item).performClick();
		// The start is synchronous, so the intent is taken at once without waiting.
		Intent toAdd = Shadows.shadowOf(bill).getNextStartedActivity();
		ValueAddedActivity add = Robolectric.buildActivity(ValueAddedActivity.class, toAdd).setup().get();
		type(add, R.id.edt_valueAddedDialog_insured, "30000");
		add.findViewById(R.id.btn_valueAddedDialog_sure).performClick();
		// Confirming with 30000 is refused with this toast; the next lines correct the value on
		// the same screen.
		assertEquals("保价金额不能超过20000", ShadowToast.getTextOfLatestToast());
		type(add, R.id.edt_valueAddedDialog_insured, "1000");
		add.findViewById(R.id.btn_valueadded_collection).performClick();
		type(add, R.id.edt_valueAddedDialog_collection, "2000");
		// tapRow matches by prefix, so a row whose label starts with 三日退 is enough.
		tapRow(add, R.id.lv_valueadded_collection, R.id.tv_type, "三日退");
		add.findViewById(R.id.btn_valueadded_signBack).performClick();
		tapRow(add, R.id.lv_valueadded_signBack, R.id.tv_type, "原件");
		add.findViewById(R.id.btn_valueadded_packing).performClick();
		ListView boxes = (ListView) add.findViewById(R.id.lv_valueadded_packing);
		boxes.getAdapter().getView(0, null, boxes).findViewById(R.id.btn_add).performClick(); // one 快递小盒 at 1
		add.findViewById(R.id.btn_valueAddedDialog_sure).performClick();
		// Finishing shows that the values were accepted. The result is then handed to the bill by
		// hand.
		assertTrue(add.isFinishing());
		returnResult(bill, toAdd, add);
		// Amounts come back formatted with 元; the sign-back row shows its kind instead.
		assertEquals("1000元", text(bill, R.id.tx_support_price));
		assertEquals("2000元", text(bill, R.id.tx_collection_price));
		assertEquals("原件", text(bill, R.id.tx_signsingle_price));
		assertEquals("1元", text(bill, R.id.tx_pack_price));

		bill.findViewById(R.id.btn_online_charging).performClick();
		TestSupport.settle(600);
		// freight 12 + 3 delivery; insured 0.5% = 5, collection 1% = 20, original sign-back 5, packing 1
		assertEquals("15", text(bill, R.id.tx_transportation));
		assertEquals("31", text(bill, R.id.tx_added_cost));
		// The total adds freight and added cost: 15 + 31 = 46.
		assertEquals("46", text(bill, R.id.tx_tr));
	}

	@Test
	public void aDestinationInTheCouriersOwnCityIsFoundAndPriced() {
		NoOrderAcceptActivity bill = openFromTile(); // the courier of 上海浦东营业部
		type(bill, R.id.scan_barcode, "5012345680");
		TestSupport.settle(600);
		chooseDestination(bill, "上海市", "上海市", "闵行区"); // 上海闵行营业部, reached through 上海转运场
		assertEquals("上海转运场", text(bill, R.id.btn_destination));
		chooseIncomeDepartment(bill);
		type(bill, R.id.tx_pieces, "1");
		type(bill, R.id.tv_weight, "1");
		bill.findViewById(R.id.btn_online_charging).performClick();
		TestSupport.settle(600);
		assertEquals("11", text(bill, R.id.tx_transportation)); // 8 for the first kg in the city + 3 delivery
	}

	@Test
	public void aWaybillNumberOfAnotherKindOrAlreadyUsedIsRefused() {
		NoOrderAcceptActivity bill = openFromTile();
		type(bill, R.id.scan_barcode, "1234567890");
		// Checked as soon as the text is set, with no looper run: a number that does not start
		// with 5 to 9 is refused and the field cleared.
		assertEquals("请输入以5到9开头的运单号！", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(bill, R.id.scan_barcode));

		type(bill, R.id.scan_barcode, "5100000001"); // a waybill the server already has (ACCT_ADAPTER_64)
		AlertDialog used = null;
		// Waits up to 40 times 100 ms for the dialog raised by the server's answer.
		for (int i = 0; i < 40 && used == null; i++) {
			TestSupport.settle(100);
			used = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals("该单号已被使用,请更换", Shadows.shadowOf(used).getMessage().toString());
		// The negative button clears the number so that another can be entered.
		used.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("", text(bill, R.id.scan_barcode));
		assertNull(submitted("5100000001"));
	}

	@Test
	public void returnGoodsAreBilledOnceFromTheCommonUseTile() {
		// the tile the courier added to the common-use grid in settings
		RuntimeEnvironment.getApplication().getSharedPreferences("SHARE_COMMONCONFIG_NAME", 0).edit()
				.putBoolean(String.valueOf(R.string.backNewOrder), true).commit();
		// The tile is enabled by a preference whose key is the string resource id of its title,
		// written as decimal text, before the grid is built.
		CommonUseGridActivity grid = Robolectric.buildActivity(CommonUseGridActivity.class).setup().get();
		BackNewOrderActivity back = Robolectric.buildActivity(BackNewOrderActivity.class, tap(grid, R.string.backNewOrder))
				.setup().get();
		back.findViewById(R.id.scan_button).performClick(); // the original waybill, scanned by camera
		// The scan screen is not run; its result is handed straight back with the number in the
		// barCode extra.
		Shadows.shadowOf(back).receiveResult(Shadows.shadowOf(back).getNextStartedActivity(), 5,
				new Intent().putExtra("barCode", "5000000001"));
		TestSupport.settle(500); // ACCT_45: the return the server registered for it
		// These three fields are filled from the server's answer, not typed.
		assertEquals("标准快递", text(back, R.id.btn_transport_way));
		assertEquals("按件返", text(back, R.id.btn_return_model));
		assertEquals("1", text(back, R.id.tx_pieces));
		// The new waybill number is typed; the original one came from the scan.
		type(back, R.id.wayBillcode, "5012340001");
		chooseDestination(back, "广东省", "广州市", "天河区");
		// Here the button shows the district's department, not the transfer point that the billing
		// screen shows.
		assertEquals("广州天河营业部", text(back, R.id.btn_destination));
		back.findViewById(R.id.btn_sub_print).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_confirm).performClick();
		JsonNode sent = null;
		// Polls up to 40 times 100 ms until the return bill is queued on the server.
		for (int i = 0; i < 40 && sent == null; i++) {
			TestSupport.settle(100);
			sent = submitted("5012340001");
		}
		assertEquals("Y", sent.path("isReturnGoods").asText());
		assertEquals("5000000001", sent.path("oldWayBill").asText());
		assertEquals("RETURN_PIECE", sent.path("returnWay").asText());
		assertEquals("W0200", sent.path("destinationCode").asText());
		assertEquals(9.0, sent.path("freight").asDouble(), 0);

		// the same original waybill cannot be returned twice
		back.findViewById(R.id.btn_sub_print).performClick();
		// Refused at once: the toast is already there without letting the looper run.
		assertEquals("该原运单号已返货受理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aScannedReturnWaybillNumberCutShortInItsBoxIsRefused() {
		BackNewOrderActivity back = Robolectric.buildActivity(BackNewOrderActivity.class).setup().get();
		back.findViewById(R.id.scan_button).performClick(); // the original waybill
		Shadows.shadowOf(back).receiveResult(Shadows.shadowOf(back).getNextStartedActivity(), 5,
				new Intent().putExtra("barCode", "5000000001"));
		TestSupport.settle(500);
		back.findViewById(R.id.scans_button).performClick(); // the new waybill
		Shadows.shadowOf(back).receiveResult(Shadows.shadowOf(back).getNextStartedActivity(), 5,
				new Intent().putExtra("barCode", "5012340002"));
		// Typing a nine-digit number replaces the scanned ten-digit one, so the length check fails
		// on submit.
		type(back, R.id.wayBillcode, "501234000");
		chooseDestination(back, "广东省", "广州市", "天河区");
		back.findViewById(R.id.btn_sub_print).performClick();
		assertEquals("单号必须为10位", ShadowToast.getTextOfLatestToast());
	}

	/** Destination province > city > district, e.g. 广东省 > 广州市 > 天河区 (广州天河营业部, reached through 广州转运场). */
	public static void chooseDestination(Activity bill, String... place) {
		bill.findViewById(R.id.btn_destination).performClick();
		Intent toDest = Shadows.shadowOf(bill).getNextStartedActivity();
		DestinationSelectActivity dest = Robolectric.buildActivity(DestinationSelectActivity.class, toDest).setup().get();
		// Each tap moves the list one level down, so names go in order from province to district.
		for (String name : place) {
			tapRow(dest, R.id.lv_destination, R.id.tv_destination_item, name);
		}
		// The screen finishes by itself after the last level; its result is then passed back to
		// the bill.
		assertTrue(dest.isFinishing());
		returnResult(bill, toDest, dest);
	}

	public static void chooseIncomeDepartment(NoOrderAcceptActivity bill) {
		bill.findViewById(R.id.btn_income_department).performClick();
		Intent toDept = Shadows.shadowOf(bill).getNextStartedActivity();
		IncomeDepartmentChooseActivity dept = Robolectric.buildActivity(IncomeDepartmentChooseActivity.class, toDept)
				.setup().get();
		// Gives the server time to deliver the department list before its rows are searched.
		TestSupport.settle(500);
		tapRow(dept, R.id.lsv_choose_income_department, R.id.tv_choose_income_department_list, "上海浦东营业部");
		returnResult(bill, toDept, dept);
		assertEquals("上海浦东营业部", text(bill, R.id.btn_income_department));
	}

	private NoOrderAcceptActivity openFromTile() {
		AccpetGridActivity grid = Robolectric.buildActivity(AccpetGridActivity.class).setup().get();
		// Built from the tile's intent, so the screen starts as a tap on the grid would start it.
		return Robolectric.buildActivity(NoOrderAcceptActivity.class, tap(grid, R.string.no_orderaccpet)).setup().get();
	}

	/** Taps the grid's tile with that title; returns the intent it started. */
	private static Intent tap(Activity grid, int title) {
		GridView tiles = (GridView) grid.findViewById(R.id.GridViewId);
		// A tile matches when its view id equals the title's string resource id. Every match is
		// clicked, and null comes back when none started an activity.
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			android.view.View tile = tiles.getAdapter().getView(i, null, tiles);
			if (tile.getId() == title) {
				tiles.performItemClick(tile, i, i);
			}
		}
		return Shadows.shadowOf(grid).getNextStartedActivity();
	}

	private JsonNode submitted(String wbl) {
		// Reads under the lock of the state object, so the read does not interleave with other
		// code holding that lock.
		synchronized (server.state()) {
			// path never returns null: a missing branch iterates as empty, so the method returns
			// null before any ACCT_17 request has arrived.
			for (JsonNode q : server.state().path("received").path("queued").path("ACCT_17")) {
				if (wbl.equals(q.path("body").path("wblCode").asText())) {
					return q.path("body");
				}
			}
		}
		return null;
	}

	private static void returnResult(Activity to, Intent request, Activity from) {
		// Hands the finished screen's result code and data to the caller's onActivityResult for
		// the original request intent.
		Shadows.shadowOf(to).receiveResult(request, Shadows.shadowOf(from).getResultCode(),
				Shadows.shadowOf(from).getResultIntent());
	}

	private static void tapRow(Activity a, int list, int label, String name) {
		ListView rows = (ListView) a.findViewById(list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			android.view.View row = rows.getAdapter().getView(i, null, rows);
			// The first row whose label starts with the name wins.
			if (((TextView) row.findViewById(label)).getText().toString().startsWith(name)) {
				// performItemClick returns false when the list has no item click listener; the
				// row's own click handler is then used.
				if (!rows.performItemClick(row, i, i)) {
					row.performClick();
				}
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		// Reads any TextView, including EditText and Button, as plain text.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
