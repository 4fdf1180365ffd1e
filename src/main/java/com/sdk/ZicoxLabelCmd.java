/*
 * Builds label commands like com.sdk.FUPrinter.ZicoxLabelCmd, with its own static buffer. Here
 * label_clear queues a real clear command, label_print writes GotoLabel and MaxLabelMM, and
 * barcodes of every type are sent as raw bytes. The public wrappers take the sp driver's argument
 * order and fold font heights into a font and scale. The usual order is label_set_page, then
 * drawing calls, then label_print(int), which sends and empties the buffer.
 */
package com.sdk;

import java.io.UnsupportedEncodingException;

import com.brilarix.android.bluetooth.print.util.BtSPP;

/**
 * Builds label commands into one static buffer shared by every caller. Only label_print(int), the
 * sp driver's form, sends the buffer.
 */
public class ZicoxLabelCmd
{
	/**
	 * This class lives in a different package from FUPrinter's, so the two buffers are separate
	 * and never share queued bytes.
	 */
	static byte[] LabelBuf = new byte[8192];
	static int LabelDataSize = 0;

	static void buf_write(byte[] buf, int len, int timeout)
	{

		// As in FUPrinter's copy, a command that overflows the 8192 bytes is dropped whole.
		if (LabelDataSize + len  <=  8192)
		{
			for (int i = 0 ; i <  len ; i++)
				LabelBuf[LabelDataSize + i] = buf[i];

			LabelDataSize  +=  len;
		}

	}

	public static void label_set_page(int width, int height, int rotate)
	{
		byte[] buf = new byte[8] ;

		buf[0]  =  0x1c;
		buf[1]  =  0x4c;
		buf[2]  =  0x70;

		buf[3]  =  (byte)(width % 256) ;
		buf[4]  =  (byte)(width / 256) ;
		buf[5]  =  (byte)(height % 256) ;
		buf[6]  =  (byte)(height / 256) ;
		buf[7]  =  (byte)rotate;
		buf_write(buf,  8, 2000);
	}

	public static void label_clear()
	{
		// Unlike the FUPrinter version, this queues a real 3-byte command.
		byte[] buf = new byte[3] ;

		buf[0]  =  0x1c;
		buf[1]  =  0x4c;
		buf[2]  =  0x63;

		buf_write(buf,  3, 2000);
	}

	static void label_print(int rotate, int GotoLabel, int MaxLabelMM)
	{
		byte[] buf = new byte[7] ;

		buf[0]  =  0x1c;
		buf[1]  =  0x4c;
		buf[2]  =  0x6f;

		buf[3]  =  (byte)rotate;
		buf[4]  =  (byte)GotoLabel;
		// For example, 200 is sent as 0xC8, 0x00.
		buf[5]  =  (byte)(MaxLabelMM % 256) ;
		buf[6]  =  (byte)(MaxLabelMM / 256) ;

		buf_write(buf,  7, 2000);
	}

	public static void label_put_lines(int width, int x0, int y0, int x1, int y1)
	{
		// Only the first 13 bytes are used.
		byte[] buf = new byte[1029] ;

		buf[0]  =  0x1c;
		buf[1]  =  0x4c;
		buf[2]  =  0x6c;

		buf[3]  =  (byte)(width) ;
		buf[4]  =  (byte)(1) ;// rotate
		buf[5]  =  (byte)(x0 % 256) ;
		buf[6]  =  (byte)(x0 / 256) ;
		buf[7]  =  (byte)(y0 % 256) ;
		buf[8]  =  (byte)(y0 / 256) ;
		buf[9]  =  (byte)(x1 % 256) ;
		buf[10]  =  (byte)(x1 / 256) ;
		buf[11]  =  (byte)(y1 % 256) ;
		buf[12]  =  (byte)(y1 / 256) ;

		buf_write(buf,  13, 2000);
	}

	/*
       x y 为起始坐标
       fontsize  字体大小 16、24、32
       xsize  字体宽度放大倍数
       ysize  字体高度放大倍数
	 */

	static void label_put_text(int x, int y, String text, int fontsize,int xsize, int ysize,int rotate, int underline,
			int bold, int inverse)

