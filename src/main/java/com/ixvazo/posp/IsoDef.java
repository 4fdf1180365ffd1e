/*
 * Format of one field. length is the fixed or maximum size. type bit 0x04 means BCD digits and
 * 0x02 left padding. flag 0 is fixed, 1 has a one-byte length, and 2 and 3 have two-byte lengths,
 * with 3 counting bytes.
 */
package com.ixvazo.posp;

public class IsoDef {
	public int length = 0;
	public int type = 0;
	public int flag = 0;

}
