/*
 * Collects one page of printer commands in a growable byte buffer and sends it through BtSPP. A
 * page takes prn_Init or prn_DeInit to empty the buffer, then prn_PageSetup to write the page size
 * and reserve an orientation byte. Draw calls then append commands built by BarcodeFactory and
 * TextFactory. Last comes prn_PagePrint, which checks status, fills the reserved byte, sends the
 * filled bytes and clears the buffer.
 */
package com.bixolon.printer;

import com.bixolon.printer.service.BarcodeFactory;
import com.bixolon.printer.service.TextFactory;
import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.android.bluetooth.print.util.DpPrinter;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class Printer extends DpPrinter {
	private static final String TAG = Printer.class.getSimpleName();

	private final int BUFFER_CAPACITY = 1024;
	/**
	 * Current page. put may swap in a larger buffer holding the same bytes at the same indexes, so
	 * rotatePosition stays valid.
	 */
	private ByteBuffer buffer = ByteBuffer.allocate(BUFFER_CAPACITY);

	/**
	 * Set by prn_PageSetup and read by prn_PagePrint, so setup must come first on each page.
	 */
	private int rotatePosition;

	public Printer() {
	}

	@Override
	public String InitializePrintDevice() {
		byte[] in = new byte[] {};
		in = read(in, 2);
		return new String(in);
	}

	@Override
	public void prn_DeInit() {
		((Buffer) buffer).clear();
	}

	@Override
	public void prn_DrawBarcode(int x, int y, String barcode, int nType,
			int rotate, int linewidth, int height) {
		byte[] buf = null;
		try {
			buf = barcode.getBytes("");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			buf = barcode.getBytes();
		}
		// x 0 becomes 16, and the height passed below maps 100 to (100 - 50) / 5 + 50 = 60.
		x = x + 0x10;
		byte[] cmd = BarcodeFactory.getBarcode(x, y, buf, nType, rotate,
				linewidth, (height - 50) / 5 + 50);
		// getBarcode returns null for rejected data or a symbology code it has no case for, and
		// then nothing is queued.
		if (cmd != null) {
			put(cmd);
		}
	}

	@Override
	public void prn_DrawLine(int width, int x1, int y1, int x2, int y2) {
		if (width < 0) {
			width = 0;
		} else if (width > 16) {
			width = 16;
		}
		x1 = x1 + 0x10;
		x2 = x2 + 0x10;
		y1 = y1 - 0x02;
		y2 = y2 - 0x02;
		byte[] cmd = new byte[] {};
		buffer.put(cmd);
	}

	@Override
	public void prn_DrawText(int x, int y, String text, String font_name,
			int font_size, int rotate, int bold, int underline,
			int reverse) {
		byte[] buf = null;
		try {
			buf = text.getBytes("");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			buf = text.getBytes();
		}
		put(TextFactory.getText(x, y, buf, font_name, font_size,
				rotate, bold, underline, reverse));
	}

	@Override
	public boolean prn_Init() {
		((Buffer) buffer).clear();
		return true;
	}

	@Override
	public void prn_PageClear() {
		byte[] cmd = new byte[] {};
		buffer.put(cmd);
		if (buffer.position() > 9) {
			((Buffer) buffer).clear();
		}
	}

	@Override
	public int prn_PagePrint(int pOrentation) {
		int status = prn_PrinterStatus();
		// Only status 0 sends the page; the buffer is cleared either way, so a page that is not
		// sent is dropped, not kept.
		if (status == 0) {
			// BS 'a' 0 is appended as the last command of every page sent.
			put(new byte[] { 0x08, 'a', 0x00 });
			// the page orientation goes into the byte reserved by prn_PageSetup
			buffer.put(rotatePosition, (byte) pOrentation);
			byte[] cmd = Arrays
					.copyOfRange(buffer.array(), 0, buffer.position());
			write(cmd);
		}
		((Buffer) buffer).clear();
		return status;
	}

	@Override
	public void prn_PageSetup(int width, int height) {
		// Low byte first: a width of 384 is sent as 0x80 then 0x01.
		put(new byte[] { 0x08, 'f', (byte) (width % 0x100),
				(byte) (width / 0x100), (byte) (height % 0x100),
				(byte) (height / 0x100) });
		// Skips the next byte instead of writing it, leaving room for the orientation that arrives
		// only with prn_PagePrint.
		rotatePosition = buffer.position();
		((Buffer) buffer).position(rotatePosition + 1);
	}

	@Override
	public int prn_PrinterStatus() {
		int status = 0;
		byte[] in = new byte[] {};
		in = read(in, 1);
		// Status 1 if bit 0x04 of the first reply byte is set. Otherwise a second byte is read,
		// and status 2 needs both bits 0x04 and 0x08 in it. All other replies give 0.
		if (null != in && 0x04 == (in[0] & 0x04)) {
			status = 1;
		} else {
			in = read(new byte[] {}, 1);
			if (null != in && 0x0C == (in[0] & 0x0C)) {
				status = 2;
			}
		}
		return status;
	}

	/** Adds a command to the page; a page longer than the buffer moves to one twice as large. */
	private void put(byte[] cmd) {
		// The new size is double the capacity or exactly what is needed, whichever is larger. At
		// position 1000 of 1024, a 100-byte command gives 2048 and a 3000-byte one gives 4000.
		if (buffer.remaining() < cmd.length) {
			ByteBuffer larger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + cmd.length));
			buffer = larger.put(buffer.array(), 0, buffer.position());
		}
		buffer.put(cmd);
	}

	private void write(byte[] out) {
		BtSPP.SPPWrite(out, out.length);
	}

	/**
	 * Sends out first, then reads exactly inLength bytes into a new array.
	 */
	private byte[] read(byte[] out, int inLength) {
		BtSPP.SPPWrite(out, out.length);
		byte[] in = new byte[inLength];
		BtSPP.SPPRead(in, in.length);
		return in;
	}

	/**
	 * Symbology codes passed as nType to BarcodeFactory.getBarcode. Only ten of them have a case
	 * there, and the rest yield null.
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
}
