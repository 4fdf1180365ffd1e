package com.brilarix.express.accept.scatterreprint.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.brilarix.express.R;
import com.brilarix.express.util.io.MyLog;

import java.nio.ShortBuffer;
import java.nio.charset.Charset;

/**
 * 图片转byte工具类
 * 
 */
public class BrilarixPictureToByteUtil {
	/**
	 * 读取德邦电子图章的对象，然后从里面获取到图片流作为输出流
	 * 
	 * @param context
	 * 上下文
	 * @param bitmapName
	 * 位图名字
	 * @return 返回德邦图章的byte
	 */
	public static byte[] getBrilarixPicture(Context context, String bitmapName) {
		// The decoder rounds inSampleSize down to a power of two. 15 acts as 8, so an
		// 800-pixel-wide image decodes to 100.
		BitmapFactory.Options options = new BitmapFactory.Options();
		/*
		 * inSampleSize : 缩放比例，按采样倍数缩小图片，降低内存占用
		 */
		options.inSampleSize = 15;
		// false makes the decoder return real pixels, not just the bounds.
		options.inJustDecodeBounds = false;
		// 读取图片资源，得到图片对象
		Bitmap bitmapStream = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.brilarix, options);
		// 图片转换成byte
		String bmpStr = bmp2str(bitmapStream);
		// 以下几个代码是测试获得的byte数组 以及图片的高度
		MyLog.e("图片转byte$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$", bmpStr);
		MyLog.e("图片宽:", bitmapStream.getWidth());
		MyLog.e("图片高:", bitmapStream.getHeight());
		// Each character of bmpStr is one byte of the bitmap data (0 to 255).
		return bmpStr.getBytes(Charset.forName("ISO-8859-1"));
	}

	private static final String TAG = BrilarixPictureToByteUtil.class
			.getSimpleName();

	/**
	 * @param bmp
	 * @return 返回图片的byte数组
	 */
	public  static String bmp2str(Bitmap bmp) {
		String ret = "";
		int tmp = 0, k = 0;
		/*
		 * 打印时用1bit表示一个像素，这里将每8个像素合成一个byte：
		 * 非白色像素对应位为1，白色为0
		 */
		for (int i = 0; i < bmp.getHeight(); i++) {
			// 宽度不是8的倍数时，剩余不足8个的像素在后面单独处理
			k = bmp.getWidth() % 8;
			for (int j = 0; j < bmp.getWidth() - k; j += 8) {
				// Only -1 (0xFFFFFFFF, opaque white) gives 0; any other colour sets the bit.
				// White, black, then five white and one black gives 64 + 1 = 65.
				tmp = (bmp.getPixel(j + 0, i) == -1 ? 0 : 128)
						+ (bmp.getPixel(j + 1, i) == -1 ? 0 : 64)
						+ (bmp.getPixel(j + 2, i) == -1 ? 0 : 32)
						+ (bmp.getPixel(j + 3, i) == -1 ? 0 : 16)
						+ (bmp.getPixel(j + 4, i) == -1 ? 0 : 8)
						+ (bmp.getPixel(j + 5, i) == -1 ? 0 : 4)
						+ (bmp.getPixel(j + 6, i) == -1 ? 0 : 2)
						+ (bmp.getPixel(j + 7, i) == -1 ? 0 : 1);
				// One character per byte, so eight dark pixels give the character 0xFF.
				ret += int2String((byte) tmp);
				MyLog.e(TAG, "转换中" + ret);
			}
			if (k > 0) {
				tmp = 0;
				for (int m = 0; m < k; ++m) {
					// m counts from the first leftover pixel, which takes bit 7 (128). The
					// compound += narrows the double from Math.pow back to int.
					tmp += (bmp.getPixel(bmp.getWidth() - k + m, i) == -1 ? 0
							: Math.pow(2, 7 - m));
				}

				ret += int2String((byte) tmp);
			}
		}
		return ret;
	}

	public static String int2String(byte tmp) {
		return String.valueOf((char) (tmp & 0xFF));
	}

	private class Page {
		public int width;
		public int height;
	}

	/**
	 * Draw bitmap.
	 * 
	 * @param date
	 *            the date
	 * @param x
	 *            the x
	 * @param y
	 *            the y
	 * @param w
	 *            the w
	 * @param h
	 *            the h
	 * @param rotate
	 *            the rotate
	 * @param len
	 *            the len
	 * @return the byte[]
	 */
	public byte[] DrawBitmap1(byte[] date, int x, int y, int w, int h,
			int rotate, int len) {

		String cmd = "EG";
		if (90 == rotate) {
			cmd = "VEG";
		}
		// Any rotate other than 90 gives "EG". Parameters are written in the order w, h, x, y.
		String strCmdHeader = String.format("%s %d %d %d %d ", cmd, w, h, x, y);

		String strData = "";
		// Reads the first len bytes of date, so len must not exceed date.length. Each byte becomes
		// two hex characters.
		for (int i1 = 0; i1 < len; i1++) {
			strData += ByteToString(date[i1]);
		}

		String strAll = strCmdHeader + strData + "\r\n";

		return strAll.getBytes();
	}

	/**
	 * 
	 * 将位图转换为单色点阵数据
	 * 
	 * @param bitmap
	 *            the bitmap
	 * @param mWidth
	 *            the x
	 * @param mHeight
	 *            the y
	 * @param is90
	 *            the is90
	 * @return the byte[]
	 */
	public static byte[] makeBitmap(Bitmap bitmap, int mWidth, int mHeight,
			boolean is90) {
		byte bmpBuf[];
		if (is90) {

			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// Rounds up to whole bytes per column, so h = 20 gives 3.
			int linesize = (h + 7) / 8;

			bmpBuf = new byte[linesize * w];

			// One short per pixel fits a 2-byte format such as RGB_565. A 4-byte bitmap does not
			// fit this buffer.
			short dest[] = new short[w * h];
			ShortBuffer sb = ShortBuffer.wrap(dest);
			bitmap.copyPixelsToBuffer(sb);

			for (int x = 0; x < w; x++) {

				for (int y = 0; y < h; y++) {

					// Flips rows so the bottom row lands first. With h = 20, y = 19 gives oy = 0,
					// which is byte 0, mask 0x80.
					int oy = (h - 1 - y);

					// A zero short is pure black in RGB_565. Only exactly black pixels set a bit.
					if (dest[y * w + x] == 0) {
						bmpBuf[linesize * x + oy / 8] |= 0x80 >> (oy % 8);
					}

				}

			}
			return bmpBuf;
		} else {
			int linesize = (bitmap.getWidth() + 7) / 8;

			bmpBuf = new byte[bitmap.getHeight() * linesize];

			Bitmap bit = bitmap.copy(bitmap.getConfig(), true);

			short dest[] = new short[bitmap.getWidth() * bitmap.getHeight()];
			ShortBuffer sb = ShortBuffer.wrap(dest);

			bit.copyPixelsToBuffer(sb);

			for (int x = 0; x < bitmap.getWidth(); x++) {

				for (int y = 0; y < bitmap.getHeight(); y++) {

					if (dest[bitmap.getWidth() * y + x] == 0) {
						// With x = 10, the bit goes to byte 1 of the row with mask 0x80 >> 2 =
						// 0x20.
						bmpBuf[linesize * y + x / 8] |= 0x80 >> (x % 8);
					}

				}

			}
			return bmpBuf;
		}
	}

	public static Bitmap convertToBlackWhite(Bitmap bmp) {
		int width = bmp.getWidth(); // 获取位图的宽
		int height = bmp.getHeight(); // 获取位图的高
		int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组

		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		int alpha = 0xFF << 24;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int grey = pixels[width * i + j];

				int red = ((grey & 0x00FF0000) >> 16);
				int green = ((grey & 0x0000FF00) >> 8);
				int blue = (grey & 0x000000FF);

				// The weights add up to 1, so grey stays within 0..255. Pure red (255) gives 76.
				grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
				grey = alpha | (grey << 16) | (grey << 8) | grey;
				pixels[width * i + j] = grey;
			}
		}
		Bitmap newBmp = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
		Bitmap resizeBmp = ThumbnailUtils
				.extractThumbnail(newBmp, 500, 500);
		return resizeBmp;
	}

	// 将字节byte转成十六进制字符串
	private String ByteToString(byte date) {
		// Masking removes the sign bits from the shift, so -1 (0xFF) yields 15 and 15, which is
		// "FF".
		byte b = (byte) ((date >> 4) & 0xf);
		byte c = (byte) (date & 0xf);

		String strb = IntToHex(b);
		String strc = IntToHex(c);
		return strb + strc;
	}

	private String IntToHex(byte ch) {
		String r = "";
		switch (ch) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9: {
			char cch = (char) (ch + 0x30);
			r = Character.toString(cch);
			break;
		}
		case 10: {
			r = "A";
			break;
		}
		case 11: {
			r = "B";
			break;
		}
		case 12: {
			r = "C";
			break;
		}
		case 13: {
			r = "D";
			break;
		}
		case 14: {
			r = "E";
			break;
		}
		case 15: {
			r = "F";
			break;
		}
		default: {
			Log.d("long", "ch is error ");
			break;
		}
		}
		return r;
	}

	/**
	 * @param bgimage 源图片资源
	 * @param newWidth 缩放后宽度
	 * @param newHeight 缩放后高度
	 * @return 返回缩放后的位图
	 **/
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {

		// 获取这个图片的宽和高,float类型

		float width = bgimage.getWidth();

		float height = bgimage.getHeight();

		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();

		Bitmap bitmap1 = null;
		// 计算宽高缩放率

		float scaleWidth = ((float) newWidth) / width;

		// Each axis is scaled on its own, so 200×100 to 100×100 uses 0.5 and 1.0 and changes the
		// aspect ratio.
		float scaleHeight = ((float) newHeight) / height;

		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);

		bitmap1 = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height,
				matrix, true);

		return bitmap1;

	}
}
