/*
 * Each test builds a fresh business server, card host and reader, with external storage mounted
 * and the reader bonded and bound to a Bluetooth socket. It then drives a sale either through
 * PayOrderActivity or through CardCaller and SlotCardUtils. startSale and openSale start the sale
 * screen and pick the reader, and openSale stores the sale intent in pending, which finishSale
 * needs, so it must run first. finishSale waits for the sale screen to end and passes its result
 * back; the host's message list, balances and the DataHelper trade log are then checked.
 */
package com.brilarix.express.util.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.gesture.GestureOverlayView;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.accept.billing.PayOrderActivity;
import com.brilarix.express.accept.billing.entity.FreightEntity;
import com.brilarix.express.accept.billing.entity.ToSubmitBillingEntity;
import com.brilarix.express.accept.billing.service.NoOrderBillingServiceImpl;
import com.brilarix.express.common.entity.OrderNoEntity;
import com.brilarix.express.system.async.asynctask.task.AsyncUploadFileTask;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.stub.mpos.CardCrypto;
import com.brilarix.stub.mpos.ReaderStandIn;
import com.brilarix.stub.posp.PospServer;
import com.brilarix.stub.server.BusinessServer;
import com.evretec.android.payservice.activity.ShowMoneyActivity;
import com.evretec.android.payservice.data.TransInfoItem;
import com.evretec.android.payservice.db.DataHelper;
import com.evretec.android.payservice.db.LogInfo;
import com.evretec.android.payservice.upload.SignedActivity;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixvazo.mpossdk.impl.MposSwipeRouChangImp;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Card payment as billing calls it: SlotCardUtils.slotCardByMpos opens the mPOS sale screen, which
 * connects the paired reader, signs in at the card host, reads the card and PIN on the reader, sends
 * the sale and, once approved, has the slip signed; the result comes back to the caller through
 * SlotCardUtils.doActivityResultFromMpos. The reader and the card host (POSP) are stand-ins.
 * The host link's code is instrumented so that its 60 s receive timeout runs on the test's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evretec.android.payservice.trans")
public class MposPayTest {
	/**
	 * Address of the one bonded device; openSale expects the picker to list only it.
	 */
	private static final String READER = "00:11:22:33:44:55";
	/**
	 * TERMINAL, MERCHANT and MASTER_KEY go to both the card host and the reader, which must agree
	 * on them.
	 */
	private static final String TERMINAL = "10000001";
	private static final String MERCHANT = "898310048990001";
	/**
	 * The card the reader swipes and the host keeps an account for; the success toast shows it
	 * masked, keeping the first 6 and last 4 of its 19 digits with 9 stars between.
	 */
	private static final String PAN = "6222021234567890123";
	private static final String PIN = "123456";
	private static final byte[] MASTER_KEY = CardCrypto.hex("0123456789ABCDEFFEDCBA9876543210");

	private BusinessServer server;
	private PospServer posp;
	private ReaderStandIn reader;
	/** The intent the caller started the sale screen with. */
	private Intent pending;

	/** The screen that takes the card payment, as PayOrderActivity does (a BasicActivity). */
	public static class CardCaller extends BasicActivity {
		/**
		 * Set only for CONSUME or TRADE_FAILURE messages; a later one replaces an earlier one, and
		 * it stays null if neither arrives.
		 */
		Message result;

