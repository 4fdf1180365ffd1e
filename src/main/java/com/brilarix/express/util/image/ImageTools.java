/*
 * Decodes a raw resource into a bitmap with options that lower memory use, and closes the resource
 * stream in every case.
 */
package com.brilarix.express.util.image;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilarix.express.util.io.MyLog;

/**
 * 图片工具
 */
public class ImageTools {

	private ImageTools() {
	}

	/**
	 * 以省内存的方式（RGB_565、可回收）读取资源图片
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and no alpha, half of ARGB_8888, so any transparency
		// in the image is lost.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			// Runs even when decoding throws; a close failure is only logged, so a bitmap that was
			// decoded is still returned.
			try {
				is.close();
			} catch (IOException e) {
				MyLog.e("ImageTools", e.getMessage());
			}
		}
	}

}
