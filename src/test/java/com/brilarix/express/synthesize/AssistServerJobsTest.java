/*
 * Drives three assist screens against a locally started business server and checks both what they
 * display and what the server recorded. Each test logs a courier in first and stops the server
 * afterwards, so no server state carries from one test to the next. The two cost tests share
 * openCalculator, which fixes the start and the destination of the route, and choose, which picks
 * a row in the app's list dialog. lastRequest then reads back the body the calculator posted. The
 * tracking and customs tests scan a code, wait for a screen change or a toast from the background
 * call, and compare the result.
 */
package com.brilarix.express.synthesize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.accept.billing.entity.DestinationItem;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.synthesize.costcalculate.CostCalculateActivity;
import com.brilarix.express.synthesize.goodstrack.GoodsTrackActivity;
import com.brilarix.express.synthesize.haitaoscan.HaitaoScanActivity;
import com.brilarix.stub.server.BusinessServer;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The assist jobs that ask the server: price and time (ACCT_19), goods tracking (AID_01), customs codes (ACCT_55). */
@RunWith(RobolectricTestRunner.class)
public class AssistServerJobsTest {
	/**
	 * Started fresh in login and stopped in tearDown; its state() JSON holds the received requests
	 * and the assist data that the tests inspect.
	 */
	BusinessServer server;

	@Before
	public void login() {
		// Set before any screen is built, because the tracking test feeds its waybill in through
		// TestSupport.scan.
		TestSupport.useUrovoScanner();
		server = TestSupport.startServer();
		TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Start, destination, product and pickup chosen, weight typed: the freight comes back and the time standard shows. */
	@Test
	public void costCalculatorShowsFreightAndTime() {
		CostCalculateActivity calc = openCalculator();
		choose(calc, R.id.btn_select_type, 0); // 标准快递
		choose(calc, R.id.btn_select_receive_method, 1); // 自取
		((EditText) calc.findViewById(R.id.edt_caculate_weight)).setText("2");
		calc.findViewById(R.id.btn_caculate).performClick();
		// The calculation reply does not arrive at once, so the test waits for the success toast
		// before reading any of the text views.
		AssistGrid.awaitToast("运费计算成功！");

		assertEquals("运费计算成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("14.0", text(calc, R.id.tv_total_cost)); // first kg 12 + 1 kg x 2, picked up
		assertEquals("PACKAGE", text(calc, R.id.tv_daytime_cost));
		// lastRequest keeps the last matching ACCT_19 body, so if the screen sent more than one
		// request, the checks below apply to the final one.
		JsonNode sent = lastRequest("ACCT_19");
		assertEquals("W0100", sent.path("startOutFieldCode").asText());
		assertEquals("W0210", sent.path("arriveOutFieldCode").asText());
		assertEquals("Y", sent.path("isSelfPickUp").asText());
	}

	/** A product without a price on that line: the server's refusal is shown. */
	@Test
	public void costCalculatorReportsALineWithoutPrice() {
		CostCalculateActivity calc = openCalculator();
		choose(calc, R.id.btn_select_type, 2); // 商务专递（空运）
		choose(calc, R.id.btn_select_receive_method, 0);
		((EditText) calc.findViewById(R.id.edt_caculate_weight)).setText("5");
		calc.findViewById(R.id.btn_caculate).performClick();
		// A failed call has no fixed toast text to wait on, so the wait ends when the calculate
		// button reports enabled; the assertion below then checks that it stays enabled.
		AssistGrid.await(() -> calc.findViewById(R.id.btn_caculate).isEnabled());

		// The toast must start with the failure prefix and also contain the server's error text
		// DEAP; the toast itself is the assertion message, so a mismatch shows what actually
		// appeared.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast()
				.startsWith("调用计算运费接口失败：") && ShadowToast.getTextOfLatestToast().contains("DEAP"));
		assertTrue(calc.findViewById(R.id.btn_caculate).isEnabled());
	}

	/** A scanned waybill is tracked: goods and traces, latest first; an unknown waybill is reported. */
	@Test
	public void goodsTrackingShowsGoodsAndTraces() {
		GoodsTrackActivity track = Robolectric
				.buildActivity(GoodsTrackActivity.class, AssistGrid.tap(R.string.synthesize_goods_tarce)).setup().get();
		TestSupport.scan("5000000011");
		assertEquals("5000000011", text(track, R.id.scan_barcode));
		track.findViewById(R.id.btn_goods_track).performClick();
		// A non-empty goods name shows that the reply has been applied to the screen.
		AssistGrid.await(() -> text(track, R.id.tv_goodstrack_goods_name).length() > 0);

		assertEquals("服装", text(track, R.id.tv_goodstrack_goods_name));
		assertEquals("自提", text(track, R.id.tv_goodstrack_take_way));
		assertEquals("2.5KG", text(track, R.id.goods_weight_detail));
		assertEquals("广州市", text(track, R.id.tv_goodstrack_destination));
		ListView traces = (ListView) track.findViewById(R.id.lv_goods_track_detail);
		assertEquals(3, traces.getAdapter().getCount());
		// Row 0 of the adapter must be the newest trace, since the traces are listed latest first.
		TextView latest = (TextView) traces.getAdapter().getView(0, null, traces).findViewById(R.id.tv_transferStation_goods_track);
		assertEquals("广州转运场 已到达", latest.getText().toString());

		((EditText) track.findViewById(R.id.scan_barcode)).setText("5000000099");
		track.findViewById(R.id.btn_goods_track).performClick();
		AssistGrid.awaitToast("查询不到相应的运单信息！！");
		assertEquals("查询不到相应的运单信息！！", ShadowToast.getTextOfLatestToast());
	}

	/** A customs code scanned by camera is uploaded once, re-uploaded on confirmation; an unknown code is refused. */
	@Test
	public void customsCodeScanUploads() {
		HaitaoScanActivity scan = Robolectric
				.buildActivity(HaitaoScanActivity.class, AssistGrid.tap(R.string._haitaoscan)).setup().get();
		cameraScan(scan, "HT2024000001");
		AssistGrid.awaitToast("上传成功！");
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		// The upload is the first entry in the server's customsOrders, and its scanUser is the
		// courier who logged in.
		JsonNode order = server.state().path("assist").path("customsOrders").get(0);
		assertEquals("10001", order.path("scanUser").asText());

		// Scanning the same code again makes the screen ask before it uploads; confirming sends
		// the code once more.
		cameraScan(scan, "HT2024000001");
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本条码已上传成功，是否重新上传打印？", Shadows.shadowOf(again).getMessage().toString());
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The poll reads the same node fetched above, so it relies on the server updating that
		// order in place until scanCount reaches 2.
		AssistGrid.await(() -> order.path("scanCount").asInt() == 2);
		assertEquals(2, order.path("scanCount").asInt());

		cameraScan(scan, "HT2099999999");
		AssistGrid.await(() -> ShadowToast.getTextOfLatestToast().contains("海关编码不存在"));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("海关编码不存在"));
		// The refused code is left in the scan field.
		assertEquals("HT2099999999", text(scan, R.id.scan_new_barcode));
	}

