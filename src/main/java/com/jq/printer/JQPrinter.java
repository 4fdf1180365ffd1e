/*
 * Drives a printer over a Bluetooth serial link by writing short binary commands through BtSPP.
 * Every method fills the shared cmd buffer from index 0 and writes only the prefix it built, so
 * calls must not overlap. prn_PageSetup opens a page, the draw methods add lines, text and
 * barcodes, and prn_PagePrint ends and prints it. Text follows its header as GBK bytes plus a zero
 * terminator, and coordinates and sizes go low byte first.
 */
package com.jq.printer;

import android.util.Log;

import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.android.bluetooth.print.util.DpPrinter;

import java.io.UnsupportedEncodingException;

public class JQPrinter extends DpPrinter {

	/**
	 * Sized for the longest command built here, the 14-byte line command.
	 */
	private byte[] cmd = new byte[16];
	private byte[] readData = new byte[2];
	private int gWidth;
	private int gHeight;
	private int gRotate = 1;

	final int PAGE_HEIGHT_SET = 577;
	static int LEFT_POS_OFFSET = 0;
	
	@Override
	public boolean prn_Init() {
		return true;
	}
	
	@Override
	public void prn_DeInit() {
	}

	@Override
	public void prn_PageSetup(int width, int height) {
	    gRotate = 1;
	    if(width <= 1200 && width > 0){
	        gWidth = width;
	    } else 
	    {
	        gWidth = 1200;
	    }
	    // Heights of 577 or more give offset 0 and height 576; shorter ones give offset 160 and
	    // lose 160 when above it, so 400 becomes 240, 100 stays 100, and 0 or less becomes 416.
	    if (height >= PAGE_HEIGHT_SET) {
	    	LEFT_POS_OFFSET = 0;
	    	if(height <= (PAGE_HEIGHT_SET -1) && height > 0){
	    		gHeight = height;
	    	} else {
	    		gHeight = 576;
	    	}
	    } else {
	    	LEFT_POS_OFFSET = 160;
	    	if(height <= (PAGE_HEIGHT_SET -1)  && height > 0){
	    		if (height > LEFT_POS_OFFSET ) {
	    			gHeight = height - LEFT_POS_OFFSET;
	    		} else {
	    			gHeight = height;
	    		}
	    	} else {
	    		gHeight = PAGE_HEIGHT_SET - 1 - LEFT_POS_OFFSET;
	    	}
	    }
	    
	    int left = 0;
	    int top = 0;
	    
	    cmd[0] = 0x1a;
	    cmd[1] = 0x5b;
	    cmd[2] = 1;
	    cmd[3] = (byte) (left);
	    cmd[4] = (byte) (left >> 8);
	    cmd[5] = (byte) (top);
	    cmd[6] = (byte) (top >> 8);
	    cmd[7] = (byte) (gWidth);
	    cmd[8] = (byte) (gWidth >> 8);
	    cmd[9] = (byte) (gHeight);
	    cmd[10] = (byte) (gHeight >> 8);
	    cmd[11] = (byte) (gRotate);
	    BtSPP.SPPWrite(cmd, 12);
	}

	@Override
	public void prn_PageClear() {
	}

	@Override
	public void prn_DrawLine(int linewidth, int x0, int y0, int x1, int y1) {
	    cmd[0] = 0x1a;
	    cmd[1] = 0x5c;
	    cmd[2] = 1;
	    cmd[3] = (byte) (x0);
	    cmd[4] = (byte) (x0 >> 8);
	    cmd[5] = (byte) (y0);
	    cmd[6] = (byte) (y0 >> 8);
	    cmd[7] = (byte) (x1);
	    cmd[8] = (byte) (x1 >> 8);
	    cmd[9] = (byte) (y1);
	    cmd[10] = (byte) (y1 >> 8);
	    cmd[11] = (byte) (linewidth);
	    cmd[12] = (byte) (linewidth >> 8);
	    cmd[13] = 1;
	    BtSPP.SPPWrite(cmd, 14);
	    
	}

