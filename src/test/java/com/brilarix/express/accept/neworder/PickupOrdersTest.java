/*
 * Drives the courier's pick-up order screens end to end under Robolectric against a stub business
 * server. Each test logs a courier in and then clicks through the activities. Most tests do this
 * through pendingList, which starts the TaskHelper service and pull-refreshes the pending list
 * until two orders show. Tests check both the views and the server's recorded state, that is its
 * pickupOrders and the requests it received under received. The fields server, tasks and list are
 * shared by the helpers and tearDown. Asynchronous work is awaited by loops of up to 40
 * TestSupport.settle rounds that stop early once the condition holds; the assertion after each
 * loop fails the test if it never did.
 */
package com.brilarix.express.accept.neworder;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.accept.acceptedorder.AcceptedOrderActivity;
import com.brilarix.express.accept.acceptedorder.OrderAcceptedDetailsActivity;
import com.brilarix.express.accept.billing.BillingTest;
import com.brilarix.express.accept.billing.NoOrderAcceptActivity;
import com.brilarix.express.accept.billing.PayOrderActivity;
import com.brilarix.express.accept.billing.dao.NoOrderBillingDaoImpl;
import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.accept.finishaccept.FinishAcceptActivity;
import com.brilarix.express.accept.neworder.entity.OrderEntity;
import com.brilarix.express.accept.neworder.service.OrderManagerImpl;
import com.brilarix.express.accept.neworder.service.RemindListener;
import com.brilarix.express.accept.orderback.BackOrderActivity;
import com.brilarix.express.accept.orderback.OrderBackDetailsActivity;
import com.brilarix.express.accept.reprint.ReLabelPrintActivity;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.system.async.service.task.manager.TaskHelper;
import com.brilarix.express.system.gaode.location.GDGpsLocationService;
import com.brilarix.express.system.ui.framework.activity.AccpetGridActivity;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.stub.server.BusinessServer;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pick-up orders: background pull, pending list, order detail jobs, accepted / returned lists, finishing. */
@RunWith(RobolectricTestRunner.class)
public class PickupOrdersTest {
	/**
	 * Every test starts it, directly or through pendingList, because tearDown stops it without
	 * checking for null.
	 */
	BusinessServer server;
	/**
	 * Controller of the background task service; it is null in a test that never built it, and
	 * tearDown destroys it only when present.
	 */
	ServiceController<TaskHelper> tasks;
	/**
	 * The most recently built pending-list activity; row, rowText, open and list() all read from
	 * it, so rebuilding it changes what they see.
	 */
	ToManageOrderListActivity list;

	/** A fresh install: the business database of an earlier test in this JVM is gone. */
	@Before
	public void freshBusinessDatabase() {
		// Runs before every test, so bills, reminders and order states saved by an earlier test do
		// not shift counts such as 未处理订单：2.
		new File(DBHelper.DATABASE_NAME).delete();
	}

	@After
	public void tearDown() {
		if (tasks != null) {
			tasks.destroy();
		}
		server.stop();
	}