		@Override
		protected void threadMessage(Message msg) {
			// The base handling runs first; a copy is then kept because the Message passed in may
			// be recycled once handling returns.
			super.threadMessage(msg);
			if (msg.what == Constants.MessageHandlerEnum.CONSUME.ordinal()
					|| msg.what == Constants.MessageHandlerEnum.TRADE_FAILURE.ordinal()) {
				result = Message.obtain(msg);
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		TestSupport.startApp();
		// External storage is reported mounted with 10000 blocks total, free and available, so
		// storage checks see room.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
		// The host learns the terminal and its keys before the reader is pointed at the host's
		// port.
		posp = PospServer.start();
		posp.addTerminal(TERMINAL, MERCHANT, MASTER_KEY);
		// The reader swipes PAN with the track data after the '=' and supplies PIN when asked.
		reader = new ReaderStandIn(TERMINAL, MERCHANT, MASTER_KEY).parsPointingAt("127.0.0.1", posp.getPort())
				.swipe(PAN + "=30121010000").pinTyped(PIN);
		// the reader is paired with the phone; its end of the RFCOMM socket is the stand-in
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice(READER);
		Shadows.shadowOf(device).setName("MPOS-" + TERMINAL);
		Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		// The shadow of the socket this device creates for that service record; the reader reads
		// what the app writes to it and feeds what the app reads.
		ShadowBluetoothSocket socket = Shadow.extract(device.createRfcommSocketToServiceRecord(
				UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
		reader.serve(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
	}

	@After
	public void tearDown() {
		// The reader and the singleton device link are stopped before the host and the server; the
		// singleton outlives the test.
		reader.switchOff();
		MposSwipeRouChangImp.getInstance().stopDevice();
		posp.stop();
		server.stop();
	}

	/** Billing's pay screen, 35 yuan switched to card: sale approved, slip signed, bill marked paid by card and submitted, the signed slip uploaded. */
	@Test
	public void paysByCardEndToEnd() throws Exception {
		// Amounts at the host are in the smallest unit: the 35 yuan sale is booked as 3500,
		// leaving 100000 - 3500 = 96500.
		posp.openAccount(PAN, PIN, 100000);
		PropertieUtils.setProperties("loginInfo.userCode", "10001"); // the courier billing
		// A cash bill of 35 for one waybill, saved the way billing saves it before opening the pay
		// screen.
		saveBill("5012345678", "35", null);
		PayOrderActivity pay = Robolectric.buildActivity(PayOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class)).setup().get();
		ListView rows = pay.findViewById(R.id.lv_payCaculate_listView);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0); // cash -> card
		assertEquals("35", ((TextView) pay.findViewById(R.id.tv_payCaculate_card)).getText().toString());
		// Pay by card opens a confirm popup; its confirm button starts the sale screen.
		pay.findViewById(R.id.btn_payCaculate_payByCard).performClick();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_confirm).performClick();
		ShowMoneyActivity sale = openSale(pay);

		// Waits for the slip intent and builds the slip screen from it; its lines must show the
		// amount as RMB35.00.
		Intent sign = waitForSlip(sale);
		SignedActivity slip = Robolectric.buildActivity(SignedActivity.class, sign).setup().get();
		ListView lines = slip.findViewById(R.id.lv_result);
		assertTrue(slipText(lines).contains("RMB35.00"));
		GestureOverlayView pad = slip.findViewById(R.id.myGestures);
		// Eleven touch events draw one stroke: down at (20, 30), moves, then up at (170, 40),
		// since y cycles 30, 40, 50 with i % 3 and i = 10 gives 40.
		for (int i = 0; i <= 10; i++) {
			pad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(),
					i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					20 + 15 * i, 30 + (i % 3) * 10, 0));
		}
		slip.findViewById(R.id.mpos_title_icon_confirm).performClick();
		ShadowActivity signed = Shadows.shadowOf(slip);
		// The slip's result reaches the sale screen with the intent that opened the slip, as
		// Android would deliver it on return.
		Shadows.shadowOf(sale).receiveResult(sign, signed.getResultCode(), signed.getResultIntent());

