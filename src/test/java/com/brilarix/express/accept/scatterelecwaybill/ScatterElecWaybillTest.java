/*
 * Drives the walk-in e-waybill billing screen and the label-reprint screen against the stub
 * BusinessServer. A fake Bluetooth printer captures every byte it is sent. setUp starts from a
 * deleted database and logs in courier 10001. It then selects the bonded "Z2" device on the
 * settings screen and gives that device's socket shadow a capturing output stream and preloaded
 * answers. Each test seeds server state under the state's lock, drives views, and polls with
 * TestSupport.settle until a field, toast, popup or submission appears. It then checks what the
 * server queued under received.queued.ACCT_17, the local order row, and the printed bytes.
 */
package com.brilarix.express.accept.scatterelecwaybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.accept.billing.DestinationSelectActivity;
import com.brilarix.express.accept.neworder.OrderPendingActivity;
import com.brilarix.express.accept.neworder.ToManageOrderListActivity;
import com.brilarix.express.accept.neworder.entity.OrderEntity;
import com.brilarix.express.accept.scatterelecwaybill.activity.ScatterElecWaybillActivity;
import com.brilarix.express.accept.scatterelecwaybill.dao.ScatterElecWaybillcodeDao;
import com.brilarix.express.accept.scatterreprint.RePrintLabelActivity;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.system.async.service.task.manager.TaskHelper;
import com.brilarix.express.system.ui.framework.activity.AccpetGridActivity;
import com.brilarix.express.system.ui.framework.activity.SettingActityty;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.stub.server.BusinessServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 散客电子运单 from a walk-in order, billed and printed (打印); 散单补打标签 refused for a waybill never billed. */
@RunWith(RobolectricTestRunner.class)
public class ScatterElecWaybillTest {
	/**
	 * Expected strings are encoded with GBK so they can be matched byte for byte against the raw
	 * printer output.
	 */
	private static final Charset GBK = Charset.forName("GBK");
	private BusinessServer server;
	private ServiceController<TaskHelper> tasks;
	/**
	 * Filled by the socket's overridden write. The billing test searches it with indexOf, and both
	 * refusal tests require it to stay at size 0.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void setUp() throws Exception {
		// Removing the database file makes each test start without local rows left by an earlier
		// one, such as an order already billed.
		new File(DBHelper.DATABASE_NAME).delete();
		TestSupport.useUrovoScanner();
		server = TestSupport.startServer();
		TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
		// Created before any screen runs and destroyed first in tearDown, before the server stops.
		tasks = Robolectric.buildService(TaskHelper.class).create();
		// the printer in settings is a three-in-one label printer: it answers the model query with
		// "Z2" and its status query with the frame 1D 99 <0: ready> FF
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:AA:BB:CD");
		Shadows.shadowOf(device).setName("Z2");
		Shadows.shadowOf(adapter).setEnabled(true);
		Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		SettingActityty settings = Robolectric.buildActivity(SettingActityty.class).setup().get();
		settings.findViewById(R.id.btn_printer_select).performClick();
		// The dialog's content_list is read before settling; settle(0) then runs pending
		// main-looper work so the list has child views before getChildAt(0) is clicked.
		ListView rows = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		TestSupport.settle(0);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The shadow of the device's RFCOMM socket is prepared here, before any print, so later
		// writes go to printed instead of a real connection.
		ShadowBluetoothSocket printer = Shadow.extract(device.createRfcommSocketToServiceRecord(UUID.randomUUID()));
		printer.setOutputStream(new PipedOutputStream() {
			@Override
			public void write(byte[] b, int off, int len) {
				printed.write(b, off, len);
			}
		});
		// Both answers are queued at once, ahead of any query the app sends.
		printer.getInputStreamFeeder().write(new byte[] { 'Z', '2', 0x1d, (byte) 0x99, 0, (byte) 0xff });
	}

	@After
	public void tearDown() {
		// The service is destroyed before the server stops.
		tasks.destroy();
		server.stop();
	}

	@Test
	public void aWalkInOrderIsBilledAsAnEwaybillAndItsLabelPrinted() throws Exception {
		walkInOrder("DD20240009");
		// open needs the order seeded on the server first, because it waits for the refreshed
		// pending list to reach three rows.
		ScatterElecWaybillActivity bill = open("DD20240009");
		assertEquals("标准快递", text(bill, R.id.tv_scatter_produType));
		// The order was seeded with payType CASH, which the screen is expected to show as 现金.
		assertEquals("现金", text(bill, R.id.tv_scatter_payway));
		TestSupport.scan("7000000001"); // ACCT_ADAPTER_64: the number is unused
		// Polls up to 40 settle(100) rounds; if the field never fills, the assertion after the
		// loop fails with an empty string.
		for (int i = 0; i < 40 && text(bill, R.id.scatter_waybillcode).isEmpty(); i++) {
			TestSupport.settle(100);
		}
		assertEquals("7000000001", text(bill, R.id.scatter_waybillcode));
		// the income department from the server's list (ACCT_37), the destination from the base data
		bill.findViewById(R.id.scatter_receiver_depature).performClick();
		// The department list appears as a popup window. The loop keeps asking the shadow
		// application for the latest one until it is non-null.
		PopupWindow pop = null;
		for (int i = 0; i < 40 && pop == null; i++) {
			TestSupport.settle(100);
			pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		}
		ListView depts = (ListView) pop.getContentView();
		// A fresh row view for position 0 is built and passed to performItemClick, choosing the
		// first department the server listed.
		depts.performItemClick(depts.getAdapter().getView(0, null, depts), 0, 0);
		assertEquals("上海浦东营业部", text(bill, R.id.scatter_receiver_depature));
		chooseDestination(bill);
		// priced at 2 kg first, then corrected back to the order's 1.2 kg: the bill follows the correction
		for (String kg : new String[] { "2", "1.2" }) {
			((EditText) bill.findViewById(R.id.et_scatter_produweight)).setText(kg);
			bill.findViewById(R.id.btn_scatter_calculate).performClick();
			// Waits only while the total field is empty; the value it ends with is read as the
			// billed total below.
			for (int i = 0; i < 40 && text(bill, R.id.et_costtotal).isEmpty(); i++) {
				TestSupport.settle(100);
			}
		}
		// Kept as text so it can be compared with the submitted freight as a double and searched
		// on the label with ".00" appended. For example, a total of 18 is looked for as 18.00.
		String total = text(bill, R.id.et_costtotal);
		bill.findViewById(R.id.accept_btn_print).performClick(); // submits, then prints what ACCT_07 answers
		JsonNode sent = null;
		// The submission is found by polling the server's ACCT_17 queue for a body whose wblCode
		// is the scanned number.
		for (int i = 0; i < 40 && sent == null; i++) {
			TestSupport.settle(100);
			sent = submitted("7000000001");
		}
		assertEquals("DD20240009", sent.path("orderCode").asText());
		assertEquals("W0200", sent.path("destinationCode").asText());
		assertEquals("W0001", sent.path("expressOrgCode").asText());
		assertEquals("CH", sent.path("paidType").asText());
		// A delta of 0 demands exactly 1.2, the corrected weight, not the 2 kg priced first.
		assertEquals(1.2, sent.path("weight").asDouble(), 0);
		assertEquals(Double.parseDouble(total), sent.path("freight").asDouble(), 0);
		assertEquals("李先生", sent.path("consigneeContactPerson").asText());
		for (int i = 0; i < 40 && !ShadowToast.showedToast("提交成功,正在准备打印,请稍等"); i++) {
			TestSupport.settle(100);
		}
		assertTrue(ShadowToast.showedToast("提交成功,正在准备打印,请稍等"));
		// the order is billed on the handheld too
		OrderEntity order = new ScatterElecWaybillcodeDao().getOrderEntity("DD20240009");
		assertEquals(4, order.getStatus());
		assertEquals("7000000001", order.getWayBill());
		// the label: the receiver's mobile, the destination department, the total as billed
		for (int i = 0; i < 100 && indexOf(printed.toByteArray(), "已视检".getBytes(GBK)) < 0; i++) {
			TestSupport.settle(100);
		}
		byte[] out = printed.toByteArray();
		assertTrue(indexOf(out, "7000000001".getBytes(GBK)) > 0);
		assertTrue(indexOf(out, "13900000009".getBytes(GBK)) > 0);
		assertTrue(indexOf(out, "广州天河营业部-".getBytes(GBK)) > 0);
		assertTrue(indexOf(out, (total + ".00").getBytes(GBK)) > 0);
	}

	@Test
	public void aWaybillThatWasNotBilledHasNoLabelToReprint() {
		// tile returns the intent the 收件 grid started, so the reprint screen opens as it would
		// from that grid.
		RePrintLabelActivity reprint = Robolectric.buildActivity(RePrintLabelActivity.class, tile(R.string.scatterrepint_name))
				.setup().get();
		((EditText) reprint.findViewById(R.id.scan_barcode)).setText("7000000002");
		reprint.findViewById(R.id.btn_fitreprintlabel_print).performClick();
		// String.valueOf turns a missing toast (null) into "null", so the loop keeps waiting
		// instead of failing on contains.
		for (int i = 0; i < 40 && !String.valueOf(ShadowToast.getTextOfLatestToast()).contains("未开单"); i++) {
			TestSupport.settle(100);
		}
		assertTrue(ShadowToast.getTextOfLatestToast().contains("运单7000000002未开单"));
		// Nothing may be queued under ACCT_17 for the refused number.
		assertNull(submitted("7000000002"));
		assertEquals(0, printed.size());
	}

	@Test
	public void aRouteWithoutAKnownDepartmentBetweenItsEndsIsReported() {
		// a billed e-waybill, and the server has renamed the transfer centers on its route since the
		// handheld downloaded its base data
		synchronized (server.state()) {
			for (JsonNode row : server.state().path("baseData").path("tables").path("T_PDA_DEPT").path("rows")) {
				// Rows whose column 6 is "N" get 新 prefixed to column 2, so their names no longer
				// match the handheld's downloaded base data.
				if ("N".equals(row.get(6).asText())) {
					((ArrayNode) row).set(2, "新" + row.get(2).asText());
				}
			}
			// The waybill is seeded as already billed, so the reprint screen gets past the 未开单
			// check and the refusal must come from the route.
			server.state().withObjectProperty("received").withObjectProperty("queued").withArrayProperty("ACCT_17")
					.addObject().putObject("body").put("wblCode", "7000000003").put("expressOrgCode", "W0001")
					.put("destinationCode", "W0200").put("transType", "PACKAGE").put("phoneNum", "13900000009")
					.put("shipperCustomerMobilephone", "13800000008").put("pieces", 1).put("paidType", "CH");
		}
		RePrintLabelActivity reprint = Robolectric.buildActivity(RePrintLabelActivity.class, tile(R.string.scatterrepint_name))
				.setup().get();
		((EditText) reprint.findViewById(R.id.scan_barcode)).setText("7000000003");
		reprint.findViewById(R.id.btn_fitreprintlabel_print).performClick();
		for (int i = 0; i < 40 && !ShadowToast.showedToast("走货路径有误"); i++) {
			TestSupport.settle(100);
		}
		assertTrue(ShadowToast.showedToast("走货路径有误"));
		// A route error must stop the print before any byte reaches the printer.
		assertEquals(0, printed.size());
	}

	/** A walk-in (e-waybill) order of the courier waiting on the server. */
	private void walkInOrder(String code) {
		synchronized (server.state()) {
			ObjectNode o = server.state().withArrayProperty("pickupOrders").addObject();
			o.put("courier", "10001");
			ObjectNode order = server.state().path("pickupOrders").get(0).path("order").deepCopy();
			order.put("orderCode", code).put("taskCode", "T" + code).put("waybillType", "2").put("payType", "CASH")
					.put("weight", "1.2").put("receiver", "李先生").put("receiverPhone", "13900000009")
					.put("goodsName", "衣服").put("serverType", "");
			o.set("order", order);
		}
	}

