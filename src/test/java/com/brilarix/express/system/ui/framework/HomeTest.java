/*
 * Logs in as courier 10001 against a business server started for each test and builds
 * HomeMainActivity, then exercises its tab pages, tiles and badge, the common-function
 * configuration and the title-bar menu rows for logout, pause/resume receiving and settings. The
 * tab pages are child activities of a LocalActivityManager read by reflection, so grid, tileText
 * and position find tiles by building adapter views. Work that ends on other threads is awaited by
 * polling loops around TestSupport.settle, each capped so a test fails instead of hanging. The
 * server's recorded state is read back to check what the app sent.
 */
package com.brilarix.express.system.ui.framework;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.common.push.TPushService;
import com.brilarix.express.delivery.sign.NormalSignActivity;
import com.brilarix.express.delivery.sign.ParentNormalSignActivity;
import com.brilarix.express.login.LoginActivity;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.system.async.service.AsyncInitService;
import com.brilarix.express.system.bluetooths.dao.SystemDao;
import com.brilarix.express.system.configure.CommonUsedConfigActivity;
import com.brilarix.express.system.ui.framework.activity.CreateQRcodeActivity;
import com.brilarix.express.system.ui.framework.activity.HomeMainActivity;
import com.brilarix.express.system.ui.framework.activity.SettingActityty;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.Constants.BluetoothType;
import com.brilarix.express.util.common.DateUtils;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.db.DBHelper;
import com.brilarix.stub.server.BusinessServer;
import com.fasterxml.jackson.databind.JsonNode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The courier's home screen: its four tabs, their tiles, the common-function choice and the title-bar menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * One per test, started in setUp and stopped in tearDown; its state() shows what the app sent.
	 */
	BusinessServer server;
	HomeMainActivity home;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		TestSupport.allowEmbeddedActivities();
		// Login returns the intent for the screen a courier lands on; user 10001 is the code later
		// checked in the server's records and in the badge's task row.
		Intent next = TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
		// setup() takes the activity through create, start and resume, so its tab pages exist
		// before a test reads them.
		home = Robolectric.buildActivity(HomeMainActivity.class, next).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void homeShowsFourTabsWithTheirTiles() {
		// Parallel arrays indexed by tab: label, tile count, the manager id of its page, and its
		// radio button. The common tab holds one tile, the add-function tile, until functions are
		// chosen.
		String[] tabs = { "常用", "揽件", "派送", "综合" };
		int[] tiles = { 1, 11, 5, 10 };
		String[] grids = { "CommonUseGridActivity", "AccpetGridActivity", "DeliveryGridActivity", "AssistGridActivity" };
		int[] buttons = { R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3 };
		for (int i = 0; i < 4; i++) {
			assertEquals(tabs[i], ((RadioButton) home.findViewById(buttons[i])).getText().toString());
			assertEquals(tiles[i], grid(grids[i]).getAdapter().getCount());
		}
		assertEquals("添加功能", tileText(grid("CommonUseGridActivity"), 0));
		// Clicking the third radio button must move the pager to page index 2.
		home.findViewById(R.id.radio_button2).performClick();
		assertEquals(2, ((ViewPager) home.findViewById(R.id.vPager)).getCurrentItem());
		Intent service = null;
		// Polls up to 100 rounds of settle(20); getNextStartedService returns null until the
		// service has been started.
		for (int i = 0; i < 100 && service == null; i++) {
			TestSupport.settle(20); // the screen starts the service from a thread of its own
			service = Shadows.shadowOf(home).getNextStartedService();
		}
		assertEquals(AsyncInitService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void tileOpensItsScreenAndBadgeFollowsTheNotifyBroadcast() {
		GridView delivery = grid("DeliveryGridActivity");
		// The tile is found by its label rather than a fixed index.
		int sign = position(delivery, "正常签收");
		delivery.performItemClick(delivery.getAdapter().getView(sign, null, delivery), sign, sign);
		assertEquals(NormalSignActivity.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The badge view is taken once and read again after the broadcast, so the assertion below
		// needs this same view to be updated.
		TextView badge = (TextView) delivery.getAdapter().getView(position(delivery, "待派送任务"), null, delivery)
				.findViewById(R.id.tv_badgeview_text);
		assertEquals("0", badge.getText().toString());
		// A pending delivery row for the logged-in courier, status 0, dated now in yyyy-MM-dd
		// HH:mm:ss; after the NOTIFY_UNDELIVERY broadcast the badge must go from 0 to 1.
		ContentValues task = new ContentValues();
		task.put("WBLCODE", "5000000001");
		task.put("USERCODE", "10001");
		task.put("STATUS", "0");
		task.put("SENDDATE", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		DBHelper.openDatabase().insert("T_PDAM_DERYINFO", null, task);
		home.sendBroadcast(new Intent(Constants.NOTIFY_UNDELIVERY));
		TestSupport.settle(100);
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void commonFunctionsChosenInConfigScreenAppearOnCommonTab() {
		GridView common = grid("CommonUseGridActivity");
		// Position 0 on the common tab is the add-function tile, which opens
		// CommonUsedConfigActivity.
		common.performItemClick(common.getAdapter().getView(0, null, common), 0, 0);
		Intent config = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(CommonUsedConfigActivity.class.getName(), config.getComponent().getClassName());

		// Robolectric only records the start, so the config screen is built from the recorded
		// intent.
		CommonUsedConfigActivity screen = Robolectric.buildActivity(CommonUsedConfigActivity.class, config).setup().get();
		GridView delivery = (GridView) screen.findViewById(R.id.gv_commonConfig_delivery);
		GridView accept = (GridView) screen.findViewById(R.id.gv_commonConfig_accept);
		// The item views are clicked directly; position falls back to the config layout's text id
		// for these grids.
		delivery.getAdapter().getView(position(delivery, "子母件签收"), null, delivery).performClick();
		accept.getAdapter().getView(position(accept, "返货开单"), null, accept).performClick();
		screen.findViewById(R.id.btn_commonConfig_sure).performClick();
		TestSupport.settle(100);

		// 3 is the two chosen functions plus the add-function tile; the accept tile comes first
		// though the delivery tile was clicked first, so the order does not follow the clicks.
		common = grid("CommonUseGridActivity");
		assertEquals(3, common.getAdapter().getCount());
		assertEquals("返货开单", tileText(common, 0));
		assertEquals("子母件签收", tileText(common, 1));
		// The tile at position 1 must open the parent-child sign screen, so clicks follow the new
		// tile order.
		common.performItemClick(common.getAdapter().getView(1, null, common), 1, 1);
		assertEquals(ParentNormalSignActivity.class.getName(),
				Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutTellsTheServerStopsServicesAndReturnsToLogin() {
		menu(R.id.ll_logout);
		// The logout row opens a confirmation dialog, and only its positive button logs out.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.dialog_button_postive).performClick();
		Intent next = TestSupport.waitForStart(home);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The server records each logout; the first carries the user code, whether a session
		// existed, and the time the app sent.
		JsonNode logout = server.state().path("received").path("logouts").get(0);
		assertEquals("10001", logout.path("userCode").asText());
		assertTrue(logout.path("hadSession").asBoolean());
		// scanTime is parsed with DateUtils; a 60 s window leaves room for slow runs.
		long sentAt = DateUtils.convertStringToDate(logout.path("scanTime").asText()).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - sentAt) < 60000); // the logout time is now
		boolean pushStopped = false;
		// Drains every stopped-service record, because the push service need not be the first one
		// stopped.
		for (Intent stopped; (stopped = Shadows.shadowOf(home).getNextStoppedService()) != null;) {
			pushStopped |= TPushService.class.getName().equals(stopped.getComponent().getClassName());
		}
		assertTrue(pushStopped);
		assertTrue(home.isFinishing());
	}

	@Test
	public void pauseAndResumeReceivingReachTheServer() {
		// RCV_STATUS is a static on Constants and outlives each test, so it is set to OPEN before
		// the menu toggles it.
		Constants.RCV_STATUS = "OPEN";
		TextView label = menu(R.id.ll_pause_receive);
		confirmAlert();
		// The label and status are checked only after both the server and the client report CLOSE.
		awaitRcvStatus("CLOSE");
		assertEquals("开始接货", label.getText().toString());
		assertEquals("CLOSE", Constants.RCV_STATUS);

		menu(R.id.ll_pause_receive);
		confirmAlert();
		awaitRcvStatus("OPEN");
		assertEquals("暂停接货", label.getText().toString());
		assertEquals("OPEN", Constants.RCV_STATUS);
	}

	@Test
	public void pauseReceivingFailsWhenTheServerCannotBeReached() {
		Constants.RCV_STATUS = "OPEN";
		// With the server stopped first the request cannot reach it; the failure toast must appear
		// and the status must stay OPEN.
		server.stop();
		menu(R.id.ll_pause_receive);
		confirmAlert();
		// Polls up to 100 rounds of settle(50) for that exact toast text.
		for (int i = 0; i < 100 && !"暂停接货失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
			TestSupport.settle(50);
		}
		assertEquals("暂停接货失败", ShadowToast.getTextOfLatestToast());
		assertEquals("OPEN", Constants.RCV_STATUS);
	}

	@Test
	public void settingsFromTheMenuShowServerChooseAPrinterShowQrCodeAndClearDataVersion() throws Exception {
		// One bonded device named ZK-P1; the printer dialog lists it, and the chosen label is its
		// name and address joined by an underscore.
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		Shadows.shadowOf(printer).setName("ZK-P1");
		ShadowBluetoothAdapter adapter = Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter());
		adapter.setEnabled(true);
		adapter.setBondedDevices(Collections.singleton(printer));
		menu(R.id.ll_system_setting);
		Intent next = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(SettingActityty.class.getName(), next.getComponent().getClassName());
		SettingActityty settings = Robolectric.buildActivity(SettingActityty.class, next).setup().get();
		// The server address label must show the local server's host and port.
		assertEquals("127.0.0.1:" + server.getPort(), text(settings, R.id.tv_foss_server_ip));
		assertEquals("添加功能", text(settings, R.id.setting_commonConfig));

		settings.findViewById(R.id.btn_printer_select).performClick();
		Dialog select = ShadowDialog.getLatestDialog();
		ListView devices = (ListView) select.findViewById(R.id.content_list);
		devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
		select.findViewById(R.id.btn_ok).performClick();
		assertEquals("ZK-P1_00:11:22:33:44:55", text(settings, R.id.tv_printer_type));
		// The chosen printer is stored through SystemDao under the printer type, with its address
		// as the dict code.
		assertEquals("00:11:22:33:44:55", new SystemDao().queryBluetooth(BluetoothType.printer).getDictCode());

		settings.findViewById(R.id.two_dimension_code).performClick();
		// The QR screen is built from the intent the settings screen started; a non-null drawable
		// shows an image was set.
		CreateQRcodeActivity qr = Robolectric.buildActivity(CreateQRcodeActivity.class,
				Shadows.shadowOf(settings).getNextStartedActivity()).setup().get();
		assertNotNull(((ImageView) qr.findViewById(R.id.iv_qr_image)).getDrawable());

		settings.findViewById(R.id.pay_appUpdate).performClick();
		assertEquals("没有版本需要更新", ShadowToast.getTextOfLatestToast());
		// an update is due: the pay app is downloaded from the server (here on its own port) and installed
		PropertieUtils.setProperties("PAY_APP_OLDVER", "0.9");
		// The application's static propertie is edited in place so the download URL uses the local
		// server's port instead of 8080.
		Properties app = ReflectionHelpers.getStaticField(ExpressApplication.class, "propertie");
		app.setProperty("PAY_APP_URL", app.getProperty("PAY_APP_URL").replace(":8080/", ":" + server.getPort() + "/"));
		settings.findViewById(R.id.pay_appUpdate).performClick();
		Intent install = null;
		// Skips any other started activity until one with ACTION_VIEW appears, for up to 100
		// rounds of settle(50).
		for (int i = 0; i < 100 && (install == null || !Intent.ACTION_VIEW.equals(install.getAction())); i++) {
			TestSupport.settle(50);
			install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file the install intent points at must be byte for byte the APK the server serves.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/com/brilarix/stub/server/pay/DPAM_PAY.apk")),
				Files.readAllBytes(Paths.get(install.getData().getPath())));

		SystemDao dao = new SystemDao();
		// A base-data version is present before flushing; after four clicks on the flush row the
		// toast is shown and it reads as an empty string.
		assertFalse(dao.getPrepertiesFromDB(PropertieUtils.status.BASE_DATA_VERSION).isEmpty());
		for (int i = 0; i < 4; i++) {
			settings.findViewById(R.id.flush_data).performClick();
		}
		assertEquals("已清除程序和数据的版本", ShadowToast.getTextOfLatestToast());
		assertEquals("", dao.getPrepertiesFromDB(PropertieUtils.status.BASE_DATA_VERSION));
	}

	/** Opens the title-bar menu of the home screen and clicks one of its rows; returns the receive-status label. */
	private TextView menu(int row) {
		// The popup is taken as the application's latest popup window, so it must be the one this
		// click opened.
		home.findViewById(R.id.ib_title_popmenu).performClick();
		android.view.View content = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		content.findViewById(row).performClick();
		TestSupport.settle(50);
		// Taken from the same content view, so a caller can read the receive label after the row's
		// click has toggled it.
		return (TextView) content.findViewById(R.id.tv_pause_receive);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void confirmAlert() {
		// Clicks the positive button of the most recent AlertDialog, which must be the one the
		// menu row just opened.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private void awaitRcvStatus(String status) {
		// Up to 100 rounds of settle(50); returns only when the server's status for user 10001 and
		// Constants.RCV_STATUS both equal status, otherwise fails the test.
		for (int i = 0; i < 100; i++) {
			TestSupport.settle(50);
			if (status.equals(server.state().path("rcvStatus").path("10001").asText())
					&& status.equals(Constants.RCV_STATUS)) {
				return;
			}
		}
		fail("receiving status never became " + status);
	}

	private GridView grid(String tab) {
		// The private field manager holds the tab pages keyed by the names in the tests; a page
		// that was never started gives null and the lookup fails.
		LocalActivityManager tabs = ReflectionHelpers.getField(home, "manager");
		Activity page = tabs.getActivity(tab);
		return (GridView) page.findViewById(R.id.GridViewId);
	}

	private static String tileText(GridView grid, int position) {
		ListAdapter a = grid.getAdapter();
		// Builds a fresh item view with no convertView and reads its TextItemId label.
		return ((TextView) a.getView(position, null, grid).findViewById(R.id.TextItemId)).getText().toString();
	}

	/**
	 * Returns the first tile whose label equals text; home grids use TextItemId, config grids
	 * iv_commonconfigitem_text, and no match throws an AssertionError naming the tile.
	 */
	private static int position(GridView grid, String text) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			android.view.View v = grid.getAdapter().getView(i, null, grid);
			TextView t = (TextView) v.findViewById(R.id.TextItemId);
			if (t == null) {
				t = (TextView) v.findViewById(R.id.iv_commonconfigitem_text);
			}
			if (text.equals(t.getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no tile " + text);
	}
}
