/*
 * A plain SurfaceView with the three standard view constructors, so a layout can inflate it; it
 * adds no drawing or behavior of its own.
 */
package com.brilarix.zbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 相机取景画面 (布局 activity_capture 中的 surface_view)。ScanCameraActivity 通过 getHolder()
 * 把相机预览画到这里。
 */
public class CameraPreview extends SurfaceView {

	public CameraPreview(Context context) {
		super(context);
	}

	public CameraPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
