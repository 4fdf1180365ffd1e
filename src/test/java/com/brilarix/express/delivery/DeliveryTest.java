/*
 * Drives the courier's delivery screens against the stub BusinessServer: the undelivered list and
 * its badge, the waybill detail, normal, abnormal and parent/child signing, send-back and
 * sign-back. setUp logs in a courier, clears the delivery and async-data tables, builds the home
 * screen, and runs by hand the init service it starts. Tests reach a sign screen through
 * openDetail, which reloads the seven-row undelivered list, taps the waybill's row and presses one
 * detail button. Results between activities are passed by hand with receiveResult around pause and
 * resume. await polls the server's received lists until the app's upload shows up, and uploaded
 * reopens the delivered list until the row is marked uploaded.
 */
package com.brilarix.express.delivery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.accept.billing.entity.DepartmentEntity;
import com.brilarix.express.accept.billing.entity.DestinationItem;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.delivery.devilerytask.DeliveriedTaskActivity;
import com.brilarix.express.delivery.devilerytask.DeliveryDetailActivity;
import com.brilarix.express.delivery.devilerytask.UndeliveryTaskActivity;
import com.brilarix.express.delivery.devilerytask.entity.DeryCrgEntity;
import com.brilarix.express.delivery.sign.AbnormalSendBackActivity;
import com.brilarix.express.delivery.sign.AbnormalSignActivity;
import com.brilarix.express.delivery.sign.CollectionRecordActivity;
import com.brilarix.express.delivery.sign.NormalSignActivity;
import com.brilarix.express.delivery.sign.ParentNormalSignActivity;
import com.brilarix.express.delivery.sign.SignBackActivity;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.system.async.service.AsyncInitService;
import com.brilarix.express.system.ui.framework.activity.HomeMainActivity;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.stub.server.BusinessServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Delivery: the courier's tasks, their detail, signing (normal, abnormal, parent/child), send-back and sign-back. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {
	/**
	 * Started fresh in each setUp and stopped in tearDown. Its state() is read and written only
	 * under its own lock.
	 */
	private BusinessServer server;
	/**
	 * Built from the login's next intent. Its tabs are read later through the reflected "manager"
	 * field.
	 */
	private HomeMainActivity home;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		TestSupport.allowEmbeddedActivities();
		// The returned intent is what login would start next; it is used to build the home screen.
		Intent next = TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
		// the business database outlives a test in this JVM: start each one without earlier tasks
		SQLiteDatabase db = DBHelper.openDatabase();
		for (String table : new String[] { "T_PDAM_DERYINFO", "T_PDAM_DERYCODE", "T_PDAM_DERY_LABELCODE",
				"T_PDAM_DERY_SIGN", "T_PDAM_DERY_PAYSAVE", "T_PDAM_ASYNCDATA" }) {
			// A null where clause deletes every row of the table.
			db.delete(table, null, null);
		}
		db.close();
		home = Robolectric.buildActivity(HomeMainActivity.class, next).setup().get();
		Intent init = null;
		// Up to 100 rounds of settle(20) wait for the home screen to request a service.
		// Robolectric only records started services, so the recorded intent is then created and
		// given one start command here.
		for (int i = 0; i < 100 && init == null; i++) {
			TestSupport.settle(20); // the home screen starts its init service (dictionaries) from a thread
			init = shadowOf(home).getNextStartedService();
		}
		Robolectric.buildService(AsyncInitService.class, init).create().startCommand(0, 1);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void tasksReachTheUndeliveredListAndTheDetail() {
		// radio_button2 switches to the delivery tab, whose grid activity is looked up by its id
		// "DeliveryGridActivity".
		home.findViewById(R.id.radio_button2).performClick();
		LocalActivityManager tabs = ReflectionHelpers.getField(home, "manager");
		GridView tiles = tabs.getActivity("DeliveryGridActivity").findViewById(R.id.GridViewId);
		View tile = tiles.getAdapter().getView(2, null, tiles);
		assertEquals("待派送任务", ((TextView) tile.findViewById(R.id.TextItemId)).getText().toString());
		// Before the list has loaded, the 待派送任务 tile's badge reads 0.
		assertEquals("0", ((TextView) tile.findViewById(R.id.tv_badgeview_text)).getText().toString());
		tiles.performItemClick(tile, 2, 2);
		// Opening the list from the tile's intent must end with all seven seeded waybills.
		ActivityController<UndeliveryTaskActivity> list = undelivered(shadowOf(home).getNextStartedActivity(), 7);
		list.pause().resume();
		TestSupport.settle(100);
		assertEquals("7", ((TextView) list.get().findViewById(R.id.tv_undelivery_goods_code)).getText().toString());
		// The same tile view, read again after the list loaded, now carries the count 7.
		assertEquals("7", ((TextView) tile.findViewById(R.id.tv_badgeview_text)).getText().toString());
		for (String task : new String[] { "PS20240101001", "PS20240101002" }) {
			// Each seeded task must get a receivedTime on the server once the list has been
			// pulled.
			assertFalse(task, str(await(() -> task(task, "receivedTime")), "receivedTime").isEmpty());
		}
		for (int i = 0; i < 2; i++) { // each call is counted on the row, which is bound again after it
			row(list.get(), "5100000002").findViewById(R.id.imge_tel_number).performClick();
			assertEquals(Intent.ACTION_CALL, shadowOf(list.get()).getNextStartedActivity().getAction());
		}
		// Two taps on the phone icon give a call count of 2 on the freshly bound row.
		assertEquals("2", ((TextView) row(list.get(), "5100000002").findViewById(R.id.tel_sum)).getText().toString());

		// A last known GPS fix is set before the detail opens, so collecting the address has a
		// position to send.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location(31.2, 121.6));
		DeliveryDetailActivity detail = Robolectric.buildActivity(DeliveryDetailActivity.class,
				tapRow(list.get(), "5100000001")).setup().get();
		assertEquals("赵一", text(detail, R.id.tv_customer_Name));
		detail.findViewById(R.id.tv_collection_address).performClick();
		popupConfirm();
		TestSupport.settle(300);
		assertEquals("已采集", text(detail, R.id.tv_collection_address));
		// task finds latitude either on the task or on its first waybill. isCollectGps is then
		// read from that same node.
		JsonNode gps = await(() -> task("PS20240101001", "latitude"));
		assertEquals("Y", str(gps, "isCollectGps"));
	}

	@Test
	public void normalSignAfterCashCollection() {
		// openDetail returns the intent the detail's normal-sign button started, so the sign
		// screen opens for that waybill.
		ActivityController<NormalSignActivity> sc = Robolectric.buildActivity(NormalSignActivity.class,
				openDetail("5100000002", R.id.btn_normal_sign)).setup();
		NormalSignActivity sign = sc.get();
		sign.findViewById(R.id.btn_normalsign_collectionrecord).performClick();
		Intent toPay = shadowOf(sign).getNextStartedActivity();
		// The sign screen is paused while the payment screen runs and is resumed after its result
		// is delivered, as when one activity covers another.
		sc.pause();
		ActivityController<CollectionRecordActivity> pc = Robolectric.buildActivity(CollectionRecordActivity.class, toPay).setup();
		// 25.0 is the amount the payment screen shows for waybill 5100000002.
		assertEquals("25.0", text(pc.get(), R.id.tv_sum));
		pc.get().findViewById(R.id.btn_collection).performClick();
		assertTrue(pc.get().isFinishing());
		pc.pause();
		// The payment screen's own result intent is handed back with RESULT_OK, so the sign screen
		// sees the cash as collected.
		shadowOf(sign).receiveResult(toPay, Activity.RESULT_OK, shadowOf(pc.get()).getResultIntent());
		sc.resume();
		popupConfirm();
		JsonNode signed = await(() -> received("signs", "5100000002"));
		assertEquals("DERY_09", str(signed, "operType"));
		assertEquals("CH", str(signed, "payType"));
		assertTrue(sign.isFinishing());
		// The delivered row for this waybill must show 按票正常签收 and, once the upload feedback
		// arrives, isUpload Y.
		assertEquals("Y", uploaded("5100000002", "按票正常签收").getIsUpload());
	}

	@Test
	public void abnormalSignWithReasonPerPiece() {
		AbnormalSignActivity sign = Robolectric.buildActivity(AbnormalSignActivity.class,
				openDetail("5100000003", R.id.btn_exception_sign)).setup().get();
		sign.findViewById(R.id.btn_abnormalsign_reason).performClick();
		choose("异常-破损");
		// The first tap adds a piece from whatever the serial field holds; the second adds 0002,
		// so the counter reads 2.
		sign.findViewById(R.id.btn_add_serinum).performClick();
		((EditText) sign.findViewById(R.id.edt_seri_num)).setText("0002");
		sign.findViewById(R.id.btn_add_serinum).performClick();
		assertEquals("2", text(sign, R.id.tv_now_pieces));
		sign.findViewById(R.id.btn_abnormal_sign_submit).performClick();
		JsonNode signed = await(() -> received("signs", "5100000003"));
		assertEquals("异常-破损", str(signed, "excpReason"));
		assertEquals("UNNORMAL_BREAK", str(signed, "signStatus"));
		// One label code per added piece.
		assertEquals(2, signed.path("labelCodes").size());
		TestSupport.settle(200);
		assertTrue(sign.isFinishing());
		assertEquals("Y", uploaded("5100000003", "异常签收").getIsUpload());
	}

	@Test
	public void abnormalSignOfAnotherWaybillDropsThePiecesOfTheFirst() {
		AbnormalSignActivity sign = Robolectric.buildActivity(AbnormalSignActivity.class,
				openDetail("5100000003", R.id.btn_exception_sign)).setup().get();
		sign.findViewById(R.id.btn_abnormalsign_reason).performClick();
		choose("异常-破损");
		((EditText) sign.findViewById(R.id.edt_seri_num)).setText("0002");
		// A piece of 5100000003 is added first. Scanning a barcode of another waybill and adding
		// 0001 must reset the count to that waybill's single piece, and the submission goes out
		// under 5100000004.
		sign.findViewById(R.id.btn_add_serinum).performClick();
		((EditText) sign.findViewById(R.id.scan_barcode)).setText("5100000004001");
		((EditText) sign.findViewById(R.id.edt_seri_num)).setText("0001");
		sign.findViewById(R.id.btn_add_serinum).performClick();
		assertEquals("1", text(sign, R.id.tv_now_pieces));
		sign.findViewById(R.id.btn_abnormal_sign_submit).performClick();
		JsonNode signed = await(() -> received("signs", "5100000004"));
		assertEquals(1, signed.path("labelCodes").size());
	}

	@Test
	public void sendBackLeavesTheUndeliveredList() {
		AbnormalSignActivity abnormal = Robolectric.buildActivity(AbnormalSignActivity.class,
				openDetail("5100000004", R.id.btn_exception_sign)).setup().get();
		abnormal.findViewById(R.id.btn_abnormal_sendback).performClick();
		AbnormalSendBackActivity back = Robolectric.buildActivity(AbnormalSendBackActivity.class,
				shadowOf(abnormal).getNextStartedActivity()).setup().get();
		((EditText) back.findViewById(R.id.actv_sendback_reason)).setText("客户不在");
		// The free-text reason 客户不在 must reach the server as the code CUSTOMER_ABSENT.
		back.findViewById(R.id.btn_sendback_submit).performClick();
		assertEquals("CUSTOMER_ABSENT", str(await(() -> received("sendBacks", "5100000004")), "excpReason"));
		Intent next = TestSupport.waitForStart(back);
		assertEquals(UndeliveryTaskActivity.class.getName(), next.getComponent().getClassName());
		// After the send-back the undelivered list has six rows, one fewer than the seeded seven.
		undelivered(next, 6);
	}

	@Test
	public void parentAndChildWaybillIsSignedAsASet() {
		Intent toSign = openDetail("5100000006", R.id.btn_normal_sign);
		// A parent/child waybill's normal-sign button opens the parent sign screen instead of the
		// plain one.
		assertEquals(ParentNormalSignActivity.class.getName(), toSign.getComponent().getClassName());
		ParentNormalSignActivity sign = Robolectric.buildActivity(ParentNormalSignActivity.class, toSign).setup().get();
		sign.findViewById(R.id.btn_normalsign_parent_signconfirm).performClick();
		Dialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation must state the set's two pieces and that one is signed now.
		assertEquals("该子母件共2件,本次签收1件,是否确认签收？", ((TextView) confirm.findViewById(R.id.tv_dialog_confirm)).getText().toString());
		confirm.findViewById(R.id.but_yes).performClick();
		JsonNode signed = await(() -> received("signs", "5100000006"));
		assertEquals("EXP_DERY_02", str(signed, "operType"));
		assertEquals("SIGN_PERSON_ME", str(signed, "signPerType"));
		TestSupport.settle(200);
		assertTrue(sign.isFinishing());
		assertEquals("5100000006", delivered("5100000006", "").getWblCode()); // EXP_DERY_02 (5) has no status text
	}

	@Test
	public void parentAndChildSetWithFreightIsSignedWithTheInvoiceOffered() {
		// Sets an amount of 2500 on waybill 5100000006 in every task's details before the list
		// loads, so the parent sign screen has freight to collect.
		synchronized (server.state()) {
			for (JsonNode t : server.state().path("deliveryTasks")) {
				for (JsonNode d : t.path("details")) {
					if ("5100000006".equals(str(d, "wblCode"))) {
						((ObjectNode) d).put("amount", 2500);
					}
				}
			}
		}
		ActivityController<ParentNormalSignActivity> sc = Robolectric.buildActivity(ParentNormalSignActivity.class,
				openDetail("5100000006", R.id.btn_normal_sign)).setup();
		ParentNormalSignActivity sign = sc.get();
		sign.findViewById(R.id.rdoBtn_offer_parent_invoice).performClick();
		sign.findViewById(R.id.btn_normalsign_parent_collectionrecord).performClick();
		Intent toPay = shadowOf(sign).getNextStartedActivity();
		sc.pause();
		ActivityController<CollectionRecordActivity> pc = Robolectric.buildActivity(CollectionRecordActivity.class, toPay).setup();
		pc.get().findViewById(R.id.btn_collection).performClick();
		pc.pause();
		shadowOf(sign).receiveResult(toPay, Activity.RESULT_OK, shadowOf(pc.get()).getResultIntent());
		sc.resume();
		// Two confirmations are expected in a row; each call taps btn_confirm of whichever popup
		// window is latest at that moment.
		popupConfirm();
		popupConfirm();
		assertEquals("Y", str(await(() -> received("signs", "5100000006")), "isofferInvoice"));
	}

	@Test
	public void originalReceiptIsBilledBackBeforeSigning() {
		ActivityController<NormalSignActivity> sc = Robolectric.buildActivity(NormalSignActivity.class,
				openDetail("5100000005", R.id.btn_normal_sign)).setup();
		sc.get().findViewById(R.id.btn_normalsign_signconfirm).performClick();
		// The first confirm opens a dialog whose positive button leads to SignBackActivity instead
		// of signing.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_sign_postive).performClick();
		Intent toBack = shadowOf(sc.get()).getNextStartedActivity();
		sc.pause();
		ActivityController<SignBackActivity> bc = Robolectric.buildActivity(SignBackActivity.class, toBack).setup();
		SignBackActivity back = bc.get();
		assertEquals("5100000005", text(back, R.id.first_sign_no));
		((EditText) back.findViewById(R.id.scan_barcode)).setText("5300000001");
		DepartmentEntity dept = new DepartmentEntity();
		dept.setDeptCode("W0001");
		dept.setDeptName("上海浦东营业部");
		back.findViewById(R.id.btn_choice_department).performClick();
		// Result code 3 with a "department" extra stands in for the department picker's answer,
		// without running that picker.
		shadowOf(back).receiveResult(shadowOf(back).getNextStartedActivity(), 3, new Intent().putExtra("department", dept));
		DestinationItem dest = new DestinationItem();
		dest.setDeptCode("W0200");
		dest.setDeptName("广州天河营业部");
		back.findViewById(R.id.btn_choice_destination).performClick();
		shadowOf(back).receiveResult(shadowOf(back).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("destination", dest));
		// Gives the screen time to handle both results before the submit is tapped.
		TestSupport.settle(500);
		back.findViewById(R.id.sing_back_submmit).performClick();
		JsonNode billed = await(() -> received("signBacks", "5300000001"));
		// The sign-back is found by its new number 5300000001 and must carry the original waybill
		// as oldWblCode.
		assertEquals("5100000005", str(billed, "oldWblCode"));
		assertTrue(back.isFinishing());
		bc.pause();
		// Returning RESULT_OK from the sign-back lets the second confirm sign 5100000005 instead
		// of asking again.
		shadowOf(sc.get()).receiveResult(toBack, Activity.RESULT_OK, null);
		sc.resume();
		sc.get().findViewById(R.id.btn_normalsign_signconfirm).performClick();
		assertEquals("DERY_09", str(await(() -> received("signs", "5100000005")), "operType"));
	}

	@Test
	public void signingWithoutSignerIsRefused() {
		NormalSignActivity sign = Robolectric.buildActivity(NormalSignActivity.class,
				openDetail("5100000001", R.id.btn_normal_sign)).setup().get();
		assertEquals("赵一", text(sign, R.id.edtTxt_sign_person_name));
		sign.findViewById(R.id.btn_normalsign_persontype).performClick();
		choose("他人代签");
		// Choosing 他人代签 clears the prefilled signer name, so the confirm below must be refused.
		assertEquals("", text(sign, R.id.edtTxt_sign_person_name));
		sign.findViewById(R.id.btn_normalsign_signconfirm).performClick();
		assertEquals("必须填写代签收人姓名", ShadowToast.getTextOfLatestToast());
		TestSupport.settle(300);
		assertFalse(sign.isFinishing());
		// Nothing may reach the server's sign list for the refused waybill.
		assertNull(received("signs", "5100000001"));
	}

	@Test
	public void threadToastIsShownFromAWorkerThread() throws InterruptedException {
		Thread worker = new Thread(() -> UIUtils.showThreadToast(home, "没有找到蓝牙适配器"));
		worker.start();
		worker.join();
		// The toast is posted from the worker thread; settle(0) runs it on the main looper before
		// the latest toast is read.
		TestSupport.settle(0);
		assertEquals("没有找到蓝牙适配器", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ helpers

	/** Opens the undelivered list, pulls it down and waits for the courier's rows. */
	private ActivityController<UndeliveryTaskActivity> undelivered(Intent intent, int rows) {
		// The list is the last child of ll_undelivery. Polling runs up to 200 rounds of settle(25)
		// until both the row count equals rows and the pull has finished; the assertion then
		// reports the count reached.
		ActivityController<UndeliveryTaskActivity> c = Robolectric.buildActivity(UndeliveryTaskActivity.class, intent).setup();
		ViewGroup box = c.get().findViewById(R.id.ll_undelivery);
		PullToRefreshListView pull = (PullToRefreshListView) box.getChildAt(box.getChildCount() - 1);
		pull.doPullRefreshing(false, 0);
		TestSupport.settle(0);
		ListView list = pull.getRefreshableView();
		for (int i = 0; i < 200 && (list.getAdapter().getCount() != rows || pull.isPullRefreshing()); i++) {
			TestSupport.settle(25);
		}
		assertEquals(rows, list.getAdapter().getCount());
		return c;
	}

	/** From the undelivered list to the waybill's detail, and on through one of its buttons. */
	private Intent openDetail(String wbl, int button) {
		// Every call opens a new undelivered screen with a null intent and expects the seven
		// seeded rows again.
		DeliveryDetailActivity detail = Robolectric.buildActivity(DeliveryDetailActivity.class,
				tapRow(undelivered(null, 7).get(), wbl)).setup().get();
		detail.findViewById(button).performClick();
		return shadowOf(detail).getNextStartedActivity();
	}

	private static Intent tapRow(Activity screen, String wbl) {
		row(screen, wbl).performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The waybill's row of the list as the adapter binds it now. */
	private static View row(Activity screen, String wbl) {
		// The undelivered screen holds its list in ll_undelivery and any other screen in
		// ll_delivery; in both, the pull list is the last child.
		ViewGroup box = screen.findViewById(screen instanceof UndeliveryTaskActivity ? R.id.ll_undelivery : R.id.ll_delivery);
		ListView list = ((PullToRefreshListView) box.getChildAt(box.getChildCount() - 1)).getRefreshableView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by the adapter's DeryCrgEntity item, and the view is bound fresh,
			// so counts such as tel_sum reflect the current data.
			if (wbl.equals(((DeryCrgEntity) list.getAdapter().getItem(i)).getWblCode())) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError("no row for " + wbl);
	}

	/** The waybill's row in the delivered list, whose detail shows its sign status and no sign buttons. */
	private static DeryCrgEntity delivered(String wbl, String status) {
		// A new delivered screen is built on each call, so it shows the rows as they are stored
		// now.
		DeliveriedTaskActivity screen = Robolectric.buildActivity(DeliveriedTaskActivity.class).setup().get();
		Intent intent = tapRow(screen, wbl);
		DeliveryDetailActivity detail = Robolectric.buildActivity(DeliveryDetailActivity.class, intent).setup().get();
		assertFalse(detail.isFinishing());
		assertEquals(wbl, text(detail, R.id.tv_waybillNo));
		assertFalse(text(detail, R.id.tv_customer_Name).isEmpty());
		assertEquals(status, text(detail, R.id.tv_delivery_status_value));
		// A signed waybill's detail hides the sign button container.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_id_signBtn_container).getVisibility());
		// The entity is the one the row tap put into the intent under Constants.DERYDETAIL.
		return (DeryCrgEntity) intent.getSerializableExtra(com.brilarix.express.util.common.Constants.DERYDETAIL);
	}

	/** The delivered row once the sign's upload has come back (SignFeedbackReceiver marks it). */
	private static DeryCrgEntity uploaded(String wbl, String status) {
		// The entity is a snapshot, so it is fetched again through a fresh screen each round until
		// isUpload is Y or 40 rounds pass.
		DeryCrgEntity row = delivered(wbl, status);
		for (int i = 0; i < 40 && !"Y".equals(row.getIsUpload()); i++) {
			TestSupport.settle(100);
			row = delivered(wbl, status);
		}
		return row;
	}

	/** Picks an entry of the open selection dialog and confirms it. */
	private static void choose(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Options are matched on the exact text of choice_value; the first match is clicked and
		// confirmed with btn_ok, otherwise the test fails.
		ListView options = dialog.findViewById(R.id.content_list);
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			View row = options.getAdapter().getView(i, null, options);
			if (name.equals(((TextView) row.findViewById(R.id.choice_value)).getText().toString())) {
				options.performItemClick(row, i, i);
				dialog.findViewById(R.id.btn_ok).performClick();
				return;
			}
		}
		throw new AssertionError("no option " + name);
	}

	private static void popupConfirm() {
		// Taps btn_confirm in the content of whichever popup window was shown last.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_confirm).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String str(JsonNode n, String field) {
		// Missing and null fields both read as "", so callers can compare or call isEmpty without
		// null checks.
		return n.path(field).asText("");
	}

	private static Location location(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/** What the server stored under received.<list> for a waybill (also found by a sign-back's new number). */
	private JsonNode received(String list, String wbl) {
		// Matches on wblCode or newWblCode, so a sign-back is found by the number it billed. A
		// deep copy is returned so later server changes do not alter what the test inspects.
		synchronized (server.state()) {
			for (JsonNode r : server.state().path("received").path(list)) {
				for (String f : new String[] { "wblCode", "newWblCode" }) {
					if (wbl.equals(str(r, f))) {
						return r.deepCopy();
					}
				}
			}
		}
		return null;
	}

	/** The seed task (or the first of its waybills when a field of the waybill is asked for) once it has the field. */
	private JsonNode task(String code, String field) {
		synchronized (server.state()) {
			for (JsonNode t : server.state().path("deliveryTasks")) {
				if (code.equals(str(t, "deryCode"))) {
					// The field is looked for on the task first and otherwise on its first
					// waybill. While neither has it, null is returned so await keeps polling.
					JsonNode n = t.has(field) ? t : t.path("details").path(0);
					return n.has(field) ? n.deepCopy() : null;
				}
			}
		}
		return null;
	}

	private interface Probe {
		JsonNode get();
	}

	/** Idles the main looper until the probe finds something (background threads answer meanwhile). */
	private static JsonNode await(Probe probe) {
		// Up to 200 probes with settle(25) between them. After a hit, settle(100) lets the app
		// handle the server's answer before the test checks screens.
		for (int i = 0; i < 200; i++) {
			JsonNode n = probe.get();
			if (n != null) {
				TestSupport.settle(100);
				return n;
			}
			TestSupport.settle(25);
		}
		throw new AssertionError("nothing arrived");
	}
}