		finishSale(pay, sale, Activity.RESULT_OK);
		PospServer.Sale booked = posp.sales().get(0);
		// The host saw only the sign-in (0800) and the sale (0200).
		assertEquals(Arrays.asList("0800", "0200"), posp.messages());
		assertEquals(3500, booked.amount);
		assertEquals(100000 - 3500, posp.balance(PAN));
		assertEquals("7", tradeLog().get(0).status);
		// The serial is terminal, retrieval reference and trace joined; the toast and the
		// submitted bill must both carry it.
		String serial = TERMINAL + booked.rrn + booked.trace;
		assertTrue(ShadowToast.showedToast("刷卡成功!金额：$3500 流水号：" + serial + " 卡号：622202*********0123"));
		// the bill is now paid by card and, labels aside (no printer chosen), submitted with its card slip
		JsonNode sent = null;
		// Polls up to 40 rounds of settle(100); the state is read under its own monitor, and the
		// last queued ACCT_17 body wins.
		for (int i = 0; i < 40 && sent == null; i++) {
			TestSupport.settle(100);
			synchronized (server.state()) {
				for (JsonNode q : server.state().path("received").path("queued").path("ACCT_17")) {
					sent = q.path("body");
				}
			}
		}
		assertEquals("CD", sent.path("paidType").asText());
		assertEquals(serial, sent.path("bankTradeSerail").asText());
		assertEquals(booked.rrn, sent.path("posCardInfo").path("tradeSerialNo").asText());
		// serialAmount is in yuan (35.0), while the host booked 3500.
		assertEquals(35.0, sent.path("posCardInfo").path("serialAmount").asDouble(), 0);
		// the background upload, as the application schedules it, sends the signed slip (IMAG_UPLOAD_01)
		new AsyncUploadFileTask(0L).run();
		// The first uploaded image's id names its row in the ticket table; its content must be the
		// Base64 of the file at imageurl.
		JsonNode image = server.state().path("received").path("images").path(0);
		SQLiteDatabase db = DBHelper.openDatabase();
		// The cursor closes with the try block, and the database is closed in finally whether or
		// not the assertions pass.
		try (Cursor row = db.rawQuery("select imageurl, uploadstate from T_PDAM_ELECTRONIC_TICKET where id = ?",
				new String[] { image.path("id").asText() })) {
			assertTrue(row.moveToFirst());
			assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(row.getString(0)))),
					image.path("content").asText());
			assertEquals("3", row.getString(1));
		} finally {
			db.close();
		}
	}

	/** A bill already paid by card is deleted on the pay screen: the next bill switched to card is charged in full. */
	@Test
	public void afterDeletingAPaidBillTheNextCardBillIsChargedInFull() {
		PropertieUtils.setProperties("loginInfo.userCode", "10001");
		// The first bill has a trade serial, so saveBill marks it paid by card; the second is
		// cash.
		saveBill("5012345678", "35", "T1");
		saveBill("5012345679", "20", null);
		ActivityController<PayOrderActivity> screen = Robolectric.buildActivity(PayOrderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayOrderActivity.class)).setup();
		PayOrderActivity pay = screen.get();
		ListView rows = pay.findViewById(R.id.lv_payCaculate_listView);
		// The long-click listener is called directly with a null view; row 0 is the card-paid
		// bill.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0); // the paid bill
		latestPopup().findViewById(R.id.btn_cancel).performClick(); // delete
		latestPopup().findViewById(R.id.btn_confirm).performClick();
		// After the delete, row 0 is the remaining 20 bill, switched to card.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0); // the other bill: cash -> card
		pay.findViewById(R.id.btn_payCaculate_payByCard).performClick();
		latestPopup().findViewById(R.id.btn_confirm).performClick();
		ShadowActivity.IntentForResult sale = Shadows.shadowOf(pay).getNextStartedActivityForResult();
		assertNotNull("no sale started", sale);
		// The sale intent must carry only the remaining 20 as the float Amount, not 35 + 20 = 55.
		assertEquals(20f, sale.intent.getFloatExtra("Amount", 0), 0);
		screen.destroy(); // closing the screen drops the pending bills
	}

	/** What billing saves before opening the pay screen: a bill in cash, or by card when it has a trade serial. */
	private static void saveBill(String waybill, String freight, String tradeSerial) {
		ToSubmitBillingEntity bill = new ToSubmitBillingEntity();
		bill.setWayBillCode(waybill);
		// CD when a trade serial is given, CH otherwise.
		bill.setPaidType(tradeSerial == null ? "CH" : "CD");
		bill.setFreight(freight);
		bill.setBankTradeSerail(tradeSerial);
		bill.setDestDept("W0200");
		bill.setPiece("1");
		bill.setTakeType("DELIVER_UP");
		bill.setIsSameCity(1);
		bill.setFreightList(new ArrayList<FreightEntity>());
		// The helper fails the test unless saveOrder answers success.
		assertEquals("success", new NoOrderBillingServiceImpl().saveOrder(bill));
	}

	private static android.view.View latestPopup() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The host refuses the card (balance too low): the caller is told of a failed trade, nothing is charged. */
	@Test
	public void declinedSaleComesBackAsFailure() throws Exception {
		// A balance of 1000 is below the 3500 sale, so the host declines with 51 and books
		// nothing.
		posp.openAccount(PAN, PIN, 1000);
		CardCaller caller = Robolectric.buildActivity(CardCaller.class).setup().get();
		ShowMoneyActivity sale = startSale(caller);

		// A declined sale ends the sale screen with RESULT_CANCELED, and the caller receives
		// TRADE_FAILURE.
		Message done = returnResult(caller, sale, Activity.RESULT_CANCELED);
		assertEquals(Constants.MessageHandlerEnum.TRADE_FAILURE.ordinal(), done.what);
		assertEquals("51", posp.sales().get(0).responseCode);
		assertEquals(1000, posp.balance(PAN));
		assertEquals("2", tradeLog().get(0).status);
	}

	/** The line drops after the host booked the sale: no answer within 60 s, so the sale is reversed. */
	@Test
	public void lostConnectionLeadsToReversal() throws Exception {
		posp.openAccount(PAN, PIN, 100000);
		// The host books the next sale and then drops the line, so the app gets no answer.
		posp.dropLineOnNextSale();
		CardCaller caller = Robolectric.buildActivity(CardCaller.class).setup().get();
		ShowMoneyActivity sale = startSale(caller);
		// Up to 400 rounds of settle(25) until the sale (0200) reaches the host, which debits the
		// account right away.
		for (int i = 0; i < 400 && !posp.messages().contains("0200"); i++) {
			TestSupport.settle(25);
		}
		assertEquals(100000 - 3500, posp.balance(PAN));
		TestSupport.settle(200);
		// Advances the main looper by 61 s, past the 60 s receive timeout, after which the
		// reversal (0400) must restore the balance.
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);

		Message done = returnResult(caller, sale, Activity.RESULT_CANCELED);
		assertEquals(Constants.MessageHandlerEnum.TRADE_FAILURE.ordinal(), done.what);
		// The failure reason travels in the message's data under Constants.TRADE_FAILURE.
		ConsumeResultBean failed = (ConsumeResultBean) done.getData().getSerializable(Constants.TRADE_FAILURE);
		assertEquals("交易失败:冲正成功", failed.getFailureReason());
		assertEquals(Arrays.asList("0800", "0200", "0400"), posp.messages());
		assertTrue(posp.sales().get(0).reversed);
		assertEquals(100000, posp.balance(PAN));
		assertEquals("3", tradeLog().get(0).status);
	}

	/** The log of an earlier batch holds the sale's trace number (000002, the one after sign-in): the sale is logged and sent. */
	@Test
	public void traceNumberOfAnEarlierBatchIsUsedAgain() throws Exception {
		posp.openAccount(PAN, PIN, 1000);
		// An older log row from an earlier batch holding trace 000002, the same trace the sale
		// will get after sign-in.
		LogInfo earlier = new LogInfo("", "", MERCHANT, TERMINAL, PAN, "000002", "3500", "000000", "");
		earlier.transdate = "20240101";
		DataHelper db = new DataHelper(RuntimeEnvironment.getApplication());
		db.NewLogInfo(earlier);
		db.Close();
		CardCaller caller = Robolectric.buildActivity(CardCaller.class).setup().get();
		// The balance of 1000 makes the host decline, hence RESULT_CANCELED; what the test needs
		// is that 0200 was still sent and a second log row added.
		returnResult(caller, startSale(caller), Activity.RESULT_CANCELED);
		assertEquals(Arrays.asList("0800", "0200"), posp.messages());
		assertEquals(2, tradeLog().size());
	}

	/** Searching again after a reader was picked forgets the pick: a row of the new, shorter list can be picked. */
	@Test
	public void aNewSearchForgetsThePickedReader() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice reader = adapter.getRemoteDevice(READER);
		// Two bonded devices in a HashSet, so which one is row 1 is not fixed; the test only needs
		// a pick past the end of the later one-row list.
		Shadows.shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(reader, adapter.getRemoteDevice("00:11:22:33:44:66"))));
		// Started without sale extras; with no reader chosen, the picker opens.
		Robolectric.buildActivity(ShowMoneyActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowMoneyActivity.class)).setup();
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView devices = picker.findViewById(R.id.lv_remain_item);
		devices.performItemClick(devices.getAdapter().getView(1, null, devices), 1, 1);
		Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(reader));
		picker.findViewById(R.id.btn_search).performClick(); // stops the search
		picker.findViewById(R.id.btn_search).performClick(); // searches again: only the reader is left
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
		// The single row of the new list can be checked, so the earlier pick at index 1 no longer
		// holds.
		assertEquals(true, ((Map<?, ?>) devices.getAdapter().getItem(0)).get("checked"));
	}

	/** What PayOrderActivity does on "pay by card" for one waybill of 35 yuan; then picks the paired reader. */
	private ShowMoneyActivity startSale(CardCaller caller) {
		OrderNoEntity order = new OrderNoEntity();
		order.setWayBillNo("W0001");
		order.setMoney(35);
		ConsumeEntity en = new ConsumeEntity();
		// Twelve digits in the smallest unit: 35 yuan is 000000003500, matching the order's money
		// of 35.
		en.setAmount("000000003500");
		en.setOrderNosList(new ArrayList<OrderNoEntity>(Collections.singletonList(order)));
		en.setOrderNo("W0001");
		// Starts the sale screen for result from the caller, as billing does.
		SlotCardUtils.slotCardByMpos(Constants.MessageHandlerEnum.CONSUME, caller, en);
		return openSale(caller);
	}

	/** Opens the sale screen the caller started (request 11) and picks the paired reader. */
	private ShowMoneyActivity openSale(Activity caller) {
		ShadowActivity.IntentForResult started = Shadows.shadowOf(caller).getNextStartedActivityForResult();
		// Request code 11; waitForSlip expects the same code for the slip.
		assertEquals(11, started.requestCode);
		ShowMoneyActivity sale = Robolectric.buildActivity(ShowMoneyActivity.class, started.intent).setup().get();
		// Kept for finishSale, which passes the sale's result back with this intent.
		pending = started.intent;

		// no reader chosen yet: the picker lists the paired one
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView devices = picker.findViewById(R.id.lv_remain_item);
		// setUp bonds exactly one device, so the picker must list one row; it is checked and then
		// connected.
		assertEquals(1, devices.getAdapter().getCount());
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
		picker.findViewById(R.id.btn_connect).performClick();
		return sale;
	}

	/** Waits for the sale screen to finish, then hands its result to the caller as Android would. */
	private Message returnResult(CardCaller caller, ShowMoneyActivity sale, int expected) {
		finishSale(caller, sale, expected);
		assertNotNull("no result reached the caller", caller.result);
		return caller.result;
	}

	private void finishSale(Activity caller, ShowMoneyActivity sale, int expected) {
		// Waits up to 800 rounds of settle(25) for the sale screen to finish, then checks the
		// result code before delivering it.
		for (int i = 0; i < 800 && !sale.isFinishing(); i++) {
			TestSupport.settle(25);
		}
		ShadowActivity shadow = Shadows.shadowOf(sale);
		assertEquals(expected, shadow.getResultCode());
		Shadows.shadowOf(caller).receiveResult(pending, shadow.getResultCode(), shadow.getResultIntent());
		// Runs the caller's pending main-thread work so its handler sees the result message.
		ShadowLooper.idleMainLooper();
	}

	/** Waits for the sale screen to open the slip (request 11). */
	private static Intent waitForSlip(Activity sale) {
		// Up to 800 rounds of settle(25); the first intent started for result must be the slip.
		for (int i = 0; i < 800; i++) {
			ShadowActivity.IntentForResult next = Shadows.shadowOf(sale).getNextStartedActivityForResult();
			if (next != null) {
				assertEquals(11, next.requestCode);
				return next.intent;
			}
			TestSupport.settle(25);
		}
		throw new AssertionError("the sale opened no slip");
	}

	private static String slipText(ListView lines) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lines.getAdapter().getCount(); i++) {
			Object item = lines.getAdapter().getItem(i);
			// Only TransInfoItem rows count; each adds its title and content on one line, so the
			// amount is matched as part of a line.
			if (item instanceof TransInfoItem) {
				sb.append(((TransInfoItem) item).title).append(((TransInfoItem) item).content).append('\n');
			}
		}
		return sb.toString();
	}

	private static List<LogInfo> tradeLog() {
		DataHelper db = new DataHelper(RuntimeEnvironment.getApplication());
		// The helper is closed in finally even if reading fails; the returned list is still used
		// after the close.
		try {
			return db.GetLogList();
		} finally {
			db.Close();
		}
	}
}
