/*
 * Checks the return report screen and the return work-order screens against the stub server, with
 * a courier logged in for each test. The first test submits a by-piece return and reads the
 * request body the server recorded. It then lists the courier's work orders and checks that only
 * the already handled one can start a new bill back to the sender. The second test shows that a
 * one-piece waybill refuses the by-piece way, so the report is blocked before anything is sent.
 * choose() makes every selection by the dictionary entry's display name.
 */
package com.brilarix.express.accept.returnreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.accept.backneworder.BackNewOrderActivity;
import com.brilarix.express.accept.returndeal.ReturnDealActivity;
import com.brilarix.express.accept.returndeal.ReturnDealDetailActivity;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.stub.server.BusinessServer;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 快递返货上报 and 快递返货受理, the screens of their common-use tiles (GridActivity maps them). */
@RunWith(RobolectricTestRunner.class)
public class ReturnGoodsTest {
	/**
	 * Stub server whose recorded requests and seeded work orders the tests read through state().
	 */
	private BusinessServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aReportedReturnIsAWorkOrderAndARefusedOneIsBilledBack() {
		// Started with an explicit intent built on the application context rather than through a
		// grid tile.
		ReturnReportActivity report = Robolectric.buildActivity(ReturnReportActivity.class,
				new Intent(ExpressApplication.getInstance(), ReturnReportActivity.class)).setup().get();
		((EditText) report.findViewById(R.id.scan_barcode)).setText("5100000002"); // two pieces, out for delivery
		choose(report, R.id.btn_return_reason, "客戶原因");
		choose(report, R.id.btn_return_type, "客户拒收");
		choose(report, R.id.btn_return_way, "按件返货"); // ACCT_52 accepts it
		// Gives the server's by-piece check time to answer; a refusal would put the button back to
		// its placeholder, as in the second test.
		TestSupport.settle(500);
		assertEquals("按件返货", ((TextView) report.findViewById(R.id.btn_return_way)).getText().toString());
		((EditText) report.findViewById(R.id.et_apply_reason)).setText("客户不要了");
		report.findViewById(R.id.btn_return_report_submit).performClick();
		// On success the screen finishes itself, so this waits for that, at most 40 rounds of 100
		// ms.
		for (int i = 0; i < 40 && !report.isFinishing(); i++) {
			TestSupport.settle(100);
		}
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The first recorded return report; its fields hold the codes behind the display names
		// chosen above.
		JsonNode sent = server.state().path("received").path("returnReports").get(0).path("body");
		assertEquals("CUSTOMER_REASON", sent.path("returnReason").asText());
		assertEquals("CUSTORMER_REFUSE", sent.path("returnType").asText());
		assertEquals("RETURN_PIECE", sent.path("returnWay").asText());
		assertEquals("客户不要了", sent.path("ApplicationReason").asText());

		// the work orders of the courier (ACCT_49): the seed's handled one and the one just reported
		ReturnDealActivity deals = Robolectric.buildActivity(ReturnDealActivity.class).setup().get();
		ListView list = null;
		// The list is looked up again each round until it exists and holds both work orders.
		for (int i = 0; i < 40 && (list == null || list.getAdapter().getCount() < 2); i++) {
			TestSupport.settle(100);
			list = listOf(deals);
		}
		// Exactly two: the seeded handled order and the one just reported.
		assertEquals(2, list.getAdapter().getCount());
		// row() throws an AssertionError if no row shows that work-order number.
		View handled = row(list, "GD20240001");
		assertEquals("客户拒收", ((TextView) handled.findViewById(R.id.tv_retrun_type)).getText().toString());
		handled.performClick();
		// Robolectric only records the started intent, so the detail screen is built from it by
		// hand.
		Intent toDetail = Shadows.shadowOf(deals).getNextStartedActivity();
		ReturnDealDetailActivity detail = Robolectric.buildActivity(ReturnDealDetailActivity.class, toDetail).setup().get();
		assertEquals("5000000001", ((TextView) detail.findViewById(R.id.tv_detail_number_waybill)).getText().toString());
		assertEquals("客户原因", ((TextView) detail.findViewById(R.id.tv_detail_return_reason)).getText().toString());
		// Only the handled work order lets the courier bill it back.
		assertTrue(detail.findViewById(R.id.btn_detail_return_order).isEnabled());
		detail.findViewById(R.id.btn_detail_return_order).performClick();
		Intent back = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(BackNewOrderActivity.class.getName(), back.getComponent().getClassName());
		// The waybill reaches the billing screen in the wblCode extra.
		assertEquals("5000000001", back.getStringExtra("wblCode"));
		// the reported one is not handled yet
		row(list, "GD5100000002").performClick();
		detail = Robolectric.buildActivity(ReturnDealDetailActivity.class, Shadows.shadowOf(deals).getNextStartedActivity())
				.setup().get();
		// The detail screen shows the way in a shorter wording than the one chosen on the report.
		assertEquals("按件返", ((TextView) detail.findViewById(R.id.tv_detail_return_way)).getText().toString());
		assertTrue(!detail.findViewById(R.id.btn_detail_return_order).isEnabled());
	}

