package com.brilarix.zbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.EditText;

import com.brilarix.express.R;
import com.brilarix.express.TestSupport;
import com.brilarix.express.synthesize.goodstrack.GoodsTrackActivity;
import com.brilarix.stub.server.BusinessServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Camera scanning: the camera stand-in (Robolectric's camera shadow) hands preview frames to the
 * screen, whose zbar stand-in decodes them with zxing. The package is instrumented so that the
 * screen's System.loadLibrary("iconv") is Robolectric's no-op, as for the framework's own native
 * libraries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.brilarix.zbar")
public class ScanCameraTest {
	private BusinessServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aFrameWithABarcodeReturnsItsCodeToTheCallingScreen() throws Exception {
		server = TestSupport.startServer();
		TestSupport.startApp();
		GoodsTrackActivity track = Robolectric.buildActivity(GoodsTrackActivity.class).setup().get();
		track.findViewById(R.id.scan_button).performClick();
		ShadowActivity.IntentForResult asked = Shadows.shadowOf(track).getNextStartedActivityForResult();
		ScanCameraActivity scan = Robolectric.buildActivity(ScanCameraActivity.class, asked.intent).setup().get();

		// the device creates the preview surface: the screen opens the camera and starts the preview
		SurfaceHolder fake = ((CameraPreview) scan.findViewById(R.id.surface_view)).getHolder();
		Surface surface = new Surface(new SurfaceTexture(0));
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SurfaceHolder.class },
				(p, m, args) -> "getSurface".equals(m.getName()) ? surface : m.invoke(fake, args));
		ReflectionHelpers.setField(scan, "mHolder", holder);
		scan.surfaceCreated(holder);
		scan.surfaceChanged(holder, PixelFormat.OPAQUE, 480, 800);
		Camera camera = ReflectionHelpers.getField(scan, "mCamera");
		Camera.Size size = camera.getParameters().getPreviewSize();

		// a frame without a barcode: scanning goes on
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 0xff);
		Shadows.shadowOf(camera).invokePreviewCallback(frame.clone());
		assertFalse(scan.isFinishing());

		// a frame holding the waybill's barcode in the middle: the code goes back to the screen that asked
		BitMatrix bars = new MultiFormatWriter().encode("1234567890", BarcodeFormat.CODE_128, 160, 60);
		int left = (size.width - bars.getWidth()) / 2, top = (size.height - bars.getHeight()) / 2;
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				frame[(top + y) * size.width + left + x] = bars.get(x, y) ? 0 : (byte) 0xff;
			}
		}
		Shadows.shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(scan.isFinishing());
		assertEquals(5, Shadows.shadowOf(scan).getResultCode());
		Shadows.shadowOf(track).receiveResult(asked.intent, 5, Shadows.shadowOf(scan).getResultIntent());
		TestSupport.settle(0);
		assertEquals("1234567890", ((EditText) track.findViewById(R.id.scan_barcode)).getText().toString());
	}
}
