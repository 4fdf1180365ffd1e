/*
 * Drives the tally user's unloading and variance-report screens under Robolectric against a stub
 * business server. The unload tests first seed a submitted load task bound for the user's centre,
 * which the unload list then offers. The report test seeds an open variance report instead. As in
 * the load tests, each screen is built by hand from the Intent the previous one started, scans go
 * through TestSupport, and final checks read a deep copy of the server's transitUnload state.
 */
package com.brilarix.transit.unload;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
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
import com.brilarix.transit.unload.activity.UnloadPackageScanListActivity;
import com.brilarix.transit.unload.activity.UnloadScanListActivity;
import com.brilarix.transit.unload.activity.UnloadTaskDetailActivity;
import com.brilarix.transit.unload.activity.UnloadTaskListActivity;
import com.brilarix.transit.unload.variancereports.QueryVarianceReportActivity;
import com.brilarix.transit.unload.variancereports.UnloadVarianceDetailActivity;
import com.brilarix.transit.unload.variancereports.UnloadVarianceReportActivity;
import com.brilarix.transit.unload.variancereports.entity.PDAUnloadDiffReportDetailEntity;
import com.brilarix.transit.unload.variancereports.entity.PDAUnloadDiffReportEntity;
import com.brilarix.transit.unload.variancereports.service.VarianceReportService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tally staff's unloading: a loaded vehicle's unload task, its scans, and the variance report it leaves. */
@RunWith(RobolectricTestRunner.class)
public class UnloadTaskTest {
	/**
	 * Set as the first step of each test; a new test instance never inherits an earlier server.
	 */
	BusinessServer server;

	@After
	public void tearDown() {
		// Stops this test's server whether or not its assertions passed.
		server.stop();
	}