	@Test
	public void aOnePieceWaybillCannotBeReturnedByPiece() {
		ReturnReportActivity report = Robolectric.buildActivity(ReturnReportActivity.class,
				new Intent(ExpressApplication.getInstance(), ReturnReportActivity.class)).setup().get();
		((EditText) report.findViewById(R.id.scan_barcode)).setText("5100000001");
		choose(report, R.id.btn_return_reason, "我司原因");
		choose(report, R.id.btn_return_type, "七天返货");
		choose(report, R.id.btn_return_way, "按件返货");
		// String.valueOf turns a missing toast into the text "null", so contains() cannot throw
		// before any toast is shown.
		for (int i = 0; i < 40 && !String.valueOf(ShadowToast.getTextOfLatestToast()).contains("不能按件返货"); i++) {
			TestSupport.settle(100);
		}
		assertTrue(ShadowToast.getTextOfLatestToast().contains("运单5100000001只有1件,不能按件返货"));
		// After the refusal the button shows its placeholder again, meaning no way is selected.
		assertEquals("返货方式", ((TextView) report.findViewById(R.id.btn_return_way)).getText().toString());
		report.findViewById(R.id.btn_return_report_submit).performClick();
		// The missing return way is caught on the handheld, before any request.
		assertEquals("请选择返货方式！", ShadowToast.getTextOfLatestToast());
		// The server never received a return report, not even an empty list of them.
		assertTrue(server.state().path("received").path("returnReports").isMissingNode());
	}

	/** Opens the selection dialog of the button, picks the line and confirms. */
	private static void choose(Activity a, int button, String name) {
		a.findViewById(button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(R.id.content_list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows are Dictionary items matched by name; if none matches, nothing is picked before
			// OK is pressed.
			if (name.equals(((Dictionary) lv.getAdapter().getItem(i)).getDictName())) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
			}
		}
		d.findViewById(R.id.btn_ok).performClick();
	}

	/** The pull-to-refresh list the screen added to its layout. */
	private static ListView listOf(Activity deals) {
		// The pull-to-refresh list is taken as the last child of ll_returnDeal.
		android.view.ViewGroup parent = (android.view.ViewGroup) deals.findViewById(R.id.ll_returnDeal);
		return ((com.brilarix.express.common.pulltorefresh.PullToRefreshListView) parent.getChildAt(parent.getChildCount() - 1))
				.getRefreshableView();
	}

	private static View row(ListView list, String workOrder) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds a fresh view for each row, so clicking it triggers the adapter's own row
			// handling.
			View r = list.getAdapter().getView(i, null, list);
			if (workOrder.equals(((TextView) r.findViewById(R.id.tv_number_order)).getText().toString())) {
				return r;
			}
		}
		throw new AssertionError("no work order " + workOrder);
	}
}
