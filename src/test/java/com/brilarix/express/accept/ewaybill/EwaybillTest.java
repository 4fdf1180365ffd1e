/*
 * Exercises the e-waybill screens against the stub BusinessServer. Each test builds activities
 * with Robolectric, drives them with clicks and simulated scans through TestSupport, and reads the
 * server's JSON state to check what was uploaded. The static helpers (newScanTask, submit, tile,
 * popupButton, text, next, task, scannerOff) are shared with EwaybillPrintTest through a static
 * import, so their signatures matter to that test too. Asynchronous steps are awaited with bounded
 * polling loops around TestSupport.settle, and each loop is followed by an assertion that fails if
 * it ran out. A test starts the server, logs in and then opens screens in the order a user would.
 */
package com.brilarix.express.accept.ewaybill;

import static org.junit.Assert.*;

import android.app.Activity;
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
import com.brilarix.express.accept.ewaybill.entity.EwaybillAbnInfoEntity;
import com.brilarix.express.login.entity.PdaLoginInfo.UserType;
import com.brilarix.express.system.async.service.AsyncDataScanSendTask;
import com.brilarix.express.system.ui.framework.activity.AccpetGridActivity;
import com.brilarix.express.util.common.AndroidIDUtils;
import com.brilarix.express.util.common.Constants;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** E-waybills: scan tasks (create, scan, upload, hand over, revoke), load tasks (create, import, load-scan). */
@RunWith(RobolectricTestRunner.class)
public class EwaybillTest {
	/**
	 * Started inside each test and stopped in tearDown.
	 */
	BusinessServer server;

	@Before
	public void noScanner() {
		scannerOff();
	}

