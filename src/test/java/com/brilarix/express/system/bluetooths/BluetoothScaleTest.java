/*
 * Weighs through a Bluetooth scale chosen in settings. Setup pairs a device and selects it through
 * LabelPrintTest.chooseInSettings, which returns the socket the app will connect, and then opens
 * the e-waybill scan list screen. Each test ticks the Bluetooth weight box, feeds scale frames
 * into the socket's input and polls with TestSupport.settle until the weight field or a toast
 * changes.
 */
package com.brilarix.express.system.bluetooths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothSocket;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.accept.ewaybill.EwaybillScanListActivity;
import com.brilarix.express.login.entity.PdaLoginInfo;
import com.brilarix.stub.server.BusinessServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

/** Weighing on the Bluetooth scale chosen in settings; the Bluetooth shadows are the scale. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothScaleTest {
	private BusinessServer server;
	/**
	 * The one socket the app will connect; tests either feed readings into it or make its connect
	 * fail.
	 */
	private BluetoothSocket socket;
	private EwaybillScanListActivity screen;

	@Before
	public void chooseScaleInSettings() throws Exception {
		server = TestSupport.startServer();
		TestSupport.login(server, "10001", PdaLoginInfo.UserType.COURIER);
		socket = LabelPrintTest.chooseInSettings(R.id.btn_bluetooth_select, R.id.tv_bluetooth_type, "SCALE");
		screen = Robolectric.buildActivity(EwaybillScanListActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void theScalesReadingReachesTheWeightField() throws Exception {
		CheckBox bluetooth = (CheckBox) screen.findViewById(R.id.blue_weight);
		EditText weight = (EditText) screen.findViewById(R.id.et_weight);
		// Ticking the box connects to the scale and starts reading.
		bluetooth.performClick();
		// the scale streams its reading, one 16-byte frame + CR LF after another
		ShadowBluetoothSocket scale = Shadow.extract(socket);
		StringBuilder frames = new StringBuilder();
		// 28 identical frames; the reading +001.250kg must appear in the field as "1.25".
		for (int i = 0; i < 28; i++) {
			frames.append("ST,GS,+001.250kg\r\n");
		}
		scale.getInputStreamFeeder().write(frames.toString().getBytes(StandardCharsets.US_ASCII));
		// Polls up to 50 times, 100 ms apart, for the weight.
		for (int i = 0; i < 50 && !"1.25".equals(weight.getText().toString()); i++) {
			TestSupport.settle(100);
		}
		assertTrue(ShadowToast.showedToast("蓝牙电子秤连接成功，正在接受数据"));
		assertEquals("1.25", weight.getText().toString());

		// unticking disconnects the scale
		bluetooth.performClick();
		for (int i = 0; i < 30 && !ShadowToast.showedToast("蓝牙电子秤已断开连接"); i++) {
			TestSupport.settle(100);
		}
		// Disconnecting empties the weight field.
		assertEquals("", weight.getText().toString());
	}

	@Test
	public void aFrameOfUnknownKindDoesNotStopTheReadings() throws Exception {
		CheckBox bluetooth = (CheckBox) screen.findViewById(R.id.blue_weight);
		EditText weight = (EditText) screen.findViewById(R.id.et_weight);
		bluetooth.performClick();
		// an overload line first, then the readings
		StringBuilder frames = new StringBuilder();
		for (int i = 0; i < 56; i++) {
			// 28 OL frames come first, then 28 ST frames; the field must still reach 1.25, so the
			// unknown frames do not end the reading.
			frames.append(i < 28 ? "OL,GS,+999.999kg\r\n" : "ST,GS,+001.250kg\r\n");
		}
		((ShadowBluetoothSocket) Shadow.extract(socket)).getInputStreamFeeder()
				.write(frames.toString().getBytes(StandardCharsets.US_ASCII));
		for (int i = 0; i < 50 && !"1.25".equals(weight.getText().toString()); i++) {
			TestSupport.settle(100);
		}
		assertEquals("1.25", weight.getText().toString());
		// Unticked, with a wait for the disconnect toast, so the reading stops before the test
		// ends.
		bluetooth.performClick();
		for (int i = 0; i < 30 && !ShadowToast.showedToast("蓝牙电子秤已断开连接"); i++) {
			TestSupport.settle(100);
		}
	}

	@Test
	public void aScaleThatCannotBeConnectedIsReported() throws Exception {
		((ShadowBluetoothSocket) Shadow.extract(socket)).setConnectException(new IOException("scale is off"));
		socket.close();
		CheckBox bluetooth = (CheckBox) screen.findViewById(R.id.blue_weight);
		bluetooth.performClick();
		for (int i = 0; i < 30 && !ShadowToast.showedToast("蓝牙电子秤连接失败，请重新连接"); i++) {
			TestSupport.settle(100);
		}
		assertTrue(ShadowToast.showedToast("蓝牙电子秤连接失败，请重新连接"));
		// A failed connection leaves the box unticked.
		assertFalse(bluetooth.isChecked());
	}
}
