/*
 * Builds printer command bytes for page size, print, lines, text and barcodes and appends them to
 * one static 8192-byte buffer, where LabelDataSize counts the bytes in use. Nothing here sends
 * data; the caller writes LabelBuf and resets LabelDataSize. Each command begins 0x1c 0x4c
 * followed by one letter byte, and 16-bit values go low byte first. For type 1 (CODE128), the
 * barcode text is re-encoded so that it switches between sets A and C.
 */
package com.sdk.FUPrinter;

import java.io.UnsupportedEncodingException;

public class ZicoxLabelCmd {
	/**
	 * Holds queued commands until a caller sends them, and is shared by every caller in the
	 * process.
	 */
	static byte[] LabelBuf = new byte[8192];
	static int LabelDataSize = 0;

	static void buf_write(byte[] buf, int len, int timeout) {

		// A command that does not fit the remaining space is dropped whole with no error; with
		// 8190 bytes used, an 8-byte page command is skipped.
		if (LabelDataSize + len <= 8192) {
			for (int i = 0; i < len; i++) {
				LabelBuf[LabelDataSize + i] = buf[i];
			}

			LabelDataSize += len;
		}

	}

	static void label_set_page(int width, int height, int rotate) {
		byte[] buf = new byte[8];

		buf[0] = 0x1c;
		buf[1] = 0x4c;
		buf[2] = 0x70;

		// Low byte then high byte, so a width of 576 becomes 0x40, 0x02.
		buf[3] = (byte) (width % 256);
		buf[4] = (byte) (width / 256);
		buf[5] = (byte) (height % 256);
		buf[6] = (byte) (height / 256);
		buf[7] = (byte) rotate;
		buf_write(buf, 8, 2000);
	}

	/**
	 * Queues nothing, so calling it leaves the buffer unchanged.
	 */
	static void label_clear() {
	}

	/**
	 * Only rotate reaches the output; GotoLabel and MaxLabelMM do not change the bytes written.
	 */
	static void label_print(int rotate, int GotoLabel, int MaxLabelMM) {
		byte[] buf = new byte[7];

		buf[0] = 0x1c;
		buf[1] = 0x4c;
		buf[2] = 0x6f;

		buf[3] = (byte) rotate;
		buf[4] = (byte) 1;
		buf[5] = (byte) 0;
		buf[6] = (byte) 0;

		buf_write(buf, 7, 2000);
	}

	static void label_put_lines(int width, int x0, int y0, int x1, int y1) {
		// Only the first 13 bytes are filled and queued.
		byte[] buf = new byte[1029];// 256*4+5即1029

		buf[0] = 0x1c;
		buf[1] = 0x4c;
		buf[2] = 0x6c;

		// The line mode byte that follows is always 1.
		buf[3] = (byte) (width);
		buf[4] = (byte) (1);// rotate
		buf[5] = (byte) (x0 % 256);
		buf[6] = (byte) (x0 / 256);
		buf[7] = (byte) (y0 % 256);
		buf[8] = (byte) (y0 / 256);
		buf[9] = (byte) (x1 % 256);
		buf[10] = (byte) (x1 / 256);
		buf[11] = (byte) (y1 % 256);
		buf[12] = (byte) (y1 / 256);

		buf_write(buf, 13, 2000);
	}

	/*
	 * x y 为起始坐标
	 * fontsize 字体大小 16、24、32
	 * xsize 字体宽度放大倍数
	 * ysize 字体高度放大倍数
	 */

	static void label_put_text(int x, int y, String text, int fontsize, int xsize, int ysize, int rotate, int underline, int bold, int inverse)

