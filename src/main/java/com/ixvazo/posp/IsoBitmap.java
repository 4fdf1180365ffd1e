/*
 * Tracks which of fields 1 to 128 are present. Field n uses byte (n-1)/8 with mask 0x80 >>
 * (n-1)%8, so field 11 is byte 1, mask 0x20. Field 1 flags the secondary bitmap.
 */
package com.ixvazo.posp;

public class IsoBitmap{
	public int transtype = 0;
	public String msg_id = "";
	public String proccode = "";
	public byte[] bitmap = new byte[16];
	public boolean bExfield = false;

	public boolean isBit(int feild) {
		if (feild <= 0 || feild > 128)
			return false;
		int tbitmap = bitmap[(feild - 1) / 8] & 0xff;
		int bbit = tbitmap & (0x80 >> ((feild - 1) % 8));
		if (bbit == (0x80 >> ((feild - 1) % 8)))
			return true;
		return false;
	}

	public void unSetBit(int feild) {
		if (feild <= 0 || feild > 128)
			return;
		bitmap[(feild - 1) / 8] &= ~(0x80 >> ((feild - 1) % 8));
		// After clearing a field above 64, field 1 and bExfield are cleared only if all of bytes 8
		// to 15 are now zero.
		if (feild > 64) {
			boolean ext = false;
			for (int i = 8; i < 16; i++)
				if (bitmap[i] != 0)
					ext = true;
			bExfield = ext;
			if (!ext)
				bitmap[0] &= 0x7f;
		}
	}

	public void setBit(int feild) {
		if (feild <= 0 || feild > 128)
			return;
		// Any field above 64 switches on the secondary bitmap: field 1 and bExfield are set.
		if (feild > 64) {
			bExfield = true;
			bitmap[0] |= 0x80;
		}
		bitmap[(feild - 1) / 8] |= (0x80 >> ((feild - 1) % 8));
	}

	public void intBitmap() {

	}
}
