/*
 * One field's number and its bytes. Unpacked numeric fields hold ASCII digits.
 */
package com.ixvazo.posp;

public class IsoData {
	public int field = 0;
	public byte[] data = null;
}