	/** The scan button opens the camera scanner, which answers result 5 with the code. */
	private static void cameraScan(HaitaoScanActivity screen, String code) {
		screen.findViewById(R.id.scan_new_button).performClick();
		// The intent that the button click started is answered with result code 5 and the code in
		// the "barCode" extra.
		Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivity(), 5,
				new Intent().putExtra("barCode", code));
	}

	/**
	 * Opens the calculator from the assist grid's intent and fixes both ends of the route: the
	 * start button fills itself from the logged-in user, and the destination screen's reply is
	 * simulated.
	 */
	private CostCalculateActivity openCalculator() {
		CostCalculateActivity calc = Robolectric
				.buildActivity(CostCalculateActivity.class, AssistGrid.tap(R.string.title_transport_cost_calculate)).setup().get();
		calc.findViewById(R.id.btn_select_start).performClick();
		assertEquals("上海浦东营业部", text(calc, R.id.btn_select_start));
		calc.findViewById(R.id.btn_select_end).performClick();
		DestinationItem dest = new DestinationItem(); // what the destination screen returns
		dest.setDeptCode("W0200");
		dest.setProvinceCode("440000");
		dest.setCityCode("440100");
		dest.setAreaCode("440106");
		// The calculator reads RESULT_OK and the "destination" extra; the item carries only codes,
		// so the shown name "广州天河营业部" comes from the app.
		Shadows.shadowOf(calc).receiveResult(Shadows.shadowOf(calc).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("destination", dest));
		assertEquals("广州天河营业部", text(calc, R.id.btn_select_end));
		return calc;
	}

	/**
	 * Opens the list dialog behind a button, clicks the row at index row (its position and id are
	 * both set to row) and confirms with OK.
	 */
	private static void choose(Activity screen, int button, int row) {
		screen.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) dialog.findViewById(R.id.content_list);
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	/**
	 * Walks every recorded request and keeps the body of the last one whose pdaInfo.operType
	 * matches; it returns null if none matched.
	 */
	private JsonNode lastRequest(String operType) {
		JsonNode found = null;
		for (JsonNode r : server.state().path("received").path("requests")) {
			if (operType.equals(r.path("pdaInfo").path("operType").asText())) {
				found = r.path("body");
			}
		}
		return found;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