	{
		// Holds 9 header bytes, the text and a 0 terminator, so the text must encode to at most
		// 507 GBK bytes.
		byte[] buf = new byte[517];

		int i = 0;
		buf[0] = 0x1c;
		buf[1] = 0x4c;
		buf[2] = 0x74;

		buf[3] = (byte) (x % 256);
		buf[4] = (byte) (x / 256);
		buf[5] = (byte) (y % 256);
		buf[6] = (byte) (y / 256);

		buf[7] = 0x00;
		// Size 24, like any value other than 16 or 32, leaves both size bits clear.
		if (fontsize == 16)
			buf[7] = (byte) (buf[7] | 0x010);
		if (fontsize == 32)
			buf[7] = (byte) (buf[7] | 0x020);
		if (underline != 0)
			buf[7] = (byte) (buf[7] | 0x001);
		if (bold != 0)
			buf[7] = (byte) (buf[7] | 0x002);
		if (inverse != 0)
			buf[7] = (byte) (buf[7] | 0x004);

		// Only negatives become 1; a scale of 0 is sent as 0.
		if (xsize < 0)
			xsize = 1;
		if (xsize > 3)
			xsize = 3;

		if (ysize < 0)
			ysize = 1;
		if (ysize > 3)
			ysize = 3;

		if (rotate < 0)
			rotate = 0;
		if (rotate > 3)
			rotate = 3;

		// Packs xsize into bits 0-1, ysize into bits 2-3 and rotate into bits 6-7; for example 2,
		// 2, 1 gives 2+8+64 = 74.
		buf[8] = (byte) (xsize + ysize * 4 + rotate * 64);

		try {
			// If the encoding fails, i stays 0 and only the header and terminator are queued.
			for (i = 0; i < text.getBytes("GBK").length; i++) {
				buf[i + 9] = text.getBytes("GBK")[i];
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The queued length is the text bytes plus 10: a 9-byte header and this terminator.
		buf[i + 9] = 0;

		buf_write(buf, (i + 9 + 1), 2000);

		return;
	}

	static boolean isnum(byte ch) {
		if ((ch >= '0') && (ch <= '9'))
			return true;
		else
			return false;

	}

	// 两位数字合成一个 CODE128 C 字符集的值
	static byte seta2c(byte a, byte b) {
		// Two ASCII digits give one set-C value, so '4','2' gives 42.
		return (byte) ((a - '0') * 10 + (b - '0'));

	}

	static void label_put_barcode(int x, int y, int barcodetype, int xsize, int height, int rotate, String barcode) {
		// budf holds the re-encoded CODE128 data; because outlen is a byte, its count fits in the
		// single length byte at cbuf[10].
		byte[] budf = new byte[256];
		byte curset, outlen;
		int isrc;
		byte[] cbuf = new byte[522];
		int srclen;
		byte[] buf = null;
		/*
		Bit 7,6: Rotate
		Bit 3,2,1,0: Width scale
		*/
		srclen = 0;


		cbuf[0] = 0x1c;
		cbuf[1] = 0x4c;
		cbuf[2] = 0x62;

		cbuf[3] = (byte) (x % 256);
		cbuf[4] = (byte) (x / 256);
		cbuf[5] = (byte) (y % 256);
		cbuf[6] = (byte) (y / 256);
		cbuf[7] = (byte) (barcodetype);
		// Rotate is taken mod 4, so 5 behaves as 1; xsize 2 with rotate 1 gives 0x42.
		cbuf[8] = (byte) (xsize | ((rotate % 4) << 6));
		cbuf[9] = (byte) (height);

		try {
			// If GBK is unavailable, srclen stays 0 and an empty payload is queued.
			buf = barcode.getBytes("GBK");
			srclen = buf.length;

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// CODE128：在 A、C 字符集之间切换，连续数字按 C 集两位一组编码；其他条码类型原样发送
		if (barcodetype == 1) {
			isrc = 0;
			outlen = 0;
			// Data of four bytes or fewer always stays in set A, so "12" becomes '{','A','1','2'.
			if (srclen <= 4) {
				budf[outlen++] = '{';
				budf[outlen++] = 'A';
				for (int i = 0; i < srclen; i++) {
					budf[outlen] = buf[isrc++];
					outlen++;
				}
			}

			else {
				// Starting in C needs four leading digits; otherwise set A starts with one byte
				// copied.
				if ((isnum(buf[isrc + 0])) && (isnum(buf[isrc + 1]))
						&& (isnum(buf[isrc + 2])) && (isnum(buf[isrc + 3]))) {
					curset = 'C';
					budf[outlen++] = '{';
					budf[outlen++] = 'C';
					budf[outlen++] = seta2c(buf[isrc + 0], buf[isrc + 1]);
					budf[outlen++] = seta2c(buf[isrc + 2], buf[isrc + 3]);
					isrc += 4;
				} else {
					curset = 'A';

					budf[outlen++] = '{';
					budf[outlen++] = 'A';
					budf[outlen++] = buf[isrc + 0];

					isrc++;
				}

				// Each pass chooses by how many bytes remain; "123456X" becomes {C,12,34,{... no,
				// trace: {C,12,34 then 56 from the three-byte case, then {A,X, giving 8 bytes.
				while (isrc < srclen) {
					if (srclen - isrc == 1) {
						if (curset == 'A')
							budf[outlen++] = buf[isrc++];
						else {
							curset = 'A';
							budf[outlen++] = '{';
							budf[outlen++] = 'A';
							budf[outlen++] = buf[isrc++];
						}
					} else if (srclen - isrc == 2) {
						if (curset == 'A') {
							budf[outlen++] = buf[isrc++];
							budf[outlen++] = buf[isrc++];
						} else {
							if (isnum(buf[isrc]) && isnum(buf[isrc + 1])) {
								budf[outlen++] = seta2c(buf[isrc],
										buf[isrc + 1]);
								isrc += 2;
							} else {
								curset = 'A';
								budf[outlen++] = '{';
								budf[outlen++] = 'A';
								budf[outlen++] = buf[isrc++];
								budf[outlen++] = buf[isrc++];
							}
						}
					} else if (srclen - isrc == 3) {
						// In set A only two bytes are copied here, and the last one is taken on
						// the next pass.
						if (curset == 'A') {
							budf[outlen++] = buf[isrc++];
							budf[outlen++] = buf[isrc++];
						} else {
							if (isnum(buf[isrc]) && isnum(buf[isrc + 1])) {
								budf[outlen++] = seta2c(buf[isrc],
										buf[isrc + 1]);
								isrc += 2;
							} else {
								curset = 'A';
								budf[outlen++] = '{';
								budf[outlen++] = 'A';
								budf[outlen++] = buf[isrc++];
							}

						}
					} else {
						// With four or more bytes left, set A switches to C only when the next
						// four are digits; otherwise it copies a single byte.
						if (curset == 'A') {
							if ((isnum(buf[isrc + 0])) && (isnum(buf[isrc + 1]))
									&& (isnum(buf[isrc + 2]))
									&& (isnum(buf[isrc + 3]))) {
								curset = 'C';
								budf[outlen++] = '{';
								budf[outlen++] = 'C';
								budf[outlen++] = seta2c(buf[isrc + 0],
										buf[isrc + 1]);
								budf[outlen++] = seta2c(buf[isrc + 2],
										buf[isrc + 3]);
								isrc += 4;
							} else {
								budf[outlen++] = buf[isrc++];
							}
						} else {
							if (isnum(buf[isrc]) && isnum(buf[isrc + 1])) {
								budf[outlen++] = seta2c(buf[isrc],
										buf[isrc + 1]);
								isrc += 2;
							} else {
								curset = 'A';
								budf[outlen++] = '{';
								budf[outlen++] = 'A';
								budf[outlen++] = buf[isrc++];
							}

						}

					}
				}
			}
			// CODE128 sends a length byte followed by the encoded data, with no terminator, so the
			// total queued is outlen + 11.
			cbuf[10] = outlen;
			for (int i = 0; i < outlen; i++) {
				cbuf[i + 11] = budf[i];
			}

			buf_write(cbuf, (outlen + 10 + 1), 2000);
		} else {
			// Other types send their data as it is, zero-terminated.
			for (int i = 0; i < srclen; i++) {
				// cbuf leaves room for up to 511 data bytes before the 0 at index srclen+10.
				cbuf[i + 10] = buf[i];
			}
			cbuf[srclen + 10] = 0;

			buf_write(cbuf, (srclen + 10 + 1), 2000);
		}

		return;
	}

}