	@Test
	public void backgroundPullBringsSeedOrdersToTheGridBadgeNotificationAndList() {
		server = TestSupport.startServer();
		TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
		AccpetGridActivity grid = Robolectric.buildActivity(AccpetGridActivity.class).setup().get();
		GridView gv = (GridView) grid.findViewById(R.id.GridViewId);
		View tile = gv.getAdapter().getView(0, null, gv);
		TextView badge = (TextView) tile.findViewById(R.id.tv_badgeview_text);
		// The badge reads 0 before the service runs, so the later value can only come from the
		// background pull.
		assertEquals("0", badge.getText().toString());

		// Starting the service begins the pull; the loop below waits up to 40 × 250 ms = 10 s
		// while the badge still shows 0.
		tasks = Robolectric.buildService(TaskHelper.class).create().startCommand(0, 1);
		for (int i = 0; i < 40 && "0".equals(badge.getText().toString()); i++) {
			TestSupport.settle(250);
		}
		assertEquals("2", badge.getText().toString());
		// Pulling marks only this courier's seed orders PDA_ACCEPT on the server and leaves the
		// other courier's order state empty.
		for (JsonNode o : server.state().path("pickupOrders")) {
			boolean mine = "10001".equals(o.path("courier").asText());
			assertEquals(mine ? "PDA_ACCEPT" : "", o.path("state").asText());
		}
		Notification n = Shadows.shadowOf((NotificationManager) grid.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		assertEquals("新接到订单：2，未处理订单：2", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(ToManageOrderListActivity.class.getName(),
				Shadows.shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// Robolectric does not launch the started activity itself, so the intent the tile click
		// started is replayed into a built activity.
		gv.performItemClick(tile, 0, 0);
		list = Robolectric.buildActivity(ToManageOrderListActivity.class, Shadows.shadowOf(grid).getNextStartedActivity())
				.setup().get();
		assertEquals("未处理订单：2", text(list, R.id.tv_toManageOrder_orderCount));
		assertEquals("DD20240002", rowText(0, R.id.tv_tomanageList_orderNum)); // 裹裹 orders first
		assertEquals("王先生", rowText(1, R.id.tv_tomanageList_customer));
	}

	@Test
	public void refreshOpenCallAndStartBillingIncluding裹裹CodeCheck() {
		pendingList("10001");
		// call the customer: number confirmation, dial, count
		row(1).findViewById(R.id.img_tomanageList_phoneIcon).performClick();
		popupButton(R.id.btn_confirm);
		Intent dial = Shadows.shadowOf(list).getNextStartedActivity();
		assertEquals("tel:13800000001", dial.getData().toString());
		assertEquals("1", rowText(1, R.id.tv_tomanageList_phoneCount));

		// Row 1 is the ordinary order DD20240001. Opening it makes the app report PICKUPING to the
		// server, which the loop polls.
		OrderPendingActivity detail = open(1);
		assertEquals("王先生", text(detail, R.id.tv_orderdetail_customerName));
		assertEquals("标准快递", text(detail, R.id.tv_orderdetail_orderType));
		for (int i = 0; i < 40 && !"PICKUPING".equals(order("DD20240001").path("state").asText()); i++) {
			TestSupport.settle(100);
		}
		assertEquals("PICKUPING", order("DD20240001").path("state").asText());
		// The status report runs on a thread whose stack contains OrderManagerImpl; waiting for it
		// to end keeps it from running on into the billing steps or a later test.
		for (int i = 0; i < 40 && statusThreadAlive(); i++) {
			TestSupport.settle(100);
		}
		assertFalse("the status report's thread ends", statusThreadAlive());
		detail.findViewById(R.id.btn_orderPending_billing).performClick();
		Intent bill = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(NoOrderAcceptActivity.class.getName(), bill.getComponent().getClassName());
		assertEquals("DD20240001", ((OrderEntity) bill.getSerializableExtra("detail")).getOrderCode());
		// The billing screen built from the intent does not finish at once, so it took the order
		// passed as detail.
		assertFalse(Robolectric.buildActivity(NoOrderAcceptActivity.class, bill).setup().get().isFinishing());

		// 裹裹: the customer's code has not come back (ACCT_63), so the courier types it (ACCT_54)
		OrderPendingActivity gg = open(0);
		gg.findViewById(R.id.btn_orderPending_billing).performClick();
		AlertDialog codeDialog = null;
		// Polls until the latest alert dialog is the one holding tv_time, since the code dialog
		// appears only after an asynchronous step.
		for (int i = 0; i < 40 && (codeDialog == null || codeDialog.findViewById(R.id.tv_time) == null); i++) {
			TestSupport.settle(100);
			codeDialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertTrue(((TextView) codeDialog.findViewById(R.id.tv_time)).getText().toString().contains("验证码"));
		((EditText) codeDialog.findViewById(R.id.et_yzm)).setText("5678");
		codeDialog.findViewById(R.id.but_submit).performClick();
		bill = TestSupport.waitForStart(gg);
		assertEquals(NoOrderAcceptActivity.class.getName(), bill.getComponent().getClassName());
		assertFalse(Robolectric.buildActivity(NoOrderAcceptActivity.class, bill).setup().get().isFinishing());
		// The server flags the order as verified once it has received the typed code 5678.
		assertTrue(order("DD20240002").path("ggVerified").asBoolean());
	}

	@Test
	public void returnedOrderLeavesTheListAndShowsAmongReturnedOrders() {
		pendingList("10001");
		OrderPendingActivity detail = open(1);
		detail.findViewById(R.id.btn_orderPending_orderReturn).performClick();
		// Picks this reason in the selection dialog and confirms. The server then gets
		// CONTACT_NO_CUSTOMER with AGAIN_PICKUP and clears the order's courier.
		choose("联系不上客户");
		assertEquals("退回成功！", ShadowToast.getTextOfLatestToast());
		JsonNode sent = waitFor("orderReturns");
		assertEquals("CONTACT_NO_CUSTOMER", sent.path("body").path("backReason").asText());
		assertEquals("AGAIN_PICKUP", sent.path("body").path("orderStatus").asText());
		assertEquals("", order("DD20240001").path("courier").asText());

		// A fresh list shows one pending order, because the returned one has left it.
		list = Robolectric.buildActivity(ToManageOrderListActivity.class).setup().get();
		assertEquals("未处理订单：1", text(list, R.id.tv_toManageOrder_orderCount));
		BackOrderActivity back = Robolectric.buildActivity(BackOrderActivity.class).setup().get();
		assertEquals("1", text(back, R.id.tv_backordernum));
		ListView lv = (ListView) back.findViewById(R.id.lv_backorder);
		View r = lv.getAdapter().getView(0, null, lv);
		assertEquals("联系不上客户", ((TextView) r.findViewById(R.id.tv_orderback_returnreason)).getText().toString());
		lv.performItemClick(r, 0, 0);
		OrderBackDetailsActivity d = Robolectric
				.buildActivity(OrderBackDetailsActivity.class, Shadows.shadowOf(back).getNextStartedActivity()).setup().get();
		assertEquals("DD20240001", text(d, R.id.tv_orderCode));
		// The return time begins with today's date in yyyy-MM-dd, so the return was stored locally
		// when it was made.
		assertTrue(text(d, R.id.tv_returnTime).startsWith(DateUtils.convertDateToString(new Date(), "yyyy-MM-dd")));
	}

	@Test
	public void returningForAnOtherReasonNeedsARemark() {
		pendingList("10001");
		OrderPendingActivity detail = open(1);
		detail.findViewById(R.id.btn_orderPending_orderReturn).performClick();
		choose("其他");
		// Choosing 其他 leaves a remark popup open, and confirming it with an empty remark is
		// refused.
		popupButton(R.id.btn_confirm);
		assertEquals("备注不能为空", ShadowToast.getTextOfLatestToast());
		// After half a second the server still has no orderReturns record and the order still
		// belongs to 10001, so the refusal sent nothing.
		TestSupport.settle(500);
		assertTrue(server.state().path("received").path("orderReturns").isMissingNode());
		assertEquals("10001", order("DD20240001").path("courier").asText());

		// The same popup is still open; once the remark is filled in, confirming succeeds.
		PopupWindow pop = popup();
		((EditText) pop.getContentView().findViewById(R.id.edt_returnReason)).setText("客户改约明天");
		popupButton(R.id.btn_confirm);
		assertEquals("退回成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("客户改约明天", waitFor("orderReturns").path("body").path("remark").asText());
	}

	@Test
	public void forwardedOrderGoesToTheOtherCourierWhoCannotForwardItAgain() {
		pendingList("10001");
		OrderPendingActivity detail = open(1);
		detail.findViewById(R.id.btn_orderPending_transpond).performClick();
		// The transfer screen starts only after an asynchronous step, so the test waits for the
		// started intent.
		Intent next = TestSupport.waitForStart(detail);
		TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, next).setup().get();
		ListView couriers = (ListView) transfer.findViewById(R.id.lv_transferList);
		// Only one other courier is offered; it is the one the order goes to, 10002.
		assertEquals(1, couriers.getAdapter().getCount());
		couriers.performItemClick(couriers.getAdapter().getView(0, null, couriers), 0, 0);
		transfer.findViewById(R.id.btn_transfer_confirm).performClick();
		assertEquals("转发成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("ORDER_FORWARD", waitFor("orderReturns").path("body").path("optState").asText());
		assertEquals("10002", order("DD20240001").path("courier").asText());

		// Courier 10002 now has two pending orders, and the forwarded one can be in either row, so
		// the row is chosen by order code.
		pendingList("10002");
		assertEquals("未处理订单：2", text(list, R.id.tv_toManageOrder_orderCount));
		int row = "DD20240001".equals(rowText(0, R.id.tv_tomanageList_orderNum)) ? 0 : 1;
		open(row).findViewById(R.id.btn_orderPending_transpond).performClick();
		// The order came from 10001 by forwarding, so a second forward is refused with a toast
		// naming that courier.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("工号:10001转发过来的，不能再转发"));
	}

	@Test
	public void pickupAddressIsCollectedFromTheCurrentPosition() {
		pendingList("10001");
		GDGpsLocationService.mLocationClient = null; // the SDK client of an earlier test's app
		// A GPS last-known location on the shadow LocationManager is what the gather button reads
		// as the current position.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2);
		here.setLongitude(121.6);
		LocationManager lm = (LocationManager) list.getSystemService(Context.LOCATION_SERVICE);
		Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		OrderPendingActivity detail = open(1);
		detail.findViewById(R.id.btn_orderPending_gather).performClick();
		TestSupport.settle(200);
		PopupWindow pop = popup();
		assertTrue(((TextView) pop.getContentView().findViewById(R.id.tv_currentAddress)).getText().toString()
				.startsWith("上海市浦东新区张江路188号，经度："));
		popupButton(R.id.btn_confirm);
		assertEquals("地址采集成功！", ShadowToast.getTextOfLatestToast());
		// After a successful collection the button is disabled, so an address cannot be collected
		// twice for the order.
		assertFalse(detail.findViewById(R.id.btn_orderPending_gather).isEnabled());
		JsonNode sent = null;
		for (int i = 0; i < 40 && sent == null; i++) {
			TestSupport.settle(100);
			// The request is queued as ACCT_23; a missing or empty queue has size 0, which keeps
			// the loop polling.
			JsonNode q = server.state().path("received").path("queued").path("ACCT_23");
			sent = q.size() > 0 ? q.get(0).path("body") : null;
		}
		assertEquals("DD20240001", sent.path("billNo").asText());
		assertEquals("KD_PK", sent.path("addressType").asText());
	}

	@Test
	public void pickupReminderIsSetAndNotifiedWhenDue() {
		TimeZone real = TimeZone.getDefault();
		// HH:mm reminders wrap at midnight: the test runs where it is about noon
		int noon = (int) (12 * 3600000L - System.currentTimeMillis() % 86400000L);
		try {
			// Changed only inside try, so finally always restores the real zone for later tests.
			TimeZone.setDefault(new SimpleTimeZone(noon, "noon"));
			pendingList("10001");
			OrderPendingActivity detail = open(1);
			// set it an hour ago: half an hour after that it is due
			TimeZone.setDefault(new SimpleTimeZone(noon - 3600000, "an hour earlier"));
			detail.findViewById(R.id.btn_orderPending_remindSetting).performClick();
			choose("0.5小时");
			// The reminder was set at what read as 11:00 with 0.5 h, which is 11:30, so it is
			// already overdue at noon.
			TimeZone.setDefault(new SimpleTimeZone(noon, "noon"));
			String reminder = ((TextView) detail.findViewById(R.id.btn_orderPending_remindSetting)).getText().toString();
			assertTrue(reminder.startsWith("当前提醒时间："));
			list = Robolectric.buildActivity(ToManageOrderListActivity.class).setup().get();
			// The reminder shows on row 1 of a freshly built list, so it was saved, not only shown
			// on the detail screen.
			assertEquals(View.VISIBLE, row(1).findViewById(R.id.tv_tomanageList_remindTime).getVisibility());
			// opened again, the read order shows its reminder and bills with its read time
			detail = open(1);
			assertEquals(reminder, ((TextView) detail.findViewById(R.id.btn_orderPending_remindSetting)).getText().toString());
			detail.findViewById(R.id.btn_orderPending_billing).performClick();
			assertFalse(Robolectric.buildActivity(NoOrderAcceptActivity.class, Shadows.shadowOf(detail).getNextStartedActivity())
					.setup().get().isFinishing());

			((AudioManager) list.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
			// Runs the overdue check once directly instead of waiting for its schedule; its
			// notification has id 1, with the ringer silent just before.
			new RemindListener().execute();
			Notification n = Shadows.shadowOf((NotificationManager) list.getSystemService(Context.NOTIFICATION_SERVICE))
					.getNotification(1);
			assertEquals("接货提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("您有1条订单超出提醒时间"));
		} finally {
			TimeZone.setDefault(real);
		}
	}

	@Test
	public void acceptedOrdersOfTodayShowTheBilledOrderAndReprint() {
		pendingList("10001");
		// from the order's detail with a reminder set: billed, paid in cash and submitted
		OrderPendingActivity detail = open(1);
		detail.findViewById(R.id.btn_orderPending_remindSetting).performClick();
		choose("0.5小时");
		detail.findViewById(R.id.btn_orderPending_billing).performClick();
		NoOrderAcceptActivity bill = Robolectric.buildActivity(NoOrderAcceptActivity.class,
				Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
		((EditText) bill.findViewById(R.id.scan_barcode)).setText("5012345611");
		// Gives the billing screen time to react to the scanned waybill before a destination is
		// chosen.
		TestSupport.settle(600);
		BillingTest.chooseDestination(bill, "天河区"); // the districts of the order's consignee city
		BillingTest.chooseIncomeDepartment(bill);
		// Charging runs asynchronously, so the test settles before the pay button.
		bill.findViewById(R.id.btn_online_charging).performClick();
		TestSupport.settle(600);
		bill.findViewById(R.id.btn_pay_price).performClick();
		PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class, TestSupport.waitForStart(bill)).setup().get();
		pay.findViewById(R.id.btn_payCaculate_printTag).performClick();
		// Confirming the print popup submits the bill; the loop waits for it to be queued on the
		// server.
		popupButton(R.id.btn_confirm);
		JsonNode sent = null;
		for (int i = 0; i < 40 && sent == null; i++) {
			TestSupport.settle(100);
			// get(0) yields null until the first ACCT_17 request is queued, which keeps the loop
			// going.
			sent = server.state().path("received").path("queued").path("ACCT_17").get(0);
		}
		sent = sent.path("body");
		assertEquals("DD20240001", sent.path("orderCode").asText());
		// CH is the cash payment type sent for this bill.
		assertEquals("CH", sent.path("paidType").asText());
		// Adds a second bill without an order straight to the database, marked sent. The accepted
		// screen then counts two bills, one of them billed without an order.
		bill("", "5000000012");

		AcceptedOrderActivity accepted = Robolectric.buildActivity(AcceptedOrderActivity.class).setup().get();
		assertEquals("1", text(accepted, R.id.tv_activity_no_orders_billing));
		assertEquals("2", text(accepted, R.id.tv_activity_accepted));
		ListView lv = (ListView) accepted.findViewById(R.id.lv_acceptedorder);
		// Row 1 is the bill made from the order, as the assertions on the detail screen confirm.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		OrderAcceptedDetailsActivity d = Robolectric.buildActivity(OrderAcceptedDetailsActivity.class,
				Shadows.shadowOf(accepted).getNextStartedActivity()).setup().get();
		assertEquals("DD20240001", text(d, R.id.tv_ordernum));
		assertEquals("5012345611", text(d, R.id.tv_waybillcode));
		assertEquals("上海浦东营业部", text(d, R.id.tv_deptReceiving));
		d.findViewById(R.id.btn_reprint_label).performClick();
		Intent reprint = Shadows.shadowOf(d).getNextStartedActivity();
		assertEquals(ReLabelPrintActivity.class.getName(), reprint.getComponent().getClassName());
		assertEquals("5012345611", reprint.getStringExtra("waybill"));
	}

	@Test
	public void finishingAcceptanceIsRecordedAndClosesTodaysBills() {
		pendingList("10001");
		// Two order-less bills, both marked sent today, are what the finish screen lists and then
		// closes.
		bill("", "5000000021");
		bill("", "5000000022");
		FinishAcceptActivity finish = Robolectric.buildActivity(FinishAcceptActivity.class).setup().get();
		ListView lv = (ListView) finish.findViewById(R.id.billed_bill);
		assertEquals(2, lv.getAdapter().getCount());
		finish.findViewById(R.id.btn_finish_accept).performClick();
		for (int i = 0; i < 40 && !"完成接货成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
			TestSupport.settle(100);
		}
		assertEquals("完成接货成功", ShadowToast.getTextOfLatestToast());
		// The server's first acctFinish record names the courier and carries a count of 2.
		JsonNode done = server.state().path("received").path("acctFinish").get(0);
		assertEquals("10001", done.path("userCode").asText());
		assertEquals(2, done.path("openOrders").asInt());
		// After finishing, the open list's adapter is empty and a newly built screen gets no
		// adapter at all, because no open bills remain.
		assertEquals(0, lv.getAdapter().getCount());
		finish = Robolectric.buildActivity(FinishAcceptActivity.class).setup().get();
		assertNull(((ListView) finish.findViewById(R.id.billed_bill)).getAdapter());

		// The not-handled details button leads back to the pending list.
		finish.findViewById(R.id.btn_finishaccept_nothandledetail).performClick();
		assertEquals(ToManageOrderListActivity.class.getName(),
				Shadows.shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
	}

	// ------------------------------------------------------------------ helpers

	/** Logs the courier in (the background service running), opens 待处理订单 and pulls it down. */
	private void pendingList(String courier) {
		// The server is created once per test; a second call reuses it and only logs the other
		// courier in.
		if (server == null) {
			server = TestSupport.startServer();
		}
		TestSupport.login(server, courier, PdaLoginInfo.UserType.COURIER);
		if (tasks == null) {
			// Created but not started, so no background pull races the manual refresh below.
			tasks = Robolectric.buildService(TaskHelper.class).create();
		}
		list = Robolectric.buildActivity(ToManageOrderListActivity.class).setup().get();
		ViewGroup parent = (ViewGroup) list.findViewById(R.id.ll_toManageOrder_parent);
		// The pull-to-refresh view is the parent's last child; list() relies on the same layout.
		PullToRefreshListView pull = (PullToRefreshListView) parent.getChildAt(parent.getChildCount() - 1);
		pull.doPullRefreshing(true, 0);
		// Waits until both of the courier's seed orders are in the adapter; the toast then
		// confirms the refresh finished.
		for (int i = 0; i < 40 && list().getAdapter().getCount() < 2; i++) {
			TestSupport.settle(100);
		}
		assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());
	}

	private ListView list() {
		ViewGroup parent = (ViewGroup) list.findViewById(R.id.ll_toManageOrder_parent);
		return ((PullToRefreshListView) parent.getChildAt(parent.getChildCount() - 1)).getRefreshableView();
	}

	private View row(int i) {
		return list().getAdapter().getView(i, null, list());
	}

	private String rowText(int i, int id) {
		return ((TextView) row(i).findViewById(id)).getText().toString();
	}

	/** Taps the row and opens the order detail it starts. */
	private OrderPendingActivity open(int i) {
		// ll_item is the part of the row that opens the detail; the helper builds the detail from
		// the intent that click started.
		row(i).findViewById(R.id.ll_item).performClick();
		Intent next = Shadows.shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(OrderPendingActivity.class, next).setup().get();
	}

	/** Picks a line of the open selection dialog and confirms. */
	private static void choose(String name) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(R.id.content_list);
		// Clicks every line whose dictionary name matches; with no match, OK is still pressed with
		// nothing chosen.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (name.equals(((Dictionary) lv.getAdapter().getItem(i)).getDictName())) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
			}
		}
		d.findViewById(R.id.btn_ok).performClick();
	}

	/** Whether a thread started by OrderManagerImpl (the order status report) is still alive. */
	private static boolean statusThreadAlive() {
		// Scans the stacks of all live threads; a single frame from OrderManagerImpl counts as
		// alive.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().startsWith(OrderManagerImpl.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	private static PopupWindow popup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void popupButton(int id) {
		popup().getContentView().findViewById(id).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private JsonNode order(String code) {
		for (JsonNode o : server.state().path("pickupOrders")) {
			if (code.equals(o.path("order").path("orderCode").asText())) {
				return o;
			}
		}
		// Returns null when no seeded order has that code.
		return null;
	}

	/** Waits for the first record the server kept under received.<name> (async posts). */
	private JsonNode waitFor(String name) {
		// A missing name has size 0 just like an empty list, so the loop polls until the first
		// record arrives.
		for (int i = 0; i < 40 && server.state().path("received").path(name).size() == 0; i++) {
			TestSupport.settle(100);
		}
		return server.state().path("received").path(name).get(0);
	}

	/** What billing leaves for a bill the server took: the saved bill, marked sent. */
	private static ToSubmitBillingEntity bill(String orderCode, String waybill) {
		ToSubmitBillingEntity b = new ToSubmitBillingEntity();
		b.setOrderCode(orderCode);
		b.setWayBillCode(waybill);
		b.setPiece("1");
		b.setFreightList(new ArrayList<>());
		NoOrderBillingDaoImpl dao = new NoOrderBillingDaoImpl();
		dao.saveOrder(b);
		// Marks the saved bill sent with the current time, so the screens count it among today's
		// billed bills.
		dao.updateBillingSucess("'" + waybill + "'", DateUtils.convertDateToString(new Date()));
		return b;
	}
}
