/*
 * Checks the start-up path: MainActivity opens server settings, device registration or login
 * depending on stored settings and the server's device list, a courier's login imports base data,
 * and a wrong password is refused. Each test builds the screen an earlier one started and checks
 * the effect in the stub server's JSON state or the local SQLite database. Only tests that start a
 * server set the field, so tearDown stops it only when present.
 */
package com.brilarix.express.login;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.brilarix.express.MainActivity;
import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.login.entity.PdaLoginRetInfo;
import com.brilarix.express.system.ui.framework.activity.HomeMainActivity;
import com.brilarix.express.system.ui.framework.activity.SystemActivity;
import com.brilarix.express.system.ui.framework.exception.ServerBusinessException;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.db.DataBaseHelper;
import com.brilarix.express.util.net.NetWorkUtils;
import com.brilarix.stub.server.BusinessServer;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
	/**
	 * Left null by the settings test, which runs with no server.
	 */
	BusinessServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void firstRunOpensServerSettings() {
		// An empty URL_FACUS property makes MainActivity open the server settings first.
		PropertieUtils.setProperties("URL_FACUS", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = TestSupport.waitForStart(main);
		assertEquals(SystemActivity.class.getName(), next.getComponent().getClassName());
		SystemActivity sys = Robolectric.buildActivity(SystemActivity.class, next).setup().get();
		// The URL field comes up filled with 127.0.0.1.
		assertEquals("127.0.0.1", ((EditText) sys.findViewById(R.id.system_editText_url1)).getText().toString());
		// Saving sets URL_FACUS to "true" and starts MainActivity again.
		sys.findViewById(R.id.system_button1).performClick();
		assertEquals("true", PropertieUtils.getProperties("URL_FACUS"));
		assertEquals(MainActivity.class.getName(), TestSupport.waitForStart(sys).getComponent().getClassName());
	}

	@Test
	public void unknownDeviceIsRegisteredThenTheAppStartsAgain() {
		server = TestSupport.startServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = TestSupport.waitForStart(main);
		// The stub server does not know this device yet, so MainActivity opens registration.
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		((EditText) register.findViewById(R.id.userCode1)).setText("10001");
		((EditText) register.findViewById(R.id.passWord1)).setText(TestSupport.PASSWORD);
		register.findViewById(R.id.register1).performClick();
		assertEquals(MainActivity.class.getName(), TestSupport.waitForStart(register).getComponent().getClassName());
		// Registration stores this device's Android ID, as a quoted JSON string, in the server's
		// device list.
		assertTrue(server.state().path("devices").toString().contains("\"" + Constants.ANDROID_ID + "\""));

		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Once the device is registered, a fresh start goes to the login screen.
		assertEquals(LoginActivity.class.getName(), TestSupport.waitForStart(main).getComponent().getClassName());
	}

	@Test
	public void courierLoginImportsNewerBaseData() {
		server = TestSupport.startServer();
		ObjectNode base = (ObjectNode) server.state().path("baseData");
		// Base data is changed on the server before login, so the login's import must bring these
		// rows to the handheld.
		base.put("version", "20990101000000");
		((ArrayNode) base.path("tables").path("T_PDA_PROVINCE").path("rows")).addArray().add("110000").add("北京市");
		// a row whose last column is empty must not take it from the row before
		((ArrayNode) base.path("tables").path("T_PDA_CITY").path("rows")).addArray().add("110100").add("北京市").addNull();

		Intent next = TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
		assertEquals(HomeMainActivity.class.getName(), next.getComponent().getClassName());
		// Opens the handheld's base database read only to check the imported rows.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DataBaseHelper.DATABASE_NAME, null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("select PROVINCE from T_PDA_PROVINCE where ID = ?", new String[] { "110000" })) {
			assertTrue(c.moveToFirst());
			assertEquals("北京市", c.getString(0));
		}
		try (Cursor c = db.rawQuery("select PROVINCE from T_PDA_CITY where ID = ?", new String[] { "110100" })) {
			assertTrue(c.moveToFirst());
			// The city row ended in null, so its column reads back as null instead of the row
			// before's value.
			assertNull(c.getString(0));
		} finally {
			db.close();
		}
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() throws Exception {
		server = TestSupport.startServer();
		TestSupport.startApp();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.userCode)).setText("10001");
		((EditText) login.findViewById(R.id.passWord)).setText("wrong");
		login.findViewById(R.id.login).performClick();
		// Polls up to 100 rounds of settle(100) for the server's message to appear as a toast.
		for (int i = 0; i < 100 && !ShadowToast.showedToast("用户名或密码错误"); i++) {
			TestSupport.settle(100);
		}
		assertTrue(ShadowToast.showedToast("用户名或密码错误"));
		// A refused login starts no other screen.
		assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());

		PdaLoginInfo info = new PdaLoginInfo();
		info.setUserCode("10001");
		info.setPassword("wrong");
		info.setUserType("COURIER");
		// The same login sent directly with postDataBySync surfaces the refusal as a
		// ServerBusinessException.
		assertThrows(ServerBusinessException.class,
				() -> NetWorkUtils.postDataBySync("SYS_01", info, PdaLoginRetInfo.class));
	}
}
