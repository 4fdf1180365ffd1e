/*
 * Provides DpPrinter's prn_ operations for a label printer: page setup, drawing and clear calls go
 * to static methods of a label command class, and prn_PagePrint has it build the job before the
 * buffer is written over the Bluetooth SPP link. Font sizes and the barcode constants below are
 * translated into that class's font numbers, magnifications and type codes. The status and
 * device-name queries each write fixed bytes and wait up to 8000 ms for a reply.
 */
package com.sdk;

import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.android.bluetooth.print.util.DpPrinter;

public class ZKPrinter extends DpPrinter {

	/**
	 * Barcode type values accepted by prn_DrawBarcode; several of them map to the same code there.
	 */
	public final static int CODE39 = 0;
	public final static int CODE39_CHECK = 1;
	public final static int CODE39_EXTENDED = 2;
	public final static int CODE39_EXTENDED_CHECK = 3;
	public final static int CODE93_CHECK = 4;
	public final static int CODE93_EXTENDED_CHECK = 5;
	public final static int CODABAR = 6;
	public final static int CODABAR_CHECK = 7;

	public final static int CODE128_A = 8;
	public final static int CODE128_B = 9;
	public final static int CODE128_C = 10;
	public final static int CODE128_EAN = 11;
	public final static int CODE128_AUTO = 12;

	public final static int UPCA_CHECK = 13;
	public final static int UPCE_CHECK = 14;
	public final static int EAN8_CHECK = 15;
	public final static int EAN13_CHECK = 16;

	public final static int INTERLEAVED25 = 17;
	public final static int INTERLEAVED25_CHECK = 18;

	public boolean prn_Init() {
		return true;
	}

	public void prn_PageSetup(int pageWidth, int pageHeight) {
		ZicoxLabelCmd.label_set_page(pageWidth, pageHeight, 0);
	}
	
	public void prn_DeInit() {
		ZicoxLabelCmd.label_clear();// 清空数据
	}
	
	/**
	 * The SPP write uses LabelBuf and LabelDataSize after label_clear has run; LabelDataSize is
	 * set to 0 only after the bytes are handed to SPPWrite. Always returns 0.
	 */
	public int prn_PagePrint(int rotate) {
		ZicoxLabelCmd.label_print(rotate, 1, 200);// 打印数据 在标签上打印
		ZicoxLabelCmd.label_clear();
		BtSPP.SPPWrite(ZicoxLabelCmd.LabelBuf, ZicoxLabelCmd.LabelDataSize);
		ZicoxLabelCmd.LabelDataSize = 0;
		return 0;
	}

	public void prn_PageClear() {
		ZicoxLabelCmd.label_clear();
	}

	public void prn_DrawLine(int lineWidth, int x0, int y0, int x1, int y1) {
		ZicoxLabelCmd.label_put_lines(lineWidth, x0, y0, x1, y1);

	}

	public void prn_DrawText(int x, int y, String text, String fontName, int fontsize,
			int rotate, int bold, int underline, int reverse) {
		int font;
		int ysize;
		int xsize;
		// Size bands: up to 20 gives font 16, 21-28 gives 24, 29-36 gives 32, all at 1x; 37-56
		// gives 24 at 2x; above 56 gives 32 at 2x. Example: fontsize 40 gives font 24 with xsize
		// and ysize 2.
		if (fontsize <= 20) {
			font = 16;
			xsize = ysize = 1;
		} else if (fontsize <= 28) {
			font = 24;
			xsize = ysize = 1;
		} else if (fontsize <= 36) {
			font = 32;
			xsize = ysize = 1;
		} else if (fontsize <= 56) {
			font = 24;
			xsize = ysize = 2;
		} else {
			font = 32;
			xsize = ysize = 2;
		}

		// Text with x above 452 and y above 336 loses these settings: it moves to y 348 and loses
		// bold. Reversed text there uses font 16 at 2 by 3, other text font 24 at 1 by 2.
		if (x > 452 && y > 336) {
			if (0 != reverse) {
				font = 16;
				xsize = 2;
				ysize = 3;
				y = 348;
				bold = 0;
			}
			else {
				font = 24;
				xsize = 1;
				ysize = 2;
				y = 348;
				bold = 0;
			}
		}

		ZicoxLabelCmd.label_put_text(x, y, text,
				font, xsize, ysize,
				rotate, underline, bold, reverse);
	}

	public void prn_DrawBarcode(int x, int y, String text, int barcodetype,
			int rotate, int linewidth, int height) {
		// The type sets do not overlap, so at most one check matches. Types that are not listed,
		// including both INTERLEAVED25 values, keep 0, the same code as CODE39.
		int type = 0;
		if ((CODE128_A == barcodetype) || (CODE128_AUTO == barcodetype) || (CODE128_B == barcodetype)
				|| (CODE128_C == barcodetype) || (CODE128_EAN == barcodetype)) {
			type = 1;
		}
		if ((CODE39 == barcodetype) || (CODE39_CHECK == barcodetype) || (CODE39_EXTENDED == barcodetype)
				|| (CODE39_EXTENDED_CHECK == barcodetype)) {
			type = 0;
		}
		if ((CODE93_CHECK == barcodetype) || (CODE93_EXTENDED_CHECK == barcodetype)) {
			type = 2;
		}
		if ((CODABAR == barcodetype) || (CODABAR_CHECK == barcodetype)) {
			type = 3;
		}
		if (EAN8_CHECK == barcodetype) {
			type = 4;
		}
		if (EAN13_CHECK == barcodetype) {
			type = 5;
		}
		if ((UPCA_CHECK == barcodetype) || (UPCE_CHECK == barcodetype)) {
			type = 6;
		}
		ZicoxLabelCmd.label_put_barcode(x, y, type, linewidth, height,
				rotate, text);
	}

	/**
	 * Returns -1 if no byte arrives within 8000 ms. Otherwise the reply's bits are tested from the
	 * lowest: bit 0 gives 1, else bit 1 gives 2, else bit 2 gives 3, else 0. Example: a reply of
	 * 0x06 gives 2.
	 */
	public int prn_PrinterStatus() {
		int status = -1;
		byte[] data = new byte[10];
		
		data[0] = 0x1f;
		data[1] = 0x00;
		data[2] = 0x06;
		data[3] = 0x00;
		data[4] = 0x07;
		data[5] = 0x14;
		data[6] = 0x18;
		data[7] = 0x23;
		data[8] = 0x25;
		data[9] = 0x32;
		BtSPP.SPPWrite(data, 10);
		
		byte[] readata = new byte[1];

		if (BtSPP.SPPReadTimeout(readata, 1, 8000) == false) {
			status = -1;
		} else {
			status = 0;
			if ((readata[0]&0x01)!=0) {

				status = 1;
			} else if ((readata[0]&0x02)!=0) {

				status = 2;
			} else if ((readata[0]&0x04)!=0) {

				status = 3;
			} else {
				status = 0;
			}

		}
		return status;
	}

	/**
	 * Sends a three-byte query and reads two bytes. A timeout is ignored, and the two-byte array
	 * is decoded with the platform charset whether or not the read succeeded.
	 */
	public String InitializePrintDevice() {

		byte[] data = new byte[3];
		
		data[0] = 0x1d;
		data[1] = 0x4a;
		data[2] = 0x01;
		
		BtSPP.SPPWrite(data, 3);
		
		byte[] readata = new byte[2];

		if (BtSPP.SPPReadTimeout(readata, 2, 8000) == false) {

		}

		String DeviceName = new String(readata);
		return DeviceName;
	}
}