	/** Pulls the orders into the pending list, opens the order and taps 扫描开单. */
	private ScatterElecWaybillActivity open(String code) {
		// The pull-to-refresh list is the last child of ll_toManageOrder_parent; pulling it
		// fetches the courier's orders, and the loop waits for at least three rows.
		ToManageOrderListActivity list = Robolectric.buildActivity(ToManageOrderListActivity.class).setup().get();
		ViewGroup parent = (ViewGroup) list.findViewById(R.id.ll_toManageOrder_parent);
		PullToRefreshListView pull = (PullToRefreshListView) parent.getChildAt(parent.getChildCount() - 1);
		pull.doPullRefreshing(true, 0);
		for (int i = 0; i < 40 && pull.getRefreshableView().getAdapter().getCount() < 3; i++) {
			TestSupport.settle(100);
		}
		Intent detail = new Intent(list, OrderPendingActivity.class).putExtra("orderNum", code);
		OrderPendingActivity pending = Robolectric.buildActivity(OrderPendingActivity.class, detail).setup().get();
		// opening the order tells the server it is being picked up (ACCT_57) and marks it read
		JsonNode o = server.state().path("pickupOrders").get(3);
		for (int i = 0; i < 40 && !"PICKUPING".equals(o.path("state").asText()); i++) {
			TestSupport.settle(100);
		}
		// An extra settle so the detail screen has handled the server's answer before the button's
		// visibility is read.
		TestSupport.settle(300);
		View scatter = pending.findViewById(R.id.btn_scatter_billing);
		assertEquals(View.VISIBLE, scatter.getVisibility());
		scatter.performClick();
		// The scatter-billing tap only records the intent; the billing activity is built from it
		// by hand.
		Intent next = Shadows.shadowOf(pending).getNextStartedActivity();
		return Robolectric.buildActivity(ScatterElecWaybillActivity.class, next).setup().get();
	}

