/*
 * Drives the tally user's loading screens end to end under Robolectric against a stub business
 * server, then checks both what the screens show and what the server's JSON state holds. Screens
 * are never opened by the framework: each step takes the Intent the previous screen started and
 * builds the next activity from it by hand. Scans are simulated through TestSupport once the
 * scanner has been pointed at the screens opened from then on, and background work is waited out
 * with fixed settle pauses. Server state is read under its own lock and deep-copied, so assertions
 * see a stable snapshot.
 */
package com.brilarix.transit.load;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.common.pulltorefresh.PullToRefreshListView;
import com.brilarix.express.login.entity.PdaLoginInfo.UserType;
import com.brilarix.express.system.async.service.AsyncDataScanSendTask;
import com.brilarix.express.system.ui.framework.activity.TransitMainActivity;
import com.brilarix.stub.server.BusinessServer;
import com.brilarix.transit.load.activity.LoadNewTaskActivity;
import com.brilarix.transit.load.activity.LoadScanListActivity;
import com.brilarix.transit.load.activity.LoadTaskDetailActivity;
import com.brilarix.transit.load.activity.LoadTaskListActivity;
import com.brilarix.transit.load.activity.TranspackageScanActivity;
import com.brilarix.transit.load.dao.LoadTaskListDao;
import com.brilarix.transit.load.entity.GetLoadTaskEntity;
import com.brilarix.transit.load.entity.LoadScanDBEntity;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tally staff's short-distance loading: task list, new task, scanning on both tabs, detail, packages, submit. */
@RunWith(RobolectricTestRunner.class)
public class LoadTaskTest {
	/**
	 * Set as the first step of every test; JUnit makes a new instance per test, so no server
	 * carries over between tests.
	 */
	BusinessServer server;

	@After
	public void tearDown() {
		// Runs after each test even when an assertion failed, so every test's server is stopped.
		server.stop();
	}

	/** J15/J16: the load tile lists the centre's open task; a new task is created for a truck and a destination. */
	@Test
	public void loadTileListsTasksAndCreatesOne() {
		server = TestSupport.startServer();
		LoadTaskListActivity list = Robolectric.buildActivity(LoadTaskListActivity.class, loadTile()).setup().get();
		// The fixed pause lets the list's background load finish before its first row is read.
		TestSupport.settle(1500);
		// The adapter's items are the task entities themselves; row 0 is the open task, and its
		// destination names are a list, of which only the first is checked.
		GetLoadTaskEntity listed = (GetLoadTaskEntity) rows(list, R.id.load_task_lv).getItem(0);
		assertEquals("ZC202401010001", listed.getTaskCode());
		assertEquals("广州转运场", listed.getArrDeptName().get(0));

		list.findViewById(R.id.load_newtask).performClick();
		// next() takes the Intent the new-task button started, so the form sees exactly the extras
		// the list passed.
		LoadNewTaskActivity form = Robolectric.buildActivity(LoadNewTaskActivity.class, next(list)).setup().get();
		((EditText) form.findViewById(R.id.et_truck_code)).setText("沪A12345");
		((EditText) form.findViewById(R.id.yuetai_code)).setText("08");
		chooseFirstDestination(form);
		assertEquals("广州转运场", ((TextView) form.findViewById(R.id.btn_dest)).getText().toString());
		form.findViewById(R.id.btn_confirm).performClick();

		// Waits until the form starts the next screen, which it does only after the server has
		// accepted the task.
		Intent scanList = TestSupport.waitForStart(form);
		assertEquals(LoadScanListActivity.class.getName(), scanList.getComponent().getClassName());
		String code = scanList.getStringExtra("taskCode");
		// The code comes from the started Intent's extra and is looked up in server state to check
		// what was stored: truck, first arrival department and the logged-in user 20001 as first
		// user code.
		JsonNode task = task(code);
		assertEquals("沪A12345", task.path("truckCode").asText());
		assertEquals("W0210", task.path("arrDeptCode").get(0).asText());
		assertEquals("20001", task.path("userCodes").get(0).path("userCode").asText());
		// The local DAO marks tasks this handheld created; the submit test checks that the mark is
		// cleared again.
		assertTrue(new LoadTaskListDao().isLocalCreate(code));
		assertTrue(form.isFinishing());
	}