	@Override
	public void prn_DrawText(int x, int y, String text, String fontname,
			int fontsize, int rotate, int b_bold, int b_underline,
			int b_inverse) {
	    int format = 0;

	    // Negative coordinates send nothing at all, not even the text.
	    if(x < 0){
	        return;
	    }
	    if(y < 0){
	        return;
	    }

	    // Style flags fill the low bits (bold 1, underline 2, inverse 4) and rotate 1 to 3 goes in
	    // bits 4-5, so bold text with rotate 2 sends format 0x21; other rotate values leave those
	    // bits clear.
	    if (b_bold != 0) {
	        format |= 0x01;
	    }
	    if (b_underline != 0) {
	        format |= 0x02;
	    }
	    if (b_inverse != 0) {
	        format |= 0x04;
	    }
	    if (false) {
	        format |= 0x08;
	    }

	    switch (rotate) {
	    case 1:
	        format |= (0x01 << 4);
	        break;
	    case 2:
	        format |= (0x02 << 4);
	        break;
	    case 3:
	        format |= (0x03 << 4);
	        break;
	    default:
	        break;
	    }

	    int hp = 0;
	    int vp = 0;

	    hp &= 0x0f;
	    vp &= 0x0f;

	    format |= (hp << 2) & 0x0c;
	    format |= (vp << 0) & 0x03;

	    cmd[0] = 0x1a;
	    cmd[1] = 0x54;
	    cmd[2] = 1;
	    cmd[3] = (byte) (x);
	    cmd[4] = (byte) (x >> 8);
	    cmd[5] = (byte) (y);
	    cmd[6] = (byte) (y >> 8);
	    cmd[7] = (byte) (fontsize);
	    cmd[8] = (byte) (fontsize >> 8);
	    cmd[9] = (byte) (format);
	    cmd[10] = (byte) (format >> 8);
	    BtSPP.SPPWrite(cmd, 11);
	    writeString(text);
	}

	@Override
	public void prn_DrawBarcode(int x, int y, String barcode, int b_type,
			int rotate, int linewidth, int height) {
		cmd[0] = 0x1a;
	    cmd[1] = 0x30;
	    cmd[2] = 0x00;
	    cmd[3] = (byte) (x);
	    cmd[4] = (byte) (x >> 8);
	    cmd[5] = (byte) (y);
	    cmd[6] = (byte) (y >> 8);
	    cmd[7] = 0x49;
	    cmd[8] = (byte) (height);
	    cmd[9] = (byte) (height >> 8);
	    cmd[10] = (byte) (linewidth);
	    cmd[11] = (byte) (rotate);
	    // The barcode text is sent only once its header went out.
	    if(BtSPP.SPPWrite(cmd, 12)) {
			writeString(barcode);
	    }
	}

	@Override
	public int prn_PagePrint(int time) {
		
		cmd[0] = 0x1a;
	    cmd[1] = 0x4f;
	    cmd[2] = 0x00;

	    // Returns 0 only when both the end-of-page and the print command were written, -1
	    // otherwise.
	    if (BtSPP.SPPWrite(cmd, 3)) {
	    	cmd[0] = 0x1a;
	    	cmd[1] = 0x0c;
	    	cmd[2] = 0x00;
	    	if (BtSPP.SPPWrite(cmd, 3)) {
	    		return 0;
	    	}
	    }

	    return -1;
	}

	@Override
	public int prn_PrinterStatus() {
		int status = 0;
		cmd[0] = 0x10;
	    cmd[1] = 0x04;
	    cmd[2] = 0x05;
	    
	    // Waits up to 5000 ms for a two-byte reply and reports one flag from its first byte,
	    // checked in order: bit 4 gives 1, else bit 0 gives 2, else bit 1 gives 4, so 0x13 gives
	    // 1. A write or read failure gives -1.
	    if(BtSPP.SPPWrite(cmd, 3) && BtSPP.SPPReadTimeout(readData, 2, 5000)) {
	        if ((readData[0] & (0x01 << 4)) != 0) {
	            status |= 1;
	        } else if ((readData[0] & (0x01)) != 0) {
	            status |= 2;
	        } else if ((readData[0] & (0x01 << 1)) != 0) {
	            status |= 4;
	        }
	    } else {
	    	return -1;
	    }
	    return status;
	}

	private boolean writeString(String str) {
		try {
			byte[] data = str.getBytes("GBK");
			if (null != data && BtSPP.SPPWrite(data, data.length)) {
				// The single zero byte ends the string; it reuses cmd, whose header the caller has
				// already written.
				cmd[0] = 0x00;
	        	return BtSPP.SPPWrite(cmd, 1);
			}
		} catch(UnsupportedEncodingException e1) {
			Log.e("JQ", "Sting getBytes('GBK') failed");
		}
		return false;
	}

	@Override
	public String InitializePrintDevice() {
		cmd[0] = 0x1d;
		cmd[1] = 0x4a;
		cmd[2] = 0x01;
		// Returns the two reply bytes as a string in the platform charset, or null if the write
		// fails or no reply comes within 5000 ms.
		if (BtSPP.SPPWrite(cmd, 3) && BtSPP.SPPReadTimeout(readData, 2, 5000)) {
			return new String(readData);
		}
		return null;
	}

}
