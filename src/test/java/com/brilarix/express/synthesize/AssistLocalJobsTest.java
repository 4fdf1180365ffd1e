/*
 * Runs the assist jobs that work on the handheld's own data: each test fills local business
 * tables, opens the job through AssistGrid.tap, drives its views and checks the screen, the local
 * database or the stub server's recorded requests. The before step sets the device model and
 * clears static state before logging in, then empties three business tables so each test counts
 * only its own rows. Background uploads and traffic sampling are awaited by polling with
 * AssistGrid.await rather than a fixed wait.
 */
package com.brilarix.express.synthesize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.synthesize.addresscollect.AddressCollectActivity;
import com.brilarix.express.synthesize.addvalueservice.AddValueServiceActivity;
import com.brilarix.express.synthesize.delivery.DeliveryStatisticsActivity;
import com.brilarix.express.synthesize.embargo.EmbargoGoodsActivity;
import com.brilarix.express.synthesize.paybycard.SettlementActivity;
import com.brilarix.express.synthesize.trafficstatistics.ExpressTrafficStaticsActivity;
import com.brilarix.express.synthesize.trafficstatistics.MainTrafficStaticsActivity;
import com.brilarix.express.synthesize.trafficstatistics.ShowAllAppDataActivity;
import com.brilarix.express.system.gaode.location.GDGpsLocationService;
import com.brilarix.express.util.common.AndroidIDUtils;
import com.brilarix.express.util.db.CModuleDA;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.stub.server.BusinessServer;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** The assist jobs that work on the handheld: GPS address collection, statistics, lists, card settlement, traffic. */
@RunWith(RobolectricTestRunner.class)
public class AssistLocalJobsTest {
	BusinessServer server;

