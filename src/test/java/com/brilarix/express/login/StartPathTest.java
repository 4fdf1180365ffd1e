package com.brilarix.express.login;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import com.brilarix.express.MainActivity;
import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.express.system.ui.framework.activity.HomeMainActivity;
import com.brilarix.express.system.ui.framework.activity.SystemActivity;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.stub.server.BusinessServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
	BusinessServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void firstRunOpensServerSettings() {
		PropertieUtils.setProperties("URL_FACUS", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = TestSupport.waitForStart(main);
		assertEquals(SystemActivity.class.getName(), next.getComponent().getClassName());
		SystemActivity sys = Robolectric.buildActivity(SystemActivity.class, next).setup().get();
		assertEquals("127.0.0.1", ((EditText) sys.findViewById(R.id.system_editText_url1)).getText().toString());
	}

	@Test
	public void courierLogsInAndReachesHome() {
		server = TestSupport.startServer();
		Intent next = TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
		assertEquals(HomeMainActivity.class.getName(), next.getComponent().getClassName());
	}
}
