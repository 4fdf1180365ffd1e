/*
 * Shared constants that BarcodeFactory and TextFactory import statically: the BS command byte, the
 * ASCII bounds used in input checks, the symbology letters written into barcode commands, and font
 * type and size values.
 */
package com.bixolon.printer.service;

public interface BxConst {
	boolean DEBUG = false;
	
	byte BS = 0x08;
	byte GS = 0x1D;
	
	byte NUMBER_0 = 0x30;
	byte NUMBER_9 = 0x39;
	byte UPPER_A = 0x41;
	byte UPPER_J = 0x4A;
	byte UPPER_Z = 0x5A;
	byte LOWER_A = 0x61;
	byte LOWER_B = 0x62;
	byte LOWER_C = 0x63;
	byte LOWER_D = 0x64;
	byte LOWER_E = 0x65;
	byte LOWER_F = 0x66;
	byte LOWER_Z = 0x7A;

	byte BAR_CODE_UPC_A = 'e';
	byte BAR_CODE_UPC_E = 'f';
	byte BAR_CODE_EAN8 = 'g';
	byte BAR_CODE_EAN13 = 'h';
	byte BAR_CODE_JAN8 = 'i';
	byte BAR_CODE_JAN13 = 'j';
	byte BAR_CODE_CODE39 = 'm';
	byte BAR_CODE_ITF = 'k';
	byte BAR_CODE_CODABAR = 'l';
	byte BAR_CODE_CODE93 = 'n';
	byte BAR_CODE_CODE128 = 'o';

	byte FONT_SIZE_HEIGHT0 = 0x00;
	byte FONT_SIZE_HEIGHT1 = 0x01;
	byte FONT_SIZE_HEIGHT2 = 0x02;
	/**
	 * Width values use the high nibble and heights the low one, so WIDTH1 | HEIGHT1 is 0x11.
	 */
	byte FONT_SIZE_WIDTH0 = 0x00;
	byte FONT_SIZE_WIDTH1 = 0x10;
	byte FONT_SIZE_WIDTH2 = 0x20;
	byte FONT_TYPE_DEFAULT = 0x00;
	byte FONT_TYPE_C = 0x01;
}
