/*
 * Drives the delivery truck-loading screens end to end under Robolectric against a stub business
 * server, checking both what the screens show and what the server recorded. setUp logs in a
 * courier, empties the local load tables and builds the home screen. newTask walks from the home
 * tab to a scan screen. Labels are fed through TestSupport.scan, uploaded by running
 * AsyncDataSendTask once, and then read back from the server state through task(). Each screen is
 * built from the intent its predecessor started, taken from that activity's shadow.
 */
package com.brilarix.express.delivery.truckload;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.delivery.truckload.entity.TruckLoadEntity;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.system.async.service.AsyncDataSendTask;
import com.brilarix.express.system.ui.framework.activity.HomeMainActivity;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.stub.server.BusinessServer;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Delivery truck loading: task list, new task, label scans (queued), revoke, submit, exceptions. */
@RunWith(RobolectricTestRunner.class)
public class TruckLoadTest {
	private BusinessServer server;
	private HomeMainActivity home;

	@Before
	public void setUp() {
		// The server is started before login because login is made against it.
		server = TestSupport.startServer();
		TestSupport.allowEmbeddedActivities();
		Intent next = TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
		// the business database outlives a test in this JVM
		SQLiteDatabase db = DBHelper.openDatabase();
		// Emptying the task, scan-message and async-queue tables keeps tasks or queued uploads
		// left by an earlier test out of the list, the counts and the next upload.
		for (String table : new String[] { "T_PDAM_LOAD_TASKINFO", "T_PDAM_LOAD_SCANMSG", "T_PDAM_ASYNCDATA" }) {
			db.delete(table, null, null);
		}
		db.close();
		// The home screen is built from the intent login returned, and setup carries it to the
		// resumed state.
		home = Robolectric.buildActivity(HomeMainActivity.class, next).setup().get();
	}

	@After
	public void tearDown() {
		// Each test starts its own server in setUp, so it is stopped here.
		server.stop();
	}

	/** J10-J13: from the tile a task is created, three labels load, two are revoked (one by camera), the task is submitted. */
	@Test
	public void createScanRevokeAndSubmit() {
		ActivityController<TruckLoadScanActivity> sc = newTask();
		String code = text(sc.get(), R.id.truckloading_scan_taskcode_value);
		TestSupport.scan("5100000001");
		TestSupport.scan("51000000020002");
		TestSupport.scan("5100000003");
		assertEquals("3/3", text(sc.get(), R.id.tv_ticket_piece_value));
		// Scans are only queued locally until this runs, so without it the server check below
		// would find no scans.
		new AsyncDataSendTask().execute(); // one tick of the upload scheduler
		assertEquals(3, task(code).path("scans").size());

		// The scan button opens a popup, and confirming it starts the revoke screen.
		sc.get().findViewById(R.id.truckloading_scan_button_scan).performClick();
		popupConfirm();
		Intent toRevoke = shadowOf(sc.get()).getNextStartedActivity();
		// The scan screen is paused before the revoke screen is set up, so only one screen is
		// resumed while scans arrive.
		sc.pause();
		ActivityController<RevokeScanActivity> rc = Robolectric.buildActivity(RevokeScanActivity.class, toRevoke).setup();
		RevokeScanActivity revoke = rc.get();
		TestSupport.scan("5100000001");
		TestSupport.settle(500);
		assertEquals("1", text(revoke, R.id.account));
		// a camera scan: the camera screen returns its code and this screen resumes; the count goes on
		revoke.findViewById(R.id.revoke_lablecode).performClick();
		rc.pause();
		// Before resuming, the camera activity's result is delivered with request code 5 and a
		// barCode extra, standing in for the camera screen returning a code.
		shadowOf(revoke).receiveResult(shadowOf(revoke).getNextStartedActivity(), 5,
				new Intent().putExtra("barCode", "5100000003"));
		rc.resume();
		TestSupport.settle(500);
		assertEquals("2", text(revoke, R.id.account));
		// Two of the three uploaded scans have been revoked, so one remains on the server (3 - 2 =
		// 1).
		assertEquals(1, task(code).path("scans").size());
		revoke.findViewById(R.id.btn_finished).performClick();
		// Finishing the revoke screen starts a fresh scan screen, whose counter shows only the
		// label still loaded.
		TruckLoadScanActivity scan = Robolectric.buildActivity(TruckLoadScanActivity.class,
				shadowOf(revoke).getNextStartedActivity()).setup().get();
		assertEquals("1/1", text(scan, R.id.tv_ticket_piece_value));

		scan.findViewById(R.id.truckloading_scan_button_summit).performClick();
		TestSupport.settle(500);
		popupConfirm(); // 是否立即派送并触发短信？ 是
		Intent after = TestSupport.waitForStart(scan);
		assertEquals(TruckLoadActivity.class.getName(), after.getComponent().getClassName());
		JsonNode task = task(code);
		assertEquals("SUBMITTED", task.path("status").asText());
		assertEquals("Y", task.path("confirmFlag").asText());
		// The delivery code matches the courier code typed in newTask.
		assertEquals("100001", task.path("deliveryCode").asText());
		// After submission the task no longer appears in the list, so the rebuilt list is empty.
		assertEquals(0, taskRows(Robolectric.buildActivity(TruckLoadActivity.class, after).setup().get()).getCount());
	}

