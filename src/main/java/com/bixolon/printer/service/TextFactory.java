/*
 * Builds the command that prints one string: a 14-byte header of BS 'd', x, y, font type, three
 * size bytes, rotate, bold, underline and reverse, followed by the text bytes. x and y are shifted
 * by amounts chosen from font_size, and the size bytes come from font_size and the first text
 * byte.
 */
package com.bixolon.printer.service;

import static com.bixolon.printer.service.BxConst.*;

public class TextFactory {
	public static byte[] getText(int x, int y, byte[] text,
			String font_name, int font_size, int rotate, int bold,
			int underline, int reverse) {
		// For font_size 32, x gains 8 on top of the usual 16, so x 0 becomes 24.
		if (font_size == 32) {
			x = x + 8;
		}
		x = x + 0x10;
		if (font_size >= 55) {
			y = y + 60;
		} else if (font_size >= 40) {
			y = y + 54;
		} else if (font_size >= 35) {
			y = y + 47;
		} else if (font_size >= 30) {
			y = y + 25;
		} else {
			y = y + 17;
		}
		// Clamps y: font_size 24 with y 370 gives 387, which is then set to 382.
		if (y >= 384)
			y = 382;
		byte[] buffer = new byte[14 + text.length];
		int position = 0;
		buffer[position++] = BS;
		buffer[position++] = 'd';
		buffer[position++] = (byte) (x & 0xFF);
		buffer[position++] = (byte) (x >> 8);
		buffer[position++] = (byte) (y & 0xFF);
		buffer[position++] = (byte) (y >> 8);
		if (font_name.equals("")) {
			buffer[position++] = FONT_TYPE_C;
		} else {
			buffer[position++] = FONT_TYPE_DEFAULT;
		}
		// the size bytes depend on whether the text starts with a letter or digit (an empty text
		// takes the letter and digit sizes)
		if (text.length > 0 && (text[0] < 0x30 || text[0] > 0x39)
				&& (text[0] < 0x41 || text[0] > 0x5A)
				&& (text[0] < 0x61 || text[0] > 0x7A)) {
			// In this branch, sizes up to 32 and sizes over 57 both fall through to all zero
			// bytes.
			if (font_size > 32 && font_size <= 37) {
				buffer[position++] = 0x00;
				buffer[position++] = 0x01;
				buffer[position++] = 0x01;
			} else if (font_size > 32 && font_size <= 57) {
				buffer[position++] = 0x00;
				buffer[position++] = 0x11;
				buffer[position++] = 0x11;
			} else {
				buffer[position++] = 0x00;
				buffer[position++] = 0x00;
				buffer[position++] = 0x00;
			}
		} else {
			// font_size 30 gives 0x01, 0x10, 0; 45 gives 0x00, 0x11, 0; 60 gives 0x00, 0x22, 0;
			// above 65 it goes back to 0x11.
			if (font_size <= 27) {
				buffer[position++] = FONT_SIZE_HEIGHT0;
				buffer[position++] = FONT_SIZE_WIDTH0;
				buffer[position++] = 0;
			} else if (font_size <= 39) {
				buffer[position++] = FONT_SIZE_HEIGHT1;
				buffer[position++] = FONT_SIZE_WIDTH1;
				buffer[position++] = 0;
			} else if (font_size <= 54) {
				buffer[position++] = FONT_SIZE_HEIGHT0;
				buffer[position++] = (byte) (FONT_SIZE_WIDTH1 | FONT_SIZE_HEIGHT1);
				buffer[position++] = 0;
			} else if (font_size <= 65) {
				buffer[position++] = FONT_SIZE_HEIGHT0;
				buffer[position++] = (byte) (FONT_SIZE_WIDTH2 | FONT_SIZE_HEIGHT2);
				buffer[position++] = 0;
			} else {
				buffer[position++] = FONT_SIZE_HEIGHT0;
				buffer[position++] = (byte) (FONT_SIZE_WIDTH1 | FONT_SIZE_HEIGHT1);
				buffer[position++] = 0;
			}
		}
		buffer[position++] = (byte) rotate;
		buffer[position++] = (byte) bold;
		buffer[position++] = (byte) underline;
		buffer[position++] = (byte) reverse;
		for (int index = 0; index < text.length; index++) {
			buffer[index + 14] = text[index];
		}
		return buffer;
	}
}
