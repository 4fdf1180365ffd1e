/*
 * Turns page, text, barcode and line calls into label commands that are queued in ZicoxLabelCmd's
 * static buffer in this same package. The queued bytes go out over Bluetooth SPP only when
 * prn_PagePrint runs. InitializePrintDevice and prn_PrinterStatus do not queue anything; each
 * writes a short query at once and reads the reply. Callers set the page with prn_PageSetup, then
 * queue drawing calls, then call prn_PagePrint, which sends the buffer and empties it for the next
 * page.
 */
package com.sdk.FUPrinter;

import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.android.bluetooth.print.util.DpPrinter;

public class Printer extends DpPrinter {
	/**
	 * Caller-facing barcode ids; prn_DrawBarcode folds them into device types 0 to 6, and
	 * INTERLEAVED25 and INTERLEAVED25_CHECK match no branch there, so they end up as type 0.
	 */
	public static final int CODE39 = 0;
	public static final int CODE39_CHECK = 1;
	public static final int CODE39_EXTENDED = 2;
	public static final int CODE39_EXTENDED_CHECK = 3;
	public static final int CODE93_CHECK = 4;
	public static final int CODE93_EXTENDED_CHECK = 5;
	public static final int CODABAR = 6;
	public static final int CODABAR_CHECK = 7;
	public static final int CODE128_A = 8;
	public static final int CODE128_B = 9;
	public static final int CODE128_C = 10;
	public static final int CODE128_EAN = 11;
	public static final int CODE128_AUTO = 12;
	public static final int UPCA_CHECK = 13;
	public static final int UPCE_CHECK = 14;
	public static final int EAN8_CHECK = 15;
	public static final int EAN13_CHECK = 16;
	public static final int INTERLEAVED25 = 17;
	public static final int INTERLEAVED25_CHECK = 18;

	@Override
	public boolean prn_Init() {
		// Sends nothing to the device and always reports success.
		return true;
	}

	@Override
	public String InitializePrintDevice() {
		// Written at once, not queued; the 2 bytes read back are turned into a String with the
		// platform default charset.
		byte[] cmd = { 0x1d, 0x4a, 0x01 };
		BtSPP.SPPWrite(cmd, 3);

		byte[] readata = new byte[2];
		BtSPP.SPPReadData(readata, 2);
		String s = new String(readata);

		return s;
	}

	@Override
	public void prn_PageSetup(int PageWidth, int PageHeight) {
		// Rotation is fixed at 0; the command only sits in the buffer until prn_PagePrint.
		ZicoxLabelCmd.label_set_page(PageWidth, PageHeight, 0);
	}

	@Override
	public void prn_PageClear() {
		ZicoxLabelCmd.label_clear();
	}

	@Override
	public int prn_PagePrint(int rotate) {
		// rotate is passed through, but this label_print writes the fixed bytes 1, 0, 0 whatever
		// the last two arguments are.
		ZicoxLabelCmd.label_print(rotate, 1, 200);// 打印指令
		ZicoxLabelCmd.label_clear();

		// Sends everything queued since the last print, then sets the size to 0 so the next page
		// does not resend these commands.
		BtSPP.SPPWrite(ZicoxLabelCmd.LabelBuf, ZicoxLabelCmd.LabelDataSize);
		ZicoxLabelCmd.LabelDataSize = 0;

		return 0;
	}

	@Override
	public void prn_DrawText(int x, int y, String content, String FontName, int FontHeight, int Orientation, int Bold, int Underline,
			int InvertMode) {
		int printFontSize = 16;
		int xsize = 1;
		int ysize = 1;

		// Heights map to a built-in font plus a scale; for example 48 gives font 24 at 2x2 and 60
		// gives font 32 at 2x2.
		if (FontHeight <= 20) {
			printFontSize = 16;
			xsize = 1;
			ysize = 1;
		} else if (FontHeight <= 28) {
			printFontSize = 24;
			xsize = 1;
			ysize = 1;
		} else if (FontHeight <= 36) {
			printFontSize = 32;
			xsize = 1;
			ysize = 1;
		} else if (FontHeight <= 56) {
			printFontSize = 24;
			xsize = 2;
			ysize = 2;
		} else {
			printFontSize = 32;
			xsize = 2;
			ysize = 2;
		}

		// 坐标超出 x[0~452], y[0~336] 时使用固定字号并打印在 y=348
		if (x > 452 && y > 336) {
			// Both x and y must exceed the limits, so x=460, y=340 takes this branch but x=460,
			// y=100 does not; both cases force bold off and y=348.
			if (InvertMode != 0) {
				printFontSize = 16;
				xsize = 2;
				ysize = 3;
				y = 348;
				Bold = 0;
			} else {
				printFontSize = 24;
				xsize = 1;
				ysize = 2;
				y = 348;
				Bold = 0;
			}
		}

		// Orientation is clamped to 0..3 inside label_put_text, which takes underline before bold.
		ZicoxLabelCmd.label_put_text(x, y, content, printFontSize, xsize, ysize, // xsize, ysize 字体扩大因子
				Orientation,
				Underline,
				Bold, InvertMode);// 打反

	}

	@Override
	public void prn_DeInit() {
		ZicoxLabelCmd.label_clear();
	}

	@Override
	public void prn_DrawBarcode(int x, int y, String CodeBar, int CodeType, int Rotation, int Thickness, int height) {
		// Any CodeType that matches no branch below keeps type 0.
		int type = 0;
		if (CodeType == CODE128_A || CodeType == CODE128_AUTO || CodeType == CODE128_B || CodeType == CODE128_C
				|| CodeType == CODE128_EAN) {
			type = 1;
		} else if (CodeType == CODE39 || CodeType == CODE39_CHECK || CodeType == CODE39_EXTENDED
				|| CodeType == CODE39_EXTENDED_CHECK) {
			type = 0;
		} else if (CodeType == CODE93_CHECK || CodeType == CODE93_EXTENDED_CHECK) {
			type = 2;
		} else if (CodeType == CODABAR || CodeType == CODABAR_CHECK) {
			type = 3;
		} else if (CodeType == EAN8_CHECK) {
			type = 4;
		} else if (CodeType == EAN13_CHECK) {
			type = 5;
		} else if (CodeType == UPCA_CHECK || CodeType == UPCE_CHECK) {
			type = 6;
		}

		// Thickness fills the low bits and Rotation mod 4 the top two bits of one byte.
		ZicoxLabelCmd.label_put_barcode(x, y, type, // barcodetype
				Thickness, // xsize 窄模块宽度
				height, // height
				Rotation, // rotate
				CodeBar);

	}

	@Override
	public int prn_PrinterStatus() {
		// Stays -1 when no status byte arrives within 8000 ms.
		int ret = -1;

		byte[] cmd = { 0x1d, 0x4a, 0x02 };
		BtSPP.SPPWrite(cmd, 3);// 写

		byte[] data = new byte[1];
		if (BtSPP.SPPReadTimeout(data, 1, 8000)) {
			int sta = data[0];
			// Bits are checked from lowest to highest and only the first set one counts, so status
			// 0x06 returns 2.
			if ((sta & 0x01) != 0) {
				return 1;
			} else if ((sta & 0x02) != 0) {
				return 2;
			} else if ((sta & 0x04) != 0) {
				return 3;

			} else {
				return 0;

			}

		}

		return ret;
	}

	@Override
	public void prn_DrawLine(int Thickness, int left, int top, int right, int bottom) {

		// Thickness is sent as a single byte, and each coordinate as two bytes, low byte first.
		ZicoxLabelCmd.label_put_lines(Thickness, left, top, right, bottom);
	}

}