	@Before
	public void login() {
		ShadowBuild.setModel("P950"); // a LANDI terminal with a card reader (settlement)
		ReflectionHelpers.setStaticField(AndroidIDUtils.StringModel.class, "mStringModel", null); // resolved at start
		// Reset to null before every test so location setup starts from no client each time.
		GDGpsLocationService.mLocationClient = null;
		server = TestSupport.startServer();
		TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
		for (String table : new String[] { "T_PDAM_ORDER_DETAIL", "T_PDAM_BILLING", "T_PDAM_DERYINFO" }) {
			insert("DELETE FROM " + table); // the business database outlives a test
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A pickup address is collected at the current position, uploaded (ACCT_23) and leaves the list. */
	@Test
	public void addressCollectionUploadsThePosition() {
		// An uncollected order, iscollectGps N, dated now: the one address the list should offer.
		insert("INSERT INTO T_PDAM_ORDER_DETAIL (ordercode, customername, acctaddress, iscollectGps, status, rcvtime)"
				+ " VALUES ('5000000044', '赵六', '上海市浦东新区张江路1号', 'N', '1', ?)", now());
		// Set before the screen opens so the collection finds this position.
		locate(31.2, 121.5);
		AddressCollectActivity collect = Robolectric
				.buildActivity(AddressCollectActivity.class, AssistGrid.tap(R.string.synthesize_collect_address)).setup().get();
		// One address is waiting to be collected.
		assertEquals("1", text(collect, R.id.tv_no_collection_address_code));
		confirmFirstRow(collect);
		AssistGrid.awaitToast("采集成功!");
		// The upload runs in the background after the toast, so it is awaited separately in the
		// server's queued requests.
		AssistGrid.await(() -> server.state().path("received").path("queued").has("ACCT_23")); // sent in the background

		assertEquals("采集成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) collect.findViewById(R.id.lsv_address_collect)).getAdapter().getCount());
		JsonNode sent = server.state().path("received").path("queued").path("ACCT_23").get(0).path("body");
		assertEquals("5000000044", sent.path("billNo").asText());
		// An order's address is sent with address type KD_PK.
		assertEquals("KD_PK", sent.path("addressType").asText());
		// The latitude arrives as text and must lie within 0.01 of the fix.
		assertTrue(Math.abs(Double.parseDouble(sent.path("gpsLatitude").asText()) - 31.2) < 0.01);
	}

	/** A position of 0,0 is no fix: nothing is uploaded and the address stays to collect. */
	@Test
	public void addressCollectionRefusesAZeroPosition() {
		// This time a delivery row with ISCOLLECT N supplies the address.
		insert("INSERT INTO T_PDAM_DERYINFO (WBLCODE, CUSTOMNAME, CUSTOMADDERSS, ISCOLLECT, STATUS, SENDDATE)"
				+ " VALUES ('5000000055', '钱七', '广州市天河区天河路9号', 'N', '0', ?)", now());
		// Latitude and longitude both zero.
		locate(0, 0);
		AddressCollectActivity collect = Robolectric
				.buildActivity(AddressCollectActivity.class, AssistGrid.tap(R.string.synthesize_collect_address)).setup().get();
		confirmFirstRow(collect);
		AssistGrid.awaitToast("采集失败");

		assertEquals("采集失败", ShadowToast.getTextOfLatestToast());
		// The row stays uncollected in the local table.
		assertEquals("N", new CModuleDA().executeDataSelectRtnStr("select ISCOLLECT from T_PDAM_DERYINFO where WBLCODE='5000000055'"));
		// No ACCT_23 request reached the server at all.
		assertTrue(server.state().path("received").path("queued").path("ACCT_23").isMissingNode());
	}

	/** The day's pickups, billings and deliveries are counted from the handheld's tables; another day counts nothing. */
	@Test
	public void deliveryStatisticsCountTheChosenDay() {
		String now = now();
		// Two of the courier's orders, one with status 4 and one with status 1 and two reminders;
		// together they give the counts of 1 asserted for the first three figures.
		insert("INSERT INTO T_PDAM_ORDER_DETAIL (ordercode, usercode, status, remindercount, rcvtime) VALUES ('O1', '10001', '4', 0, ?)", now);
		insert("INSERT INTO T_PDAM_ORDER_DETAIL (ordercode, usercode, status, remindercount, rcvtime) VALUES ('O2', '10001', '1', 2, ?)", now);
		// A billing with an empty order code, counted as a billing without order.
		insert("INSERT INTO T_PDAM_BILLING (waybillcode, ordercode, freight, submittime) VALUES ('5000000066', '', '20.5', ?)", now);
		// Two deliveries, status 0 with 2 pieces and status 1 with 3 pieces and amount 30, shown
		// as count over pieces: 1/2 and 1/3.
		insert("INSERT INTO T_PDAM_DERYINFO (WBLCODE, STATUS, PIECES, AMOUNT, SENDDATE) VALUES ('5000000077', '0', 2, 0, ?)", now);
		insert("INSERT INTO T_PDAM_DERYINFO (WBLCODE, STATUS, PIECES, AMOUNT, SENDDATE) VALUES ('5000000088', '1', 3, 30, ?)", now);
		DeliveryStatisticsActivity stats = Robolectric.buildActivity(DeliveryStatisticsActivity.class,
				AssistGrid.tap(R.string.synthesize_acceptAndDelivery_assist)).setup().get();
		// The date shown defaults to today, the first ten characters of yyyy-MM-dd HH:mm:ss.
		assertEquals(now.substring(0, 10), text(stats, R.id.tv_id_timeSelect));
		assertEquals("1", text(stats, R.id.tv_statistics_notOperation));
		assertEquals("1", text(stats, R.id.tv_statistics_reveived));
		assertEquals("1", text(stats, R.id.tv_statistics_reminder));
		assertEquals("1", text(stats, R.id.tv_statistics_noOrderBilling));
		assertEquals("1/2", text(stats, R.id.tv_statistics_notDelivery));
		assertEquals("1/3", text(stats, R.id.tv_statistics_delivery));
		// 20.5 freight plus the 30 delivery amount gives 50.5元.
		assertEquals("50.5元", text(stats, R.id.tv_statistics_totalMoney));

		stats.findViewById(R.id.tv_id_timeSelect).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Row 0 is the 1st of the month; on the 1st the 2nd is picked instead, so the chosen day
		// always differs from today.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? 1 : 0; // another day of this month
		ListView days = (ListView) picker.findViewById(R.id.lv_id_day);
		days.performItemClick(days.getAdapter().getView(day, null, days), day, day);
		picker.findViewById(R.id.btn_id_confirm).performClick();
		// Only the day changes: the yyyy-MM- prefix plus 01 or 02.
		assertEquals(now.substring(0, 8) + (day == 0 ? "01" : "02"), text(stats, R.id.tv_id_timeSelect));
		assertEquals("0", text(stats, R.id.tv_statistics_reveived));
		// With nothing on that day the total shows as 0.0元.
		assertEquals("0.0元", text(stats, R.id.tv_statistics_totalMoney));
	}

	/** The prohibited goods list and its keyword search; the value-added services list. */
	@Test
	public void prohibitedGoodsAndValueAddedListsShowBaseData() {
		EmbargoGoodsActivity embargo = Robolectric
				.buildActivity(EmbargoGoodsActivity.class, AssistGrid.tap(R.string.synthesize_forbid_goods)).setup().get();
		ListView goods = (ListView) embargo.findViewById(R.id.lsv_embargo_goods);
		// The base data holds three prohibited goods; the keyword search narrows them to one.
		assertEquals(3, goods.getAdapter().getCount());
		EditText keyword = (EditText) embargo.findViewById(R.id.et_keyword_search);
		keyword.setText("液体");
		// The search runs on the keyboard's search action, after which the list view is looked up
		// again.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		goods = (ListView) embargo.findViewById(R.id.lsv_embargo_goods);
		assertEquals(1, goods.getAdapter().getCount());
		assertEquals("限寄品", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_embargo_type)).getText());

		AddValueServiceActivity services = Robolectric
				.buildActivity(AddValueServiceActivity.class, AssistGrid.tap(R.string.synthesize_extra_service)).setup().get();
		ListView rows = (ListView) services.findViewById(R.id.lv_addvalue_item);
		// Three value-added services, the first being 保价.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("保价", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tx_addvalue_name)).getText());
	}

	/**
	 * Settlement starts the terminal's payment app; a cancel sends the slip's waybill and reference
	 * number, and the app's answer marks the card payment of that waybill undone.
	 */
	@Test
	public void cardSettlementAndCancel() {
		// A waybill with swipingcard Y, the row the cancel is checked against.
		insert("INSERT INTO T_PDAM_DERYINFO (WBLCODE, STATUS, swipingcard) VALUES ('5000000099', '1', 'Y')");
		SettlementActivity pay = Robolectric
				.buildActivity(SettlementActivity.class, AssistGrid.tap(R.string.paybycard_label)).setup().get();
		ShadowActivity shadow = Shadows.shadowOf(pay);
		// Empties the started-for-result queue so the next entry read is the settlement's own.
		while (shadow.getNextStartedActivityForResult() != null) {
			// the queue is the whole app's: the login's and the grid's starts come first
		}
		pay.findViewById(R.id.btn_paybycard_settlement).performClick();
		ShadowActivity.IntentForResult settle = shadow.getNextStartedActivityForResult();
		// The settlement goes to the terminal's payment app package, with request code 14.
		assertEquals("com.landicorp.android.unionpay", settle.intent.getComponent().getPackageName());
		assertEquals("结算", settle.intent.getStringExtra("transName"));
		assertEquals(14, settle.requestCode);

		((EditText) pay.findViewById(R.id.et_paybycard_arrive)).setText("123");
		((EditText) pay.findViewById(R.id.et_paybycard_referenceNo)).setText("000123456789");
		pay.findViewById(R.id.btn_paybycard_cacellPay).performClick();
		// A slip number of 123 is refused with a toast and nothing is started.
		assertEquals("请核对到达联是否正确！", ShadowToast.getTextOfLatestToast());
		assertNull(shadow.getNextStartedActivityForResult());

		((EditText) pay.findViewById(R.id.et_paybycard_arrive)).setText("5000000099001");
		// The slip 5000000099001 is accepted: its first ten digits, 5000000099, go out as orderNo
		// and the reference number as oldTrace.
		pay.findViewById(R.id.btn_paybycard_cacellPay).performClick();
		ShadowActivity.IntentForResult cancel = shadow.getNextStartedActivityForResult();
		assertEquals(12, cancel.requestCode);
		assertEquals("000123456789", cancel.intent.getStringExtra("oldTrace"));
		assertEquals("5000000099", cancel.intent.getStringExtra("orderNo"));
		Intent answer = new Intent().putExtra("amount", "000000001000").putExtra("cardNo", "6222********1234")
				.putExtra("traceNo", "000124").putExtra("referenceNo", "000123456790").putExtra("type", "消费撤销")
				.putExtra("date", "0102").putExtra("time", "101010").putExtra("terminalId", "T0000001")
				.putExtra("merchantId", "M000000000001"); // what the payment app answers
		// The payment app's answer is delivered as an OK result for the cancel's intent.
		shadow.receiveResult(cancel.intent, Activity.RESULT_OK, answer);
		TestSupport.settle(100);
		// The answer sets the card flag of that waybill to N.
		assertEquals("N", new CModuleDA().executeDataSelectRtnStr("select swipingcard from T_PDAM_DERYINFO where WBLCODE='5000000099'"));
	}

	/** Traffic counted between two samples shows as today's mobile and wifi use; the hub opens the app and per-app screens. */
	@Test
	public void trafficStatisticsCountUseBetweenSamples() {
		// Starting counters: 1000 mobile and 5000 total received bytes.
		ShadowTrafficStats.setMobileRxBytes(1000);
		ShadowTrafficStats.setTotalRxBytes(5000);
		ActivityController<MainTrafficStaticsActivity> c = Robolectric.buildActivity(MainTrafficStaticsActivity.class,
				AssistGrid.tap(R.string.maintrafficstatistics)).setup();
		MainTrafficStaticsActivity main = c.get();
		// The first sample reads 0B/s and becomes the base that later use is measured from.
		awaitText(main, R.id.cur_interval, "0B/s"); // the first sample is stored as the base
		ShadowTrafficStats.setMobileRxBytes(1000 + 2048);
		// 2048 more mobile bytes and 3072 more bytes in total.
		ShadowTrafficStats.setTotalRxBytes(5000 + 2048 + 1024);
		// Pausing and resuming takes a second sample.
		c.pause().resume();
		awaitText(main, R.id.day_mobile, "2.00KB");
		assertEquals("2.00KB", text(main, R.id.day_mobile));
		// Mobile use is 3048 − 1000 = 2048 bytes, or 2.00KB; wifi is total use minus mobile, 3072
		// − 2048 = 1024 bytes, or 1.00KB.
		assertEquals("1.00KB", text(main, R.id.day_wifi));
		assertEquals("2.00KB", text(main, R.id.total_mobile));

		main.findViewById(R.id.express_flow).performClick();
		Intent express = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(ExpressTrafficStaticsActivity.class.getName(), express.getComponent().getClassName());
		ExpressTrafficStaticsActivity app = Robolectric.buildActivity(ExpressTrafficStaticsActivity.class, express).setup().get();
		// The app's own traffic shows as 0B.
		awaitText(app, R.id.total_flow, "0B");
		assertEquals("0B", text(app, R.id.total_flow));
		main.findViewById(R.id.allapp_detail).performClick();
		assertEquals(ShowAllAppDataActivity.class.getName(),
				Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static void awaitText(Activity a, int id, String expected) {
		AssistGrid.await(() -> expected.equals(text(a, id)));
	}

	/**
	 * Puts a fix stamped now into the shadow LocationManager as the GPS provider's last known
	 * location.
	 */
	private static void locate(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Taps the first address and confirms the collection. */
	private static void confirmFirstRow(AddressCollectActivity collect) {
		ListView rows = (ListView) collect.findViewById(R.id.lsv_address_collect);
		rows.getAdapter().getView(0, null, rows).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirms with the dialog's positive button.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void insert(String sql, Object... args) {
		// Runs on the business database opened through DBHelper, with args bound to the ?
		// placeholders in order.
		DBHelper.openDatabase().execSQL(sql, args);
	}

	private static String now() {
		// Local time as yyyy-MM-dd HH:mm:ss; the statistics test slices it to check the date
		// shown.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
