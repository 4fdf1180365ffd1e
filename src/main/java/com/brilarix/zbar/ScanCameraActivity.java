/*
 * Full-screen barcode scanner that shows the camera preview on a surface and decodes each preview
 * frame with the zbar ImageScanner inside the finder view's rectangle. On a hit it returns the
 * text as the "barCode" extra and finishes. The camera follows the surface: surfaceCreated opens
 * it, surfaceChanged configures it and starts preview and focus, and surfaceDestroyed releases it.
 * When SensorUtil finds a sensor, a large enough movement triggers each focus; without one, a
 * successful focus starts a one-second refocus loop. The previewing flag gates both focus paths
 * and is cleared once a code is read.
 */
package com.brilarix.zbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilarix.express.R;
import com.brilarix.express.system.ui.framework.AppManager;
import com.brilarix.express.system.ui.framework.ExpressApplication;
import com.brilarix.express.system.ui.framework.activity.BasicActivity;
import com.brilarix.express.util.common.ui.UIUtils;
import com.brilarix.express.util.io.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ScanCameraActivity extends BasicActivity implements
		SurfaceHolder.Callback, SensorEventListener {
	protected static final String TAG = null;
	private static final float BEEP_VOLUME = 0.10f;
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private ImageScanner scanner;
	private Handler autoFocusHandler;

	private CameraPreview surface_view;
	private FinderView finder_view;
	private String scanResult = "";
	private MediaPlayer mediaPlayer;
	private boolean flashlight = false;
	private TextView flashlightBtn;
	static {
		// Loaded once when the class loads, so it is in place before init creates the
		// ImageScanner.
		System.loadLibrary("iconv");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ScanActivity"); //统计页面
		MobclickAgent.onResume(this);
	}


	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ScanActivity"); 
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化,定义样式
	 */
	private void init() {
		surface_view = (CameraPreview) findViewById(R.id.surface_view);
		finder_view = (FinderView) findViewById(R.id.finder_view);
		mHolder = surface_view.getHolder();
		// Push-buffer surface type, which older Android versions require for camera preview; the
		// callback registration drives the camera lifecycle below.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mHolder.addCallback(this);

		scanner = new ImageScanner();
		// Density 3 on both axes makes the scanner sample every third pixel row and column,
		// trading some sensitivity for speed on each frame.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);
		autoFocusHandler = new Handler();
		initBeepSound(); // 初始化声音
		restartSensor(); // 重启传感器

		// 打开闪光灯
		flashlightBtn = (TextView) findViewById(R.id.flashlightBtn);
		flashlightBtn.setOnClickListener(new BtnOnClickListener());
	}

	public class BtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			Log.i(TAG, "Click flashlight : ... ...");
			if (mCamera == null) {
				mCamera = getCameraInstance();
				// 相机打开失败时已提示并关闭页面
				if (mCamera == null) {
					return;
				}
			}
			Camera.Parameters params = mCamera.getParameters();
			// The flag, not the camera, records the torch state, so the flag and the button image
			// must change together.
			if (flashlight) {

				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				flashlightBtn.setBackgroundResource(R.drawable.zx_code_closelight);
				flashlight = false;

			} else {

				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				flashlightBtn.setBackgroundResource(R.drawable.zx_code_openlight);
				flashlight = true;
			}
			mCamera.setParameters(params);
		}
	}

	/**
	 * 打开照相机
	 */
	public Camera getCameraInstance() {

		// Returns null when the camera cannot be opened, after showing a toast and finishing this
		// activity; callers must check for null.
		Camera c = null;
		try {
			c = Camera.open();

		} catch (Exception e) {

			UIUtils.showToast(ExpressApplication.getInstance(),
					"打开相机失败，请确认是否有打开相机权限, 出可重启动手机试试, \n还是不行, 请重新安装, 注意安装过程中的权限");
			AppManager.get().finishActivity(this);
		}
		return c;
	}

	/**
	 * 启动监听传感器
	 */
	public void restartSensor() {

		// The manager and the sensor are looked up only on the first call; later calls reuse them.
		if (sensorMag == null) {
			sensorMag = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			sensor = SensorUtil.getBestSensor(sensorMag);
		}
		// Once no sensor is found, isSensor stays false for the life of the activity and
		// autoFocusCB takes over focusing.
		if (sensor == null) {
			isSensor = false;
			MyLog.d("Sensor", "系统不存在所需的传感器,开启定时器聚焦模式");
		}
		if (isSensor) {
			// Setting previewing back to true lets refocusing resume after a surface is recreated.
			previewing = true;
			sensorMag.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_NORMAL);
			Log.i("Sensor", "注册传感器");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// With no surface there is nothing to attach the preview to, so configuration waits for a
		// later call.
		if (mHolder.getSurface() == null) {
			/** 现支持竖屏扫描 ！ */
			return;
		}

		try {
			// The preview must be stopped before the display, callback and preview size change. If
			// opening the camera failed, mCamera is null; both blocks then catch the exception and
			// no preview starts.
			mCamera.stopPreview();
		} catch (Exception e) {
			// ignore: tried to stop a non-existent preview
			MyLog.e(TAG, e.getMessage());
		}

		try {
			/**
			 * 旋转90度显示
			 */
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);// 通过surfaceview显示取景画面
			mCamera.setPreviewCallback(previewCallback);
			updateCameraParameters();// 对相机进行属性配置
			restartSensor(); // 重启传感器
			mCamera.startPreview(); // 开始预览! ! !
			// autoFocus needs a running preview, so it comes last; its callback autoFocusCB starts
			// the timed loop only when there is no sensor.
			mCamera.autoFocus(autoFocusCB); // 自动聚焦
		} catch (Exception e) {
			MyLog.d("DBG", "Error starting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mCamera = getCameraInstance();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Resets the torch flag and the button image, so a recreated surface starts with the light
		// shown as off.
		if (flashlight) {
			Camera.Parameters params = mCamera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			flashlightBtn.setBackgroundResource(R.drawable.flashlightclose);
			flashlight = false;
		}
		if (mCamera != null) {
			// Clearing the preview callback before release stops frames from reaching the decoder.
			// Setting mCamera to null makes doAutoFocus, onSensorChanged and the flash button
			// treat the camera as gone.
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
		if (isSensor) {
			// 将设备从传感器上注销
			previewing = false;
			MyLog.d("Sensor", "注销传感器");
			sensorMag.unregisterListener(this); // 注销传感器,此话应放在
												// surfaceDestroyed
												// 里，不然注销的时候相机线程还在运行。
		}
	}

	/**
	 * 条码识别
	 */
	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The frame arrives in the camera's unrotated orientation while the view is turned
			// 90°, so height and width are passed to the finder view swapped, and the crop takes
			// the rect's top and left first.
			Camera.Parameters parameters = camera.getParameters();
			/**
			 * 竖直屏显示
			 */
			Camera.Size size = parameters.getPreviewSize(); // 获取预览大小
			final int w = size.width; // 宽度
			final int h = size.height;
			Image barcode = new Image(size.width, size.height, "Y800");

			Rect rect = finder_view.getScanImageRect(h, w);

			// 画面旋转90度读取条形码问题####竖屏显示####设置矩形识别区域
			barcode.setCrop(rect.top, rect.left, rect.bottom, rect.right);
			barcode.setData(data); // 将帧图片数据放入矩形区域进行扫描
			int result = scanner.scanImage(barcode);
			// zbar returns the symbol count, and any non-zero result counts as a hit. previewing
			// is cleared so that no further focus is requested while the activity closes.
			if (result != 0) {
				previewing = false;
				SymbolSet syms = scanner.getResults();
				// When several symbols are decoded, the loop leaves scanResult holding the last
				// one's data.
				for (Symbol sym : syms) {
					scanResult = sym.getData();
					Log.e("============", scanResult);
				}

				Bundle bundle = new Bundle();
				bundle.putString("barCode", scanResult);
				// The barcode goes back on the launching intent with result code 5, and the caller
				// reads it under the key "barCode".
				setResult(5, getIntent().putExtras(bundle));
				AppManager.get().finishActivityForAll(ScanCameraActivity.this);
			}
		}
	};

	/** 聚焦 */
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

		public void onAutoFocus(boolean success, Camera camera) {
			// Reschedules doAutoFocus whether or not focusing succeeded, so once started this pair
			// refocuses about every second until previewing is cleared or the camera is released.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);// 一秒后再次聚焦
		}
	};

	/** 调用自动聚焦 */
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			// Checked on every run because the loop can outlive the preview; a released camera or
			// a finished scan stops it here.
			if (previewing && mCamera != null
					&& autoFocusCallback != null) {
				mCamera.autoFocus(autoFocusCallback);
			}
		}
	};

	/** 预览宽度的下限 */
	private static final int NUMBER_SEVEN_THOUSAND = 700;
	/**
	 * 相机聚焦回调
	 */
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// 无传感器时 聚焦成功后循环聚焦
			if (camera == null || doAutoFocus == null || !success || isSensor)
				return;
			// Starts the one-second loop only when there is no sensor and focusing succeeded. For
			// example, if the first focus fails on a device with no sensor, no loop runs until the
			// next surfaceChanged.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	/** 声音播放器 */
	private boolean playBeep = true;
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play, so the next start plays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	// 传感器对象
	private SensorManager sensorMag = null;
	private Sensor sensor = null;

	private float[] mLast = { 0.0f, 0.0f, 0.0f };
	private boolean isSensor = true;
	private boolean previewing = true;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mCamera != null && previewing
				&& SensorUtil.isOverRange(mLast, event.values)) {
			// A large enough change between two consecutive events triggers a focus. For example,
			// accelerometer x going from 0.2 to 1.5 differs by 1.3, which is above the 1.0 limit,
			// so autoFocus runs.
			mCamera.autoFocus(autoFocusCB);
		}
		// mLast is updated on every event, so each comparison is against the previous reading, not
		// the position at the last focus; slow drift never triggers.
		mLast[0] = event.values[0];
		mLast[1] = event.values[1];
		mLast[2] = event.values[2];
	}

	/**
	 * 相机属性设置
	 */
	private void updateCameraParameters() {
		// 给相机进行属性配置
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			// 获取相机的支持性参数
			Camera.Size picSize = parameters.getPictureSize();// 返回包含宽度和高度的当前图片大小设置的 Size 对象
			Camera.Size bestSize = getOptimalPreviewSize(
					parameters.getSupportedPreviewSizes(), // 获取该相机支持的预览尺寸的列表。
					(double) picSize.width / picSize.height);
			// If no supported size fits, the camera keeps its current preview size.
			if (null != bestSize) {
				parameters.setPreviewSize(bestSize.width, bestSize.height);
				mCamera.setParameters(parameters);
			}
		}
	}

	@SuppressLint("NewApi")
	private Point getDefaultDisplaySize(Point size) {
		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = manager.getDefaultDisplay();
		// getSize exists from API 13; older devices fall back to the width and height getters. The
		// Point passed in is filled and returned.
		if (Build.VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB_MR2) {
			d.getSize(size);
		} else {
			size.set(d.getWidth(), d.getHeight());
		}
		return size;
	}

	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, double targetRatio) {
		if (sizes == null)
			return null;

		Camera.Size optimalSize = null;

		// Returns the first listed size whose width is strictly between 700 and 1000, so 800 or
		// 960 qualify but 700 and 1000 do not. List order decides among several matches, and null
		// comes back when none fits.
		for (Camera.Size size : sizes) {
			// 只在宽度700~1000之间进行取值
			if (NUMBER_SEVEN_THOUSAND < size.width && size.width < 1000) {
				optimalSize = size;
				return optimalSize;
			}
		}
		return optimalSize;
	}

	/**
	 * android api level 10 - 17
	 */
	public interface VERSION_CODES {

		public static final int GINGERBREAD_MR1 = 10;
		public static final int HONEYCOMB = 11;
		public static final int HONEYCOMB_MR1 = 12;
		public static final int HONEYCOMB_MR2 = 13;
		public static final int ICE_CREAM_SANDWICH = 14;
		public static final int ICE_CREAM_SANDWICH_MR1 = 15;
		public static final int JELLY_BEAN = 16;
		public static final int JELLY_BEAN_MR1 = 17;

	}

}