	/** J12/J14: a label whose waybill the server does not know comes back as an exception. */
	@Test
	public void unknownLabelIsAnException() {
		TruckLoadScanActivity scan = newTask().get();
		String code = text(scan, R.id.truckloading_scan_taskcode_value);
		// The stub server has no waybill for this label, so the upload yields an exception instead
		// of a loaded scan.
		TestSupport.scan("5999999999");
		new AsyncDataSendTask().execute();
		scan.findViewById(R.id.truckloading_scan_button_summit).performClick();
		TestSupport.settle(500);
		popupConfirm();
		// Submitting with an exception opens the error details screen instead of returning to the
		// list.
		Intent toErrors = TestSupport.waitForStart(scan);
		assertEquals(ErrorDetailsActivity.class.getName(), toErrors.getComponent().getClassName());
		ErrorDetailsActivity errors = Robolectric.buildActivity(ErrorDetailsActivity.class, toErrors).setup().get();
		assertEquals(code, text(errors, R.id.tv_taskcode));
		assertEquals("1", text(errors, R.id.sum_total));
		ListView rows = errors.findViewById(R.id.list_exception_lable);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("59999999990001", ((TextView) row.findViewById(R.id.tv_lablecode)).getText().toString());
		assertEquals("运单5999999999不存在", ((TextView) row.findViewById(R.id.tv_reason)).getText().toString());
		// An exception keeps the task open, so the server status stays LOADING and the list still
		// shows it as its first row.
		assertEquals("LOADING", task(code).path("status").asText());
		ListView tasks = taskRows(Robolectric.buildActivity(TruckLoadActivity.class).setup().get());
		TruckLoadEntity open = (TruckLoadEntity) tasks.getAdapter().getItem(0);
		assertEquals(code + " 执行中", open.getTaskCode() + " " + open.getExeState());
	}

	/** Delivery tab, tile 派送装车, 新建任务, a 6-digit courier code, confirm: the scan screen with the scanner on. */
	private ActivityController<TruckLoadScanActivity> newTask() {
		home.findViewById(R.id.radio_button2).performClick();
		// The tab contents are embedded activities held by the home screen's manager field, so
		// that field is read by reflection to reach the delivery grid.
		LocalActivityManager tabs = ReflectionHelpers.getField(home, "manager");
		GridView tiles = tabs.getActivity("DeliveryGridActivity").findViewById(R.id.GridViewId);
		// The first tile's view is built from the adapter so a real item click can be performed on
		// it.
		View tile = tiles.getAdapter().getView(0, null, tiles);
		tiles.performItemClick(tile, 0, 0);
		TruckLoadActivity list = Robolectric.buildActivity(TruckLoadActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		list.findViewById(R.id.truckloading_main_button).performClick();
		CreateNewTaskActivity form = Robolectric.buildActivity(CreateNewTaskActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// The department name is filled before any input, and typing the courier code fills the
		// truck code, as the next assertion shows.
		assertEquals("上海浦东营业部", text(form, R.id.et_dept_name));
		((EditText) form.findViewById(R.id.et_courier_code)).setText("100001");
		assertEquals("德100001", text(form, R.id.et_truck_code));
		form.findViewById(R.id.btn_confirm).performClick();
		Intent toScan = TestSupport.waitForStart(form);
		assertNotNull(toScan);
		// The scanner is switched on only now, just before the scan screen is built.
		TestSupport.useUrovoScanner();
		return Robolectric.buildActivity(TruckLoadScanActivity.class, toScan).setup();
	}

	private static ListView taskRows(TruckLoadActivity list) {
		ViewGroup box = list.findViewById(R.id.ll_truckloading);
		// The list fills its rows after a delay, so the test settles before reading, and the list
		// is taken as the container's last child.
		TestSupport.settle(800);
		return ((PullToRefreshListView) box.getChildAt(box.getChildCount() - 1)).getRefreshableView();
	}

	private static void popupConfirm() {
		// Confirms whichever popup window was shown most recently by clicking its confirm button.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_confirm).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private JsonNode task(String code) {
		// Locking the server state keeps the tree from changing while it is searched, and deepCopy
		// hands back a snapshot that later server updates cannot alter.
		synchronized (server.state()) {
			for (JsonNode t : server.state().path("truckLoad").path("tasks")) {
				if (code.equals(t.path("taskCode").asText())) {
					return t.deepCopy();
				}
			}
		}
		// If no task has the code, the test fails with that code in the message.
		throw new AssertionError("no task " + code);
	}
}