	/** Destination 广东省 > 广州市 > 天河区 (广州天河营业部). */
	private static void chooseDestination(Activity bill) {
		// Walks three levels of the destination picker. At each level it clicks the first row
		// whose text starts with the name. If performItemClick finds no item listener it returns
		// false, so the row's own click handler is tried instead. The picker's result code and
		// intent are then handed back to the bill screen.
		bill.findViewById(R.id.tv_scatter_destination).performClick();
		Intent toDest = Shadows.shadowOf(bill).getNextStartedActivity();
		DestinationSelectActivity dest = Robolectric.buildActivity(DestinationSelectActivity.class, toDest).setup().get();
		for (String name : new String[] { "广东省", "广州市", "天河区" }) {
			ListView rows = (ListView) dest.findViewById(R.id.lv_destination);
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				View row = rows.getAdapter().getView(i, null, rows);
				if (((TextView) row.findViewById(R.id.tv_destination_item)).getText().toString().startsWith(name)) {
					if (!rows.performItemClick(row, i, i)) {
						row.performClick();
					}
					break;
				}
			}
		}
		Shadows.shadowOf(bill).receiveResult(toDest, Shadows.shadowOf(dest).getResultCode(),
				Shadows.shadowOf(dest).getResultIntent());
	}

	/** Taps the tile with that title on the 收件 grid; returns the intent it started. */
	private static Intent tile(int title) {
		// The grid is set up and paused before its tiles are tapped.
		AccpetGridActivity grid = Robolectric.buildActivity(AccpetGridActivity.class).setup().pause().get();
		GridView gv = (GridView) grid.findViewById(R.id.GridViewId);
		for (int i = 0; i < gv.getAdapter().getCount(); i++) {
			View t = gv.getAdapter().getView(i, null, gv);
			// A tile is matched when its view id equals the title string resource id. There is no
			// break, so every matching tile is clicked.
			if (t.getId() == title) {
				gv.performItemClick(t, i, i);
			}
		}
		return Shadows.shadowOf(grid).getNextStartedActivity();
	}

	/**
	 * Returns the first queued ACCT_17 body with that waybill code, or null while none has
	 * arrived. Callers poll on the null.
	 */
	private JsonNode submitted(String wbl) {
		synchronized (server.state()) {
			for (JsonNode q : server.state().path("received").path("queued").path("ACCT_17")) {
				if (wbl.equals(q.path("body").path("wblCode").asText())) {
					return q.path("body");
				}
			}
		}
		return null;
	}

	/**
	 * Plain search for the first position where all of what matches. For example, in {1,2,3} the
	 * pattern {2,3} returns 1; with no match it returns -1, and an empty pattern returns 0.
	 */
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

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