	/** The handheld model the app resolved once stays cached between tests: no scanner until a scan screen opens. */
	static void scannerOff() {
		// Runs before every test and again after a scan screen is paused, so the next screen sees
		// no model until TestSupport.useUrovoScanner is called.
		ReflectionHelpers.setStaticField(AndroidIDUtils.StringModel.class, "mStringModel", null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * J1-J4: a new scan task for a sales department, three labels scanned and uploaded, one revoked,
	 * the task submitted and handed over to the department.
	 */
	@Test
	public void scanTaskIsScannedRevokedUploadedAndHandedOver() {
		server = TestSupport.startServer();
		ActivityController<EwaybillScanListActivity> ctl = newScanTask(server);
		EwaybillScanListActivity scan = ctl.get();
		String code = text(scan, R.id.ewaybill_scan_taskcode_value);
		TestSupport.scan("61234567890001");
		// The shorter code among the three; it is the one revoked later, which leaves two labels
		// on the task.
		TestSupport.scan("8123456789");
		TestSupport.scan("91234567890001");
		assertEquals("3", text(scan, R.id.total_tickets_value));
		// one tick of the scan-upload scheduler (TaskHelper runs this task every 2 s)
		new AsyncDataScanSendTask().execute();
		// The single upload tick sent all three labels, so the server's task holds 3.
		assertEquals(3, scanTask(code).path("labels").size());

		scan.findViewById(R.id.ewaybill_cancel_scan_button).performClick();
		popupButton(R.id.btn_confirm);
		// Paused so the revoke screen takes over the scanner; next(scan) returns the intent the
		// cancel confirmation started.
		ctl.pause();
		RevokeScanLoadActivity revoke = Robolectric.buildActivity(RevokeScanLoadActivity.class, next(scan)).setup().get();
		TestSupport.scan("8123456789");
		// The revoke call is asynchronous: up to 40 rounds of 100 ms until the account counter
		// reads 1.
		for (int i = 0; i < 40 && !"1".equals(text(revoke, R.id.account)); i++) {
			TestSupport.settle(100);
		}
		assertEquals("撤销成功！", ShadowToast.getTextOfLatestToast());
		// lastRequest returns the body of the latest ACCT_39 request, so this checks that the
		// revoke was sent with status CANCELED.
		assertEquals("CANCELED", lastRequest("ACCT_39").path("scanStatus").asText());
		assertEquals(2, scanTask(code).path("labels").size());
		revoke.findViewById(R.id.btn_finished).performClick();
		assertEquals(EwaybillScanListActivity.class.getName(), next(revoke).getComponent().getClassName());
		// Resumed so the scan screen reloads its totals: 2 pieces remain and 1 is counted as
		// cancelled.
		ctl.resume();
		assertEquals("2", text(scan, R.id.total_piece_value));
		assertEquals("1", text(scan, R.id.total_cancel_value));

		submit(server, scan, code, true);
		assertEquals("交接完成", ShadowToast.getTextOfLatestToast());
		JsonNode task = scanTask(code);
		assertEquals("HANDED_OVER", task.path("status").asText());
		// W0001 and its department name come from the first department picked in newScanTask.
		assertEquals("W0001", task.path("revenueCode").asText());
		assertEquals("上海浦东营业部", task.path("revenueName").asText());
		assertEquals(code, server.state().path("ewaybill").path("handovers").path(0).path("taskCode").asText());
	}

	/**
	 * J5-J8: a finished scan task (not handed over) is imported into a new load task for a truck
	 * and a handover department, one more label is load-scanned, the scans uploaded and the load submitted.
	 */
	@Test
	public void loadTaskImportsAScanTaskLoadScansAndSubmits() {
		server = TestSupport.startServer();
		ActivityController<EwaybillScanListActivity> ctl = newScanTask(server);
		EwaybillScanListActivity scan = ctl.get();
		String scanCode = text(scan, R.id.ewaybill_scan_taskcode_value);
		TestSupport.scan("63333333330001");
		TestSupport.scan("83333333330001");
		new AsyncDataScanSendTask().execute();
		// Submitted without handover, which leaves the task FINISHED and therefore importable into
		// a load task.
		submit(server, scan, scanCode, false);
		ctl.pause();
		scannerOff();

		EwaybillLoadActivity loads = Robolectric.buildActivity(EwaybillLoadActivity.class, tile(7)).setup().get();
		loads.findViewById(R.id.ewaybill_load_newtask).performClick();
		EwaybillNewTaskActivity form = Robolectric.buildActivity(EwaybillNewTaskActivity.class, next(loads)).setup().get();
		form.findViewById(R.id.btn_sele_pro).performClick();
		// Province and city both take the first entry of their choice popup.
		choose(0);
		form.findViewById(R.id.btn_sele_city).performClick();
		choose(0);
		form.findViewById(R.id.et_handoverdeptName).performClick();
		// The handover department list fills in later, so the loop waits until the popup holds a
		// ListView with 3 rows and then takes the third.
		for (int i = 0; i < 40 && !(popupWindow().getContentView() instanceof ListView
				&& ((ListView) popupWindow().getContentView()).getCount() == 3); i++) {
			TestSupport.settle(100);
		}
		choose(2);
		assertEquals("上海转运场", text(form, R.id.et_handoverdeptName));
		((EditText) form.findViewById(R.id.et_truck_code)).setText("沪A12345");
		form.findViewById(R.id.btn_confirm).performClick();
		// waitForStart returns the intent of the load scan screen that confirming the form
		// started.
		Intent loadScreen = TestSupport.waitForStart(form);
		TestSupport.useUrovoScanner();
		ActivityController<EwaybillLoadScanListActivity> loadCtl = Robolectric.buildActivity(
				EwaybillLoadScanListActivity.class, loadScreen).setup();
		EwaybillLoadScanListActivity load = loadCtl.get();
		String loadCode = text(load, R.id.ewaybill_scan_taskcode_value);
		// Creating the load task posted it to the server with the chosen department's code as its
		// destination.
		assertEquals("W0100", task(server, "loadTasks", loadCode).path("destCode").asText());

		load.findViewById(R.id.ewaybill_scan_import).performClick();
		popupButton(R.id.btn_confirm);
		// The import confirmation started the import screen; the load screen is paused while the
		// import screen runs.
		Intent importScreen = next(load);
		loadCtl.pause();
		ActivityController<EwaybillImportActivity> importCtl = Robolectric.buildActivity(EwaybillImportActivity.class,
				importScreen).setup();
		EwaybillImportActivity imports = importCtl.get();
		ListView rows = (ListView) imports.findViewById(R.id.ewaybill_listview);
		// The row view is built straight from the adapter, so the click on its check box goes
		// through the listener the adapter sets.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(scanCode, ((TextView) row.findViewById(R.id.ewaybill_taskcode_value)).getText().toString());
		row.findViewById(R.id.ck_box).performClick();
		imports.findViewById(R.id.ewaybill_imports).performClick();
		popupButton(R.id.btn_confirm);
		importCtl.pause();
		// receiveResult hands the import screen's result intent to the load screen as if that
		// screen had returned, before the load screen resumes.
		Shadows.shadowOf(load).receiveResult(importScreen, Activity.RESULT_OK, Shadows.shadowOf(imports).getResultIntent());
		loadCtl.resume();
		// Once the import is applied, the two imported labels show as 2/2 tickets/pieces; the scan
		// that follows raises this to 3/3.
		for (int i = 0; i < 40 && !"2/2".equals(text(load, R.id.total_tickets_pieces_value)); i++) {
			TestSupport.settle(100);
		}
		TestSupport.scan("93333333330001");
		assertEquals("3/3", text(load, R.id.total_tickets_pieces_value));

		new AsyncDataScanSendTask().execute();
		// Three labels on the server: the two imported ones plus the one load-scanned here.
		assertEquals(3, task(server, "loadTasks", loadCode).path("labels").size());
		load.findViewById(R.id.ewaybill_scan_button_summit).performClick();
		popupButton(R.id.btn_confirm);
		// Submitting finishes the load screen asynchronously: up to 50 rounds of 100 ms.
		for (int i = 0; i < 50 && !load.isFinishing(); i++) {
			TestSupport.settle(100);
		}
		assertEquals("任务提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("LOADED", task(server, "loadTasks", loadCode).path("status").asText());
		assertEquals("沪A12345", task(server, "loadTasks", loadCode).path("truckCode").asText());
	}

	/** J3: a label scanned twice into the task is refused and stored once. */
	@Test
	public void aLabelScannedTwiceIsRefused() {
		server = TestSupport.startServer();
		TestSupport.login(server, "10001", UserType.COURIER);
		TestSupport.useUrovoScanner();
		// what SelectRevenueActivity sends after a department was picked
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EwaybillScanListActivity.class);
		// The task code is passed directly, so the screen opens without going through the
		// department screen.
		intent.putExtra(Constants.EWATBILL_TASKCODE_FLAG, "1214100000-10001");
		intent.putExtra(Constants.REVENUE_CODE, "W0001");
		intent.putExtra(Constants.REVENUE_NAME, "上海浦东营业部");
		EwaybillScanListActivity scan = Robolectric.buildActivity(EwaybillScanListActivity.class, intent).setup().get();
		TestSupport.scan("64444444440001");
		TestSupport.scan("64444444440001");
		// The second scan of the same label shows the duplicate toast, and the piece count stays
		// at 1.
		assertEquals("该标签号已经扫描过了！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(scan, R.id.total_piece_value));
	}

	/** J3: a typed weight that is no number (a lone decimal point) is refused, by the scanner and the scan button. */
	@Test
	public void aWeightThatIsNoNumberIsRefused() {
		server = TestSupport.startServer();
		TestSupport.login(server, "10001", UserType.COURIER);
		TestSupport.useUrovoScanner();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EwaybillScanListActivity.class);
		intent.putExtra(Constants.EWATBILL_TASKCODE_FLAG, "1214100000-10001");
		EwaybillScanListActivity scan = Robolectric.buildActivity(EwaybillScanListActivity.class, intent).setup().get();
		// The weight button enables typing a weight; a lone "." is the value that cannot be read
		// as a number.
		scan.findViewById(R.id.weight).performClick();
		((EditText) scan.findViewById(R.id.et_weight)).setText(".");
		TestSupport.scan("64444444440001");
		assertEquals("重量不符，请核实！", ShadowToast.getTextOfLatestToast());
		// Reset so that the next assertion sees a toast from the scan button, not the one left
		// over from the scanner path.
		ShadowToast.reset();
		scan.findViewById(R.id.scan_button).performClick();
		assertEquals("重量不符，请核实！", ShadowToast.getTextOfLatestToast());
		// Neither path counted a piece.
		assertEquals("0", text(scan, R.id.total_piece_value));
	}

	/** Abnormal uploads of a task: after one was deleted, ticking another deletes that one. */
	@Test
	public void aSecondDeleteOfAbnormalUploadsTakesTheTickedRow() {
		server = TestSupport.startServer();
		TestSupport.startApp();
		SQLiteDatabase db = DBHelper.openDatabase();
		for (String wbl : new String[] { "6111111111", "6222222222", "6333333333" }) {
			// Three rows are seeded straight into the local table for task T1, each with its
			// waybill code as the id.
			db.execSQL("insert into T_PDAM_ASYNCSCANDATA (id, asyncstate, opertype, taskCode, wblCode, abnReason)"
					+ " values (?, 4, 'ACCT_39', 'T1', ?, '拒收')", new Object[] { wbl, wbl });
		}
		// Closed before the activity is built.
		db.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EwaybillAbnInfoActivity.class);
		intent.putExtra(Constants.TASKCODE_FLAG, "T1");
		EwaybillAbnInfoActivity abn = Robolectric.buildActivity(EwaybillAbnInfoActivity.class, intent).setup().get();
		ListView rows = (ListView) abn.findViewById(R.id.lsv_ewaybill_abninfo);
		// Position 0 is ticked and deleted first (6111111111). The list then reads 6222222222,
		// 6333333333, so position 1 ticks 6333333333 and the second delete must remove that row,
		// leaving 6222222222.
		for (int position : new int[] { 0, 1 }) {
			rows.getAdapter().getView(position, null, rows).findViewById(R.id.ewaybill_print_item_check).performClick();
			abn.findViewById(R.id.btn_abn_dlv).performClick();
			popupButton(R.id.btn_confirm);
		}
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("6222222222", ((EwaybillAbnInfoEntity) rows.getAdapter().getItem(0)).getWblCode());
	}

	/** Submits the scan task (J3 提交) once its scans are uploaded, then hands it over or not. */
	static void submit(BusinessServer server, EwaybillScanListActivity scan, String code, boolean handOver) {
		scan.findViewById(R.id.ewaybill_scan_button_summit).performClick();
		popupButton(R.id.btn_confirm);
		// Polls the server, up to 40 rounds of 200 ms, until the task reads FINISHED; the extra
		// 300 ms after that lets the handover question popup appear.
		for (int i = 0; i < 40 && !"FINISHED".equals(task(server, "scanTasks", code).path("status").asText()); i++) {
			TestSupport.settle(200);
		}
		TestSupport.settle(300);
		// The first child of the popup's content area holds the question whether to hand the task
		// over to the sales department.
		assertEquals("是否交接营业部", ((TextView) ((ViewGroup) popup().findViewById(R.id.ll_content)).getChildAt(0))
				.getText().toString());
		// Confirm hands the task over; cancel leaves it finished but not handed over.
		popupButton(handOver ? R.id.btn_confirm : R.id.btn_cancel);
		for (int i = 0; i < 40 && !scan.isFinishing(); i++) {
			TestSupport.settle(100);
		}
		assertTrue(scan.isFinishing());
	}

	/** Logs the courier in, taps the e-waybill scan tile, creates a task and picks the first sales department. */
	static ActivityController<EwaybillScanListActivity> newScanTask(BusinessServer server) {
		TestSupport.login(server, "10001", UserType.COURIER);
		// Grid index 6 opens the scan-task list screen.
		EwaybillScanActivity tasks = Robolectric.buildActivity(EwaybillScanActivity.class, tile(6)).setup().get();
		tasks.findViewById(R.id.ewaybill_newtask).performClick();
		Intent select = TestSupport.waitForStart(tasks);
		assertEquals(SelectRevenueActivity.class.getName(), select.getComponent().getClassName());
		SelectRevenueActivity revenue = Robolectric.buildActivity(SelectRevenueActivity.class, select).setup().get();
		assertEquals("浦东营业区", text(revenue, R.id.btn_area));
		ListView depts = (ListView) revenue.findViewById(R.id.dept_listview);
		// Clicking a fresh row view at position 0 picks the first listed department, which the
		// next assertion expects to be W0001.
		depts.performItemClick(depts.getAdapter().getView(0, null, depts), 0, 0);
		Intent scanScreen = next(revenue);
		assertEquals("W0001", scanScreen.getStringExtra(Constants.REVENUE_CODE));
		// the screens before are left behind; the scanner reports to the scan screen from here on
		TestSupport.useUrovoScanner();
		// The controller is returned already set up, so callers can pause and resume the scan
		// screen around other screens.
		return Robolectric.buildActivity(EwaybillScanListActivity.class, scanScreen).setup();
	}

	static Intent tile(int index) {
		// A new grid activity is built on each call; the returned intent is the one the clicked
		// tile started.
		AccpetGridActivity grid = Robolectric.buildActivity(AccpetGridActivity.class).setup().get();
		GridView gv = (GridView) grid.findViewById(R.id.GridViewId);
		gv.performItemClick(gv.getAdapter().getView(index, null, gv), index, index);
		return next(grid);
	}

	private JsonNode scanTask(String code) {
		return task(server, "scanTasks", code);
	}

	static JsonNode task(BusinessServer server, String kind, String code) {
		// The state node is locked while it is iterated, and the match is deep-copied so that
		// later checks do not see the server change it.
		synchronized (server.state()) {
			for (JsonNode t : server.state().path("ewaybill").path(kind)) {
				if (code.equals(t.path("taskCode").asText())) {
					return t.deepCopy();
				}
			}
		}
		// Returns MissingNode when no task matches, so callers can chain path(...).asText()
		// without a null check; their comparisons then simply fail.
		return com.fasterxml.jackson.databind.node.MissingNode.getInstance();
	}

	private JsonNode lastRequest(String operType) {
		// Later matches overwrite earlier ones, so the last request of that operation type wins;
		// the result is null if there was none.
		JsonNode found = null;
		synchronized (server.state()) {
			for (JsonNode r : server.state().path("received").path("requests")) {
				if (operType.equals(r.path("pdaInfo").path("operType").asText())) {
					found = r.path("body").deepCopy();
				}
			}
		}
		return found;
	}

	/** Picks a row of the choice popup (a ListView in a PopupWindow). */
	private static void choose(int position) {
		ListView lv = (ListView) popupWindow().getContentView();
		// The position is passed as both the position and the id of the click.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static android.widget.PopupWindow popupWindow() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static android.view.View popup() {
		return popupWindow().getContentView();
	}

	static void popupButton(int id) {
		popup().findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent next(Activity a) {
		// getNextStartedActivity removes the intent from the queue, so each call returns the next
		// screen started; a null fails here, at the step that should have started one.
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}
}
