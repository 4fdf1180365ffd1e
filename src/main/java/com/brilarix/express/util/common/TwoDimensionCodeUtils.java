/*
 * Builds a black-on-white QR bitmap: ZXing encodes the content as UTF-8 into a bit matrix, each
 * set bit becomes a black pixel, and the pixel array is copied into a new ARGB bitmap.
 */
package com.brilarix.express.util.common;

import java.util.EnumMap;
import java.util.Map;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 二维码生成工具
 */
public class TwoDimensionCodeUtils {

	private TwoDimensionCodeUtils() {
	}

	/**
	 * 生成指定宽高的二维码图片（黑码白底）
	 */
	public static Bitmap createQRcode(String content, int width, int height) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		// Sizes are read back from the matrix, because QRCodeWriter may return a matrix larger
		// than the size requested.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major order: pixel (x, y) sits at y * w + x, the layout setPixels reads with
				// stride w.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

}
