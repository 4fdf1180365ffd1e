/*
 * Turns barcode data into one printer command: an 11-byte header followed by the data bytes.
 * getBarcode sets the symbology letter from BxConst and, for most symbologies, checks length and
 * characters, returning null at the first failure. putCommand then fills the header around the
 * type byte already set and returns the index where the caller writes the data length. Printer
 * appends the result to its page buffer.
 */
package com.bixolon.printer.service;

import static com.bixolon.printer.service.BxConst.*;

import com.bixolon.printer.Printer;

public class BarcodeFactory {
	/**
	 * Header by index: 0 BS, 1 'e', 2-3 x, 4-5 y, 6 symbology, 7 rotate, 8 line width, 9 height,
	 * 10 data length. The data starts at 11.
	 */
	private static final int COMMAND_LENGTH = 11;
	/**
	 * 11 - 5 = 6, the symbology byte, which putCommand skips so callers may set it first.
	 */
	private static final int BAR_CODE_TYPE_POSITION = COMMAND_LENGTH - 5;

	/**
	 * Coordinates go low byte first, so x 400 is written as 0x90 then 0x01. Returns 10, the index
	 * of the length byte.
	 */
	private static int putCommand(byte[] buffer, int x, int y, int rotate,
			int linewidth, int height) {
		int position = 0;
		buffer[position++] = BS;
		buffer[position++] = 'e';
		buffer[position++] = (byte) (x & 0xFF);
		buffer[position++] = (byte) (x >> 8);
		buffer[position++] = (byte) (y & 0xFF);
		buffer[position++] = (byte) (y >> 8);
		// the bar code type is already stored at BAR_CODE_TYPE_POSITION
		position++;
		buffer[position++] = (byte) rotate;
		buffer[position++] = (byte) linewidth;
		buffer[position++] = (byte) height;
		return position;
	}