	/** J16: a truck the server does not know is refused; the form stays open and nothing is stored. */
	@Test
	public void unknownTruckIsRefused() {
		server = TestSupport.startServer();
		TestSupport.login(server, "20001", UserType.TALLYPERSON);
		// No tile and no Intent here: the user is logged in directly and the form opens blank.
		LoadNewTaskActivity form = Robolectric.buildActivity(LoadNewTaskActivity.class).setup().get();
		((EditText) form.findViewById(R.id.et_truck_code)).setText("沪Z00000");
		((EditText) form.findViewById(R.id.yuetai_code)).setText("08");
		chooseFirstDestination(form);
		form.findViewById(R.id.btn_confirm).performClick();
		TestSupport.settle(1000);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("车辆沪Z00000不存在"));
		assertFalse(form.isFinishing());
		// The server's load list still holds one task, so nothing was added for the refused truck.
		assertEquals(1, server.state().path("transitLoad").path("tasks").size());
	}

	/**
	 * J15-J19: the open server task is taken over, waybills are scanned on the scatter and express
	 * tabs and a transfer package on the package screen, the detail shows the scanned labels, and the
	 * finished task is submitted once the scans are uploaded.
	 */
	@Test
	public void loadsBothTabsAndAPackageThenSubmits() {
		server = TestSupport.startServer();
		LoadTaskListActivity list = Robolectric.buildActivity(LoadTaskListActivity.class, loadTile()).setup().get();
		TestSupport.settle(1500);
		// Tapping the open task opens the same form prefilled with that task's truck, and
		// confirming takes the task over instead of creating one.
		click(list, R.id.load_task_lv, 0);
		LoadNewTaskActivity form = Robolectric.buildActivity(LoadNewTaskActivity.class, next(list)).setup().get();
		assertEquals("沪B54321", ((EditText) form.findViewById(R.id.et_truck_code)).getText().toString());
		form.findViewById(R.id.btn_confirm).performClick();
		Intent scanScreen = TestSupport.waitForStart(form);
		// the screens before are left behind; the scanner reports to the screens opened from here on
		TestSupport.useUrovoScanner();
		// The controller is kept so the scan list can later be paused and resumed while other
		// screens are in front.
		ActivityController<LoadScanListActivity> ctl = Robolectric.buildActivity(LoadScanListActivity.class, scanScreen)
				.setup();
		LoadScanListActivity scanList = ctl.get();
		assertEquals("ZC202401010001", scanList.taskCode);
		TestSupport.settle(1500);
		// Two waybill rows are on the scatter tab before anything is scanned.
		assertEquals(2, rows(scanList, R.id.act_loadscan_lv_scatterRecyclewaybill).getCount());
		TestSupport.scan("30000000100010002");
		TestSupport.scan("30000000100020002");
		TestSupport.scan("30000000200010001");
		assertEquals("已扫描", ((LoadScanDBEntity) rows(scanList, R.id.act_loadscan_lv_scatterRecyclewaybill).getItem(0)).getStatus());
		// Counter text after the three scans above; it is compared as the exact string the screen
		// shows.
		assertEquals("3.0/2.0", text(scanList, R.id.tv_hasScan));

		// Switching to the express tab triggers its own load, hence the pause before scanning
		// there.
		scanList.findViewById(R.id.loading_expressdelivery).performClick();
		TestSupport.settle(1500);
		TestSupport.scan("50000000010001");
		click(scanList, R.id.act_loadscan_lv_delivery_waybillnumber, 0);
		Intent detailScreen = next(scanList);
		// Pausing the scan list mirrors it going behind the detail screen; it is resumed again
		// once the detail is paused.
		ctl.pause();
		ActivityController<LoadTaskDetailActivity> detailCtl = Robolectric.buildActivity(LoadTaskDetailActivity.class,
				detailScreen).setup();
		LoadTaskDetailActivity detail = detailCtl.get();
		assertEquals("5000000001", text(detail, R.id.tv_waybillCode));
		// The detail row's view is built directly from the adapter to read its status label.
		assertEquals("已扫描", ((TextView) ((ListView) detail.findViewById(R.id.taskDetail_lv)).getAdapter()
				.getView(0, null, null).findViewById(R.id.scanStatus)).getText().toString());
		detailCtl.pause();
		ctl.resume();

		// This button opens the package screen, whose Intent is taken below.
		scanList.findViewById(R.id.btn_accept_esl_importscantask).performClick();
		Intent packageScreen = next(scanList);
		ctl.pause();
		ActivityController<TranspackageScanActivity> packageCtl = Robolectric.buildActivity(
				TranspackageScanActivity.class, packageScreen).setup();
		TranspackageScanActivity packages = packageCtl.get();
		TestSupport.settle(1500);
		TestSupport.scan("B20240001");
		TestSupport.settle(1000);
		assertEquals("已扫描", ((TextView) rows(packages, R.id.act_loadscan_lv_packName).getView(0, null, null)
				.findViewById(R.id.loadpackagescan_ok)).getText().toString());
		// Clicked before the package screen is paused and the scan list resumed.
		packages.findViewById(R.id.btn_undo_san).performClick();
		packageCtl.pause();
		ctl.resume();

		// one tick of the tally user's scan-upload scheduler (TaskHelperForScan runs this task every 2 s)
		new AsyncDataScanSendTask().execute();
		// One upload tick sends everything scanned so far: 3 scatter scans, 1 express scan and 1
		// package gives 5.
		assertEquals(5, task("ZC202401010001").path("scans").size());
		// This button finishes the task; the status text then reads as done, which the submit
		// needs.
		scanList.findViewById(R.id.btn_accept_esl_cancel).performClick();
		TestSupport.settle(1000);
		assertEquals("已完成", text(scanList, R.id.tv_status));
		scanList.findViewById(R.id.btn_accept_esl_summit).performClick();
		TestSupport.settle(1000);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// A successful submit closes the scan list; the server marks the task SUBMITTED and the
		// local-creation mark is gone.
		assertTrue(scanList.isFinishing());
		assertEquals("SUBMITTED", task("ZC202401010001").path("status").asText());
		assertFalse(new LoadTaskListDao().isLocalCreate("ZC202401010001"));
	}

	/** J18: the server answers the finish only after the scan screen was closed; the app does not crash. */
	@Test
	public void finishAnsweredAfterTheScreenClosed() {
		server = TestSupport.startServer();
		TestSupport.login(server, "20001", UserType.TALLYPERSON);
		// Built straight from an Intent carrying only the task code, skipping the tile and the
		// form.
		ActivityController<LoadScanListActivity> ctl = Robolectric.buildActivity(LoadScanListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoadScanListActivity.class)
						.putExtra("taskCode", "ZC202401010001")).setup();
		TestSupport.settle(1500);
		// The finish click and the full teardown happen while this lock is held; the test relies
		// on the server taking the same lock, so its answer can only arrive after the screen is
		// destroyed.
		synchronized (server.state()) {
			// another handheld's scan is already on the task, so the task can be finished
			((ObjectNode) server.state().path("transitLoad").path("tasks").get(0)).withArrayProperty("scans").addObject();
			ctl.get().findViewById(R.id.btn_accept_esl_cancel).performClick();
			// Takes the screen through pause, stop and destroy so it is fully gone before the
			// answer comes in.
			ctl.pause().stop().destroy();
		}
		TestSupport.settle(1000);
		// Passing means the late answer reached a destroyed screen without throwing and the server
		// still recorded the finish.
		assertEquals("FINISHED", task("ZC202401010001").path("status").asText());
	}

	/** Logs the tally user in and taps the load tile of the transit home screen. */
	private Intent loadTile() {
		// login returns the Intent for the transit home screen.
		TransitMainActivity home = Robolectric.buildActivity(TransitMainActivity.class,
				TestSupport.login(server, "20001", UserType.TALLYPERSON)).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.GridViewId);
		// Every tile whose TextItemId matches the label is clicked; if none matches, next() fails
		// on a null Intent.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("装车交接".equals(String.valueOf(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("TextItemId")))) {
				grid.performItemClick(null, i, i);
			}
		}
		Intent tile = next(home);
		assertEquals(LoadTaskListActivity.class.getName(), tile.getComponent().getClassName());
		return tile;
	}

	/** Opens the destination choice (the user's short-distance destinations) and confirms the first one. */
	private static void chooseFirstDestination(LoadNewTaskActivity form) {
		form.findViewById(R.id.btn_dest).performClick();
		Dialog dest = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) dest.findViewById(R.id.content_list);
		// A view for row 0 is built and passed as the clicked view, so listeners that read the
		// view get a real one.
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
		dest.findViewById(R.id.btn_ok).performClick();
	}

	private JsonNode task(String code) {
		synchronized (server.state()) {
			// Linear search by taskCode; the deep copy keeps later server changes out of the
			// returned node.
			for (JsonNode t : server.state().path("transitLoad").path("tasks")) {
				if (code.equals(t.path("taskCode").asText())) {
					return t.deepCopy();
				}
			}
		}
		// fail throws an AssertionError, so the null return is never reached when no task matches.
		fail("no task " + code);
		return null;
	}

	private static ListAdapter rows(Activity a, int pullList) {
		// The pull-to-refresh widget wraps a list; the rows live in the adapter of its inner
		// refreshable view.
		return ((PullToRefreshListView) a.findViewById(pullList)).getRefreshableView().getAdapter();
	}

	private static void click(Activity a, int pullList, int position) {
		AdapterView<?> lv = ((PullToRefreshListView) a.findViewById(pullList)).getRefreshableView();
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity removes the Intent it returns, so two calls never return the same
		// start.
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}
}