	/**
	 * J20-J23: the vehicle loaded for this centre is listed as a new instruction, its task is created,
	 * part of its waybills, one waybill it did not bring and its package are scanned, and the
	 * finished task is submitted; the server's report holds exactly the missing and the extra waybill.
	 */
	@Test
	public void unloadsALoadedVehicleAndReportsTheVariance() throws Exception {
		server = TestSupport.startServer();
		// Seeded before the list opens, so the list's first fetch already sees the vehicle.
		loadedVehicle();
		UnloadTaskListActivity list = Robolectric.buildActivity(UnloadTaskListActivity.class, tile("卸车任务"))
				.setup().get();
		TestSupport.settle(1500);
		// Row 0's view is built from the adapter to read its task type label.
		assertEquals("新指令", text(row(rows(list, R.id.prl_unload_task_list), 0), R.id.tv_task_odd_type));
		click(((PullToRefreshListView) list.findViewById(R.id.prl_unload_task_list)).getRefreshableView(), 0);

		UnloadTaskDetailActivity form = Robolectric.buildActivity(UnloadTaskDetailActivity.class, next(list)).setup().get();
		// The truck code comes from the seeded load task.
		assertEquals("沪A12345", text(form, R.id.tv_unload_truck_code));
		((EditText) form.findViewById(R.id.tv_platform_code)).setText("05");
		form.findViewById(R.id.btn_confirm_unload_new).performClick();
		Intent scanScreen = TestSupport.waitForStart(form);
		// Once the scan screen has been started, the form has closed itself.
		assertTrue(form.isFinishing());
		// the scanner reports to the screens opened from here on
		TestSupport.useUrovoScanner();
		ActivityController<UnloadScanListActivity> ctl = Robolectric.buildActivity(UnloadScanListActivity.class,
				scanScreen).setup();
		UnloadScanListActivity scanList = ctl.get();
		TestSupport.settle(1500);
		// From the seed: two waybills, one with one label and one with two non-package labels,
		// give 2 waybills and 3 pieces.
		assertEquals("总票/件：2/3", text(scanList, R.id.unload_detail_tototaskno));
		TestSupport.scan("50000000010001");
		TestSupport.scan("50000000020001");
		// The third scan is a waybill the vehicle did not bring, and one label of the second
		// waybill is never scanned; these become the MORE and LACK rows of the report.
		TestSupport.scan("5000000009");
		assertEquals("已卸载：3/3", text(scanList, R.id.unload_detail_hasunldtaskcoad));
		assertEquals("执行中", text(scanList, R.id.unload_detail_taskstat));

		scanList.findViewById(R.id.bt_packsan).performClick();
		Intent packageScreen = next(scanList);
		// The scan list is paused while the package screen is in front and resumed afterwards.
		ctl.pause();
		ActivityController<UnloadPackageScanListActivity> packageCtl = Robolectric.buildActivity(
				UnloadPackageScanListActivity.class, packageScreen).setup();
		TestSupport.settle(1500);
		TestSupport.scan("B20240001");
		ListView packages = (ListView) packageCtl.get().findViewById(R.id.lv_unld_package_detail);
		assertEquals("已扫描", text(row(packages.getAdapter(), 0), R.id.tv_scan_status));
		packageCtl.pause();
		ctl.resume();

		// one tick of the tally user's scan-upload scheduler
		new AsyncDataScanSendTask().execute();
		// Completing asks for confirmation in an alert dialog; its positive button is pressed.
		scanList.findViewById(R.id.unload_detail_complete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle(1000);
		assertEquals("已完成", text(scanList, R.id.unload_detail_taskstat));
		scanList.findViewById(R.id.unload_detail_submit).performClick();
		// a waybill is short: the submit has to be forced
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle(2000);
		assertEquals("卸车任务提交完成", ShadowToast.getTextOfLatestToast());
		assertTrue(scanList.isFinishing());

		JsonNode report = unloadState().path("reports").get(0);
		assertEquals("沪A12345", report.path("vehicleNo").asText());
		// Exactly one piece is missing: the unscanned second label of waybill 5000000002.
		assertEquals(1, report.path("lackGoodsPieces").asInt());
		JsonNode rows = report.path("details");
		assertEquals(2, rows.size());
		// Rows are compared as waybill, type and serial in one string, in the order the server
		// stores them: the missing label first, then the extra waybill.
		assertEquals("5000000002 LACK 0002", row(rows.get(0)));
		assertEquals("5000000009 MORE 0001", row(rows.get(1)));
	}

	/** J21: a blank platform code is refused on the handheld; no task is created. */
	@Test
	public void blankPlatformIsRefused() {
		server = TestSupport.startServer();
		loadedVehicle();
		UnloadTaskListActivity list = Robolectric.buildActivity(UnloadTaskListActivity.class, tile("卸车任务"))
				.setup().get();
		TestSupport.settle(1500);
		click(((PullToRefreshListView) list.findViewById(R.id.prl_unload_task_list)).getRefreshableView(), 0);
		UnloadTaskDetailActivity form = Robolectric.buildActivity(UnloadTaskDetailActivity.class, next(list)).setup().get();
		// The platform field is left empty before confirming.
		form.findViewById(R.id.btn_confirm_unload_new).performClick();
		TestSupport.settle(500);
		assertEquals("月台号不能为空!", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// The server's unload task list stays empty, so the refusal happened on the handheld.
		assertEquals(0, unloadState().path("tasks").size());
	}

	/**
	 * J24-J26: the centre's open report is listed, opened by its code, its missing and extra
	 * waybills are found by scanning, and the submitted report leaves the server's and the local list.
	 */
	@Test
	public void varianceReportIsWorkedOffAndSubmitted() throws Exception {
		server = TestSupport.startServer();
		synchronized (server.state()) {
			// The report is written with single quotes and every one is turned into a double quote
			// before parsing, so no value in it may contain an apostrophe.
			server.state().withObjectProperty("transitUnload").withArrayProperty("reports").add(new ObjectMapper().readTree((
					"{'diffReportNo':'CY202401030001_c','deptCode':'W0100','vehicleNo':'沪A12345','opreateCode':'20001',"
							+ "'reportCreateTime':'2024-01-03 10:00:00','lackGoodsPieces':1,'exceedGoodsQty':'1','status':'OPEN',"
							+ "'details':[{'waybillNo':'5000000002','differenceType':'LACK','serialNo':'0002','status':'未处理'},"
							+ "{'waybillNo':'5000000009','differenceType':'MORE','serialNo':'0001','status':'未处理'}]}")
							.replace('\'', '"')));
		}
		UnloadVarianceReportActivity reports = Robolectric.buildActivity(UnloadVarianceReportActivity.class,
				tile("卸车差异报告")).setup().get();
		TestSupport.settle(2000);
		// The list is taken as the second child of the report layout, so this depends on the
		// layout's child order.
		ListAdapter listed = ((PullToRefreshListView) ((ViewGroup) reports.findViewById(R.id.ll_unload_varinace_report))
				.getChildAt(1)).getRefreshableView().getAdapter();
		assertEquals("CY202401030001_c", ((PDAUnloadDiffReportEntity) listed.getItem(0)).getDiffReportNo());

		reports.findViewById(R.id.btn_query_varinace_report).performClick();
		QueryVarianceReportActivity query = Robolectric.buildActivity(QueryVarianceReportActivity.class, next(reports))
				.setup().get();
		((EditText) query.findViewById(R.id.et_vari_code)).setText("CY202401030001_c");
		// The create button opens the detail screen for the code typed above.
		query.findViewById(R.id.btn_vari_create).performClick();
		TestSupport.useUrovoScanner();
		UnloadVarianceDetailActivity detail = Robolectric.buildActivity(UnloadVarianceDetailActivity.class, next(query))
				.setup().get();
		TestSupport.settle(1000);
		ListAdapter rows = ((ListView) detail.findViewById(R.id.lv_vari_scan_list)).getAdapter();
		assertEquals(2, rows.getCount());
		// Scans the missing label and the extra waybill; each should mark its detail row as
		// handled.
		TestSupport.scan("50000000020002");
		TestSupport.scan("5000000009");
		TestSupport.settle(1000);
		// Row 1 is the extra waybill's row.
		assertEquals("已处理", ((PDAUnloadDiffReportDetailEntity) rows.getItem(1)).getStatus());
		detail.findViewById(R.id.btn_vari_scan_submit).performClick();
		TestSupport.settle(1000);
		assertEquals("差异报告提交成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		assertEquals("SUBMITTED", unloadState().path("reports").get(0).path("status").asText());
		// After the submit, the locally kept report list is empty as well.
		assertTrue(new VarianceReportService().getDiffReportList().isEmpty());
	}

	/** A submitted load task that brought two waybills (one of them twice-labelled) and a package to the user's centre. */
	private void loadedVehicle() {
		// Written without the state lock; both callers run this before any screen is built.
		ObjectNode task = server.state().withObjectProperty("transitLoad").withArrayProperty("tasks").addObject();
		task.put("taskCode", "ZC202401020001").put("deptCode", "W0210").put("truckCode", "沪A12345")
				.put("status", "SUBMITTED").put("loadType", "SHORT_DISTANCE_LOAD");
		task.putArray("arrDeptCode").add("W0100");
		// Each row is waybill, label and package flag; the package row has an empty label and Y.
		String[][] scans = { { "5000000001", "0001", "N" }, { "5000000002", "0001", "N" },
				{ "50000000020002", "0002", "N" }, { "B20240001", "", "Y" } };
		for (String[] s : scans) {
			task.withArrayProperty("scans").addObject().put("wblCode", s[0]).put("labelCode", s[1]).put("ifPackage", s[2]);
		}
	}

	/** Logs the tally user in and taps a tile of the transit home screen. */
	private Intent tile(String label) {
		TransitMainActivity home = Robolectric.buildActivity(TransitMainActivity.class,
				TestSupport.login(server, "20001", UserType.TALLYPERSON)).setup().get();
		GridView grid = (GridView) home.findViewById(R.id.GridViewId);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Every tile with a matching label is clicked; if none matches, next() fails.
			if (label.equals(String.valueOf(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("TextItemId")))) {
				grid.performItemClick(null, i, i);
			}
		}
		// Unlike the load tests, the opened screen's class is not checked here.
		return next(home);
	}

	private JsonNode unloadState() {
		synchronized (server.state()) {
			// The deep copy is taken under the lock, so later server writes cannot change it.
			return server.state().path("transitUnload").deepCopy();
		}
	}

	private static String row(JsonNode r) {
		return r.path("waybillNo").asText() + " " + r.path("differenceType").asText() + " " + r.path("serialNo").asText();
	}

	private static ListAdapter rows(Activity a, int pullList) {
		return ((PullToRefreshListView) a.findViewById(pullList)).getRefreshableView().getAdapter();
	}

	private static android.view.View row(ListAdapter adapter, int position) {
		// The row view is built with a null parent, only to read its text views.
		return adapter.getView(position, null, null);
	}

	private static void click(AdapterView<?> lv, int position) {
		// The built row view is passed as the clicked view, so listeners that read it get a real
		// view.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(android.view.View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity removes the Intent it returns, so each call yields a new start.
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}
}