	public static byte[] getBarcode(int x, int y, byte[] barcode,
			int symbology, int rotate, int linewidth, int height) {
		byte[] buffer = null;
		switch (symbology) {
		case Printer.CODE39:
			// Worked size: the data "12345" gives a 16-byte array with 5 in byte 10 and the digits
			// in bytes 11 to 15.
			buffer = new byte[COMMAND_LENGTH + barcode.length];
			buffer[BAR_CODE_TYPE_POSITION] = BAR_CODE_CODE39;
			int lengthPosition = putCommand(buffer, x, y, rotate, linewidth,
					height);
			buffer[lengthPosition] = (byte) barcode.length;
			for (int index = 0; index < barcode.length; index++) {
				buffer[COMMAND_LENGTH + index] = barcode[index];
			}
			break;
		// The length is stored in a single byte, so this case and the next three reject more than
		// 255 bytes.
		case Printer.CODE39_CHECK:
			// allowed: digits, upper case letters, space and $ % * + - . /
			if (barcode.length > 0xFF) {
				return null;
			}
			buffer = new byte[COMMAND_LENGTH + barcode.length];
			buffer[BAR_CODE_TYPE_POSITION] = BAR_CODE_CODE39;
			for (int index = 0; index < barcode.length; index++) {
				// A byte passes only if it is one of the listed punctuation codes, a digit or an
				// upper case letter. Lower case fails, and the first failure returns null with no
				// partial command.
				if ((barcode[index] != 0x20) && (barcode[index] != 0x24)
						&& (barcode[index] != 0x25) && (barcode[index] != 0x2A)
						&& (barcode[index] != 0x2B) && (barcode[index] != 0x2D)
						&& (barcode[index] != 0x2E) && (barcode[index] != 0x2F)
						&& ((barcode[index] < NUMBER_0) || (NUMBER_9 < barcode[index]))
						&& ((barcode[index] < UPPER_A) || (UPPER_Z < barcode[index]))) {
					return null;
				}
				buffer[COMMAND_LENGTH + index] = barcode[index];
			}
			// The header is written only after the loop, so rejected input never reaches
			// putCommand.
			lengthPosition = putCommand(buffer, x, y, rotate, linewidth, height);
			buffer[lengthPosition] = (byte) barcode.length;
			break;
		case Printer.CODE93_CHECK:
			// allowed: ASCII 0x00 to 0x7F
			if (barcode.length > 0xFF) {
				return null;
			}
			buffer = new byte[COMMAND_LENGTH + barcode.length];
			buffer[BAR_CODE_TYPE_POSITION] = BAR_CODE_CODE93;
			for (int index = 0; index < barcode.length; index++) {
				// Java bytes are signed, so 0x80 to 0xFF appear negative and fail the first test.
				if (barcode[index] < 0 || barcode[index] > 0x7F) {
					return null;
				}
				buffer[COMMAND_LENGTH + index] = barcode[index];
			}
			lengthPosition = putCommand(buffer, x, y, rotate, linewidth, height);
			buffer[lengthPosition] = (byte) barcode.length;
			break;
		case Printer.CODABAR:
			// allowed: digits, $ + - . / : and A to D, starting with one of A to D
			if (barcode.length > 0xFF) {
				return null;
			}
			if (barcode.length == 0 || barcode[0] < UPPER_A || barcode[0] > UPPER_Z) {
				return null;
			}
			buffer = new byte[COMMAND_LENGTH + barcode.length];
			buffer[BAR_CODE_TYPE_POSITION] = BAR_CODE_CODABAR;
			for (int index = 0; index < barcode.length; index++) {
				// Besides digits and the listed punctuation codes, only the bytes 0x41 to 0x44
				// pass.
				if (((barcode[index] < NUMBER_0) || (NUMBER_9 < barcode[index]))
						&& (barcode[index] != 0x24) && (barcode[index] != 0x2B)
						&& (barcode[index] != 0x2D) && (barcode[index] != 0x2E)
						&& (barcode[index] != 0x2F) && (barcode[index] != 0x3A)
						&& (barcode[index] != UPPER_A) && (barcode[index] != 0x42)
						&& (barcode[index] != 0x43) && (barcode[index] != 0x44)) {
					return null;
				}
				buffer[COMMAND_LENGTH + index] = barcode[index];
			}
			lengthPosition = putCommand(buffer, x, y, rotate, linewidth, height);
			buffer[lengthPosition] = (byte) barcode.length;
			break;
		// CODE128_A and CODE128_AUTO share one check and both send BAR_CODE_CODE128. CODE128_B,
		// CODE128_C and CODE128_EAN have no case.
		case Printer.CODE128_A: // CODE128A
		case Printer.CODE128_AUTO: // CODE128
			// allowed: 2 to 255 characters, ASCII 0x00 to 0x7F
			if (barcode.length < 2 || barcode.length > 0xFF) {
				return null;
			}
			buffer = new byte[COMMAND_LENGTH + barcode.length];
			buffer[BAR_CODE_TYPE_POSITION] = BAR_CODE_CODE128;
			for (int index = 0; index < barcode.length; index++) {
				if (barcode[index] < 0 || barcode[index] > 0x7F) {
					return null;
				}
				buffer[COMMAND_LENGTH + index] = barcode[index];
			}
			lengthPosition = putCommand(buffer, x, y, rotate, linewidth, height);
			buffer[lengthPosition] = (byte) barcode.length;
			break;
		// Each fixed-length case from here on allows exactly two lengths and only the ASCII digits
		// 0x30 to 0x39.
		case Printer.UPCA_CHECK: // UPC_A
			// allowed: 11 or 12 digits
			if (barcode.length < 11 || barcode.length > 12) {
				return null;
			}
			buffer = new byte[COMMAND_LENGTH + barcode.length];
			buffer[BAR_CODE_TYPE_POSITION] = BAR_CODE_UPC_A;
			for (int index = 0; index < barcode.length; index++) {
				if (barcode[index] < NUMBER_0 || barcode[index] > NUMBER_9) { // 0 to 9
					return null;
				}
				buffer[COMMAND_LENGTH + index] = barcode[index];
			}
			lengthPosition = putCommand(buffer, x, y, rotate, linewidth, height);
			buffer[lengthPosition] = (byte) barcode.length;
			break;
		case Printer.UPCE_CHECK: // UPC_E
			// allowed: 11 or 12 digits, starting with 0
			if (barcode.length < 11 || barcode.length > 12) {
				return null;
			}
			buffer = new byte[COMMAND_LENGTH + barcode.length];
			buffer[BAR_CODE_TYPE_POSITION] = BAR_CODE_UPC_E;
			for (int index = 0; index < barcode.length; index++) {
				if ((index == 0) && (barcode[index] != NUMBER_0)) {
					return null;
				}
				if (barcode[index] < NUMBER_0 || barcode[index] > NUMBER_9) { // 0 to 9
					return null;
				}
				buffer[COMMAND_LENGTH + index] = barcode[index];
			}
			lengthPosition = putCommand(buffer, x, y, rotate, linewidth, height);
			buffer[lengthPosition] = (byte) barcode.length;
			break;
		case Printer.EAN8_CHECK:
			// allowed: 7 or 8 digits
			if (barcode.length < 7 || barcode.length > 8) {
				return null;
			}
			buffer = new byte[COMMAND_LENGTH + barcode.length];
			buffer[BAR_CODE_TYPE_POSITION] = BAR_CODE_EAN8;
			for (int index = 0; index < barcode.length; index++) {
				if (barcode[index] < NUMBER_0 || barcode[index] > NUMBER_9) { // 0 to 9
					return null;
				}
				buffer[COMMAND_LENGTH + index] = barcode[index];
			}
			lengthPosition = putCommand(buffer, x, y, rotate, linewidth, height);
			buffer[lengthPosition] = (byte) barcode.length;
			break;
		case Printer.EAN13_CHECK:
			// allowed: 12 or 13 digits
			if (barcode.length < 12 || barcode.length > 13) {
				return null;
			}
			buffer = new byte[COMMAND_LENGTH + barcode.length];
			buffer[BAR_CODE_TYPE_POSITION] = BAR_CODE_EAN13;
			for (int index = 0; index < barcode.length; index++) {
				if (barcode[index] < NUMBER_0 || barcode[index] > NUMBER_9) { // 0 to 9
					return null;
				}
				buffer[COMMAND_LENGTH + index] = barcode[index];
			}
			lengthPosition = putCommand(buffer, x, y, rotate, linewidth, height);
			buffer[lengthPosition] = (byte) barcode.length;
			break;
		}
		// A symbology code that matches no case returns null here, just as input rejected above
		// does.
		return buffer;
	}
}