	{
		// The text must encode to at most 507 GBK bytes, leaving room for the 9-byte header and
		// the terminator.
		byte[] buf = new byte[517] ;


		int i = 0;
		buf[0]  =  0x1c;
		buf[1]  =  0x4c;
		buf[2]  =  0x74;

		buf[3]  =  (byte)(x % 256) ;
		buf[4]  =  (byte)(x / 256) ;
		buf[5]  =  (byte)(y % 256) ;
		buf[6]  =  (byte)(y / 256) ;

		buf[7]=0x00;
        if(fontsize == 16)
        	buf[7] = (byte)(buf[7] | 0x010) ;
        if(fontsize == 32)
        	buf[7] = (byte)(buf[7] | 0x020) ;
        if(underline != 0)
        	buf[7] = (byte)(buf[7] | 0x001) ;
        if(bold != 0)
        	buf[7] = (byte)(buf[7] | 0x002) ;
        if(inverse != 0)
        	buf[7] = (byte)(buf[7] | 0x004) ;

        if(xsize < 0)
        	xsize=1;
        if(xsize > 3)
        	xsize=3;

        if(ysize < 0)
        	ysize=1;
        if(ysize > 3)
        	ysize=3;

        if(rotate < 0)
        	rotate=0;
        if(rotate > 3)
        	rotate=3;

        // Packs the same way: xsize in bits 0-1, ysize in bits 2-3, rotate in bits 6-7.
        buf[8] = (byte)(xsize + ysize*4 + rotate*64) ;

        try {
            for(i=0; i < text.getBytes("GBK").length; i++)
            {
               buf[i+9] = text.getBytes("GBK")[i];
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
		buf[i+9] = 0;

		buf_write(buf,  (i + 9 + 1), 2000);

	}

	static void label_put_barcode(int x, int y, int barcodetype, int xsize, int height, int rotate, String barcode)
	{
		// The 522 bytes fit a 10-byte header, up to 511 data bytes and a terminator.
		byte[] cbuf = new byte[522] ;
		int i = 0;

		cbuf[0]  =  0x1c;
		cbuf[1]  =  0x4c;
		cbuf[2]  =  0x62;

		cbuf[3]  =  (byte)(x % 256) ;
		cbuf[4]  =  (byte)(x / 256) ;
		cbuf[5]  =  (byte)(y % 256) ;
		cbuf[6]  =  (byte)(y / 256) ;
		cbuf[7]  =  (byte)(barcodetype) ;
		// Bit 7,6: Rotate  Bit 3,2,1,0: Width scale
		cbuf[8]  =  (byte)(xsize | ((rotate % 4) <<6)) ;
		cbuf[9]  =  (byte)(height) ;

		try {
			// Every type, CODE128 included, is sent byte for byte with no set switching.
			for(; i < barcode.getBytes("GBK").length; i++)
				cbuf[i + 10] = barcode.getBytes("GBK")[i];
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		cbuf[i + 10] = 0;

		buf_write(cbuf,  (i + 10 + 1), 2000);

	}

	/** The sp driver's print: queues the print command, then sends the buffer and empties it. */
	public static void label_print(int rotate)
	{
		// Always uses GotoLabel 1 and 200 for MaxLabelMM.
		label_print(rotate, 1, 200);
		// Sends all queued bytes, then resets the size so the next page starts empty.
		BtSPP.SPPWrite(LabelBuf, LabelDataSize);
		LabelDataSize = 0;
	}

	/** The sp driver's text: fontsize picks the font (16/24/32) and, above 36, double size. */
	public static void label_put_text(int x, int y, String text, String font, int fontsize, int rotate, int bold,
			int underline, int reverse)
	{
		// For example, 25 gives 24 at scale 1, 40 gives 24 at scale 2, and 60 gives 32 at scale 2.
		int size = fontsize <= 20 ? 16 : fontsize <= 28 ? 24 : fontsize <= 36 ? 32 : fontsize <= 56 ? 24 : 32;
		int scale = fontsize <= 36 ? 1 : 2;
		// The inner method takes underline before bold, and reverse is passed as its inverse
		// argument.
		label_put_text(x, y, text, size, scale, scale, rotate, underline, bold, reverse);
	}

	/** The sp driver's barcode. */
	public static void label_put_barcode(int x, int y, String barcode, int barcodetype, int rotate, int xsize,
			int height)
	{
		// Only reorders the arguments to match the inner signature.
		label_put_barcode(x, y, barcodetype, xsize, height, rotate, barcode);
	}

	/** Queues text as it is (GBK), e.g. a graphics or QR command line. */
	public static void printText(String text)
	{
		try {
			// Queued with no header or terminator, so the text must already be a complete command.
			byte[] b = text.getBytes("GBK");
			buf_write(b, b.length, 2000);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** One byte as two upper-case hex digits. */
	public static String ByteToString(byte b)
	{
		// Masking gives 0..255, so (byte) -1 becomes "FF" and 0x0A becomes "0A".
		return String.format("%02X", b & 0xff);
	}

}
