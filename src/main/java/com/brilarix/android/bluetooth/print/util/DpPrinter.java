/*
 * Abstract contract for a printer driver. Subclasses supply device setup and teardown, a status
 * query, page setup, print and clear, and drawing of lines, text and barcodes. Bitmap and QR
 * drawing come with empty default bodies.
 */
package com.brilarix.android.bluetooth.print.util;

public abstract class DpPrinter {
	// ##############################################################################
	// initial or deinitial the printer device
	public abstract String InitializePrintDevice();
	public abstract boolean prn_Init();
	public abstract void prn_DeInit();
	
	// ##############################################################################
	// Printer status
	public abstract int prn_PrinterStatus();

	// ##############################################################################
	// print control.
	public abstract void prn_PageSetup(int width, int height);
	public abstract int prn_PagePrint(int nMode);
	public abstract void prn_PageClear();

	// ##############################################################################
	// draw sth
	public abstract void prn_DrawLine(int nStartX, int nStartY, int nEndX,int nEndY, int lineWidth);
	public abstract void prn_DrawText(int pixelX, int pixelY, String pContent,String fontName, int fontSize, int nHeight,int orientation, int attribute, int nWidth);
	public abstract void prn_DrawBarcode(int pixelX, int pixelY, String text,int nBarcodeStyle, int bco_NarrowWidth, int bco_WideWidth,int bco_Height);
	/**
	 * The default body returns at once, so a subclass that does not override it draws no bitmap.
	 */
	public  void prn_DrawBitmap(byte[] pData, int RectX, int RectY, int RectWidth,int RectHeight, int DirectDraw){
		return;
	}
	/**
	 * Draw 2 dimensional barcode
	 * @param x
	 * @param y
	 * @param data
	 * @param module_size
	 * @param level
	 * @param margin
	 */
	public  void prn_DrawQR(int x, int y, String data, int module_size, String level, int margin){
		// Like the bitmap method, this has an empty default, so without an override no QR code is
		// drawn.
		return;
	}
}
