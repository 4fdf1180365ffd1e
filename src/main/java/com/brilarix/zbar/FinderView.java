/*
 * Draws the scan overlay and maps the same frame onto camera images. getFrame works the frame out
 * from the current view size on every call, and both onDraw and getScanImageRect use it, so the
 * drawn box and the rect handed out always come from the same numbers.
 */
package com.brilarix.zbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描取景框 (布局 activity_capture 中的 finder_view)：框外半透明遮罩，框上画边角。
 * 取景框居中，宽为视图宽的 3/4，高为框宽的 2/3。
 */
public class FinderView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int CORNER_LENGTH = 40;
	private static final int CORNER_WIDTH = 8;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FinderView(Context context) {
		super(context);
	}

	public FinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FinderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 取景框在视图中的位置 */
	private Rect getFrame() {
		int w = getWidth();
		int h = getHeight();
		int frameW = w * 3 / 4;
		// Height is capped at the view height for very wide, short views. Example: a 1080x1920
		// view gives frameW 810, frameH 540, left 135, top 690.
		int frameH = Math.min(frameW * 2 / 3, h);
		int left = (w - frameW) / 2;
		int top = (h - frameH) / 2;
		return new Rect(left, top, left + frameW, top + frameH);
	}

	/**
	 * 取景框换算到 w x h 的图像上（按视图与图像的比例缩放）。视图尚未布局时返回整幅图像。
	 */
	public Rect getScanImageRect(int w, int h) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return new Rect(0, 0, w, h);
		}
		Rect frame = getFrame();
		// Each axis is scaled separately with integer division, so the image is taken to have the
		// same orientation as the view. Example: the frame (135,690,945,1230) of a 1080x1920 view
		// becomes (67,345,472,615) on a 540x960 image.
		return new Rect(frame.left * w / getWidth(), frame.top * h / getHeight(),
				frame.right * w / getWidth(), frame.bottom * h / getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		Rect f = getFrame();
		paint.setColor(MASK_COLOR);
		// Four strips, top, left, right and bottom, cover everything outside the frame without
		// overlapping it.
		canvas.drawRect(0, 0, w, f.top, paint);
		canvas.drawRect(0, f.top, f.left, f.bottom, paint);
		canvas.drawRect(f.right, f.top, w, f.bottom, paint);
		canvas.drawRect(0, f.bottom, w, h, paint);

		paint.setColor(Color.GREEN);
		int l = CORNER_LENGTH;
		int c = CORNER_WIDTH;
		// Each corner is two bars of CORNER_LENGTH by CORNER_WIDTH pixels, drawn inside the frame
		// edges.
		canvas.drawRect(f.left, f.top, f.left + l, f.top + c, paint);
		canvas.drawRect(f.left, f.top, f.left + c, f.top + l, paint);
		canvas.drawRect(f.right - l, f.top, f.right, f.top + c, paint);
		canvas.drawRect(f.right - c, f.top, f.right, f.top + l, paint);
		canvas.drawRect(f.left, f.bottom - c, f.left + l, f.bottom, paint);
		canvas.drawRect(f.left, f.bottom - l, f.left + c, f.bottom, paint);
		canvas.drawRect(f.right - l, f.bottom - c, f.right, f.bottom, paint);
		canvas.drawRect(f.right - c, f.bottom - l, f.right, f.bottom, paint);
	}
}
