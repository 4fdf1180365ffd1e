/*
 * Builds and parses ISO 8583 messages. Callers set a message id and field values, which are kept
 * in a list of IsoData while IsoBitmap records which fields are present. Pack8583 then writes
 * header, message id, bitmap and each field through one BytesImpl cursor, formatted by the
 * matching IsoDef. UnPack8583 reverses that order on a received buffer, refilling the same bitmap
 * and list so the getters can read the fields. Both methods replace formatImpl, which the Insert,
 * Delete, Pack and UnPack helpers share.
 */
package com.ixvazo.posp;

import android.util.Log;

import com.ixvazo.utils.BytesImpl;
import com.ixvazo.utils.HexCode;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class Iso8583 {
	protected IsoBitmap _bitmap = new IsoBitmap();

	/**
	 * Field definitions indexed as field minus one, so the list must hold at least as many entries
	 * as the highest field used.
	 */
	private Vector<IsoDef> _isodef = null;
	/**
	 * At most one entry per field, because every setter goes through checkIsoExist.
	 */
	private Vector<IsoData> _isodat = new Vector<IsoData>();
	/**
	 * Header as a hex string. Its length sets how many bytes DeleteTPDU consumes, and after
	 * unpacking it holds the header that was received.
	 */
	protected String tpdu = "";
	private PacketHead packetHead = new PacketHead();

	/**
	 * Write or read cursor, created anew by Pack8583 or UnPack8583. The Insert, Delete and
	 * Pack/UnPack helpers assume it already exists.
	 */
	private BytesImpl formatImpl = null;

	public Iso8583(Vector<IsoDef> isodef) {
		_isodef = isodef;
	}
	

	public PacketHead getPacketHead() {
		return packetHead;
	}
	public class PacketHead {
		public String appType = ""; //应用类型
		public String transVer = ""; //交易版本号
		public String termStatus = ""; //终端状态
		public String nprocess = ""; //数据处理方式
		public String appVer = ""; //应用版本
		
		/**
		 * Joins the hex parts in wire order and converts them to bytes. Returns null if the
		 * conversion throws.
		 */
		public byte[] getPacketHead() {
			String info = appType+transVer+termStatus+nprocess+appVer;
			byte[] bHead = null;
			try {
				bHead = HexCode.unHex(info);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return bHead;
		}
	}

	public void InitBitmap() {
		_bitmap.intBitmap();
		// Drops every stored field value, so a message is not mixed with the previous one's data.
		_isodat.removeAllElements();
	}

	public void unSetField(int field) {
		_bitmap.unSetBit(field);
	}

	public void SetFieldFromString(int field, String str)
			throws UnsupportedEncodingException {
		// An empty string is ignored: no value is stored and the bit stays clear. ISO-8859-1 maps
		// each char to exactly one byte.
		if (0 < str.length()) {
			IsoData pIsoDat = this.checkIsoExist(field);
			byte[] info = str.getBytes("ISO-8859-1");
			pIsoDat.data = new byte[info.length];
			BytesImpl out = new BytesImpl(pIsoDat.data);
			out.addbytes(info);

			_bitmap.setBit(field);
		}
	}

	public void SetFieldFromHexString(int field, String str)
			throws UnsupportedEncodingException {
		IsoData pIsoDat = this.checkIsoExist(field);
		byte[] info = HexCode.unHex(str);
		pIsoDat.data = new byte[info.length];
		BytesImpl out = new BytesImpl(pIsoDat.data);
		out.addbytes(info);

		_bitmap.setBit(field);
	}
	public void setMsgId(String msgid)
	{
		_bitmap.msg_id = msgid;
	}
	public String getMsgId()
	{
		return _bitmap.msg_id;
	}

	public boolean ExistIsoData(int field) {
		for (int i = 0; i < _isodat.size(); i++) {
			IsoData temp = _isodat.elementAt(i);
			if (temp.field == field)
				return true;
		}
		return false;
	}

	/**
	 * Find-or-create: setting a field twice replaces its data in the same entry instead of adding
	 * a duplicate.
	 */
	private IsoData checkIsoExist(int field) {
		for (int i = 0; i < _isodat.size(); i++) {
			IsoData temp = _isodat.elementAt(i);
			if (temp.field == field)
				return temp;
		}
		IsoData IsoDat = new IsoData();
		IsoDat.field = field;
		_isodat.addElement(IsoDat);
		return IsoDat;
	}

	public void SetFieldFromBytes(int field, byte[] info) {
		IsoData pIsoDat = this.checkIsoExist(field);
		pIsoDat.data = new byte[info.length];
		BytesImpl out = new BytesImpl(pIsoDat.data);
		out.addbytes(info);
		_bitmap.setBit(field);
	}

	public void SetFieldFromBytes_len(int field, byte[] info, int len)
	{
		IsoData pIsoDat = this.checkIsoExist(field);
		pIsoDat.data = new byte[len];
		BytesImpl out = new BytesImpl(pIsoDat.data);
		out.addbytes(info,0,len);
		_bitmap.setBit(field);
	}

	public void SetFieldFromHexBytes(int field, byte[] info) {
		IsoData pIsoDat = this.checkIsoExist(field);
		byte[] indata = HexCode.hex2byte(info);
		pIsoDat.data = new byte[indata.length];
		BytesImpl out = new BytesImpl(pIsoDat.data);
		out.addbytes(indata);
		_bitmap.setBit(field);
	}

	private IsoData getIsoData(int field) {
		for (int i = 0; i < _isodat.size(); i++) {
			IsoData temp = _isodat.elementAt(i);
			if (temp.field == field)
				return temp;
		}
		return null;
	}

	public byte[] getFieldByBytes(int field) {
		IsoData pIsodata = this.getIsoData(field);
		if (pIsodata != null)
			return pIsodata.data;
		else
			return null;
	}
	
	public int getFieldBytesLen(int field)
	{
		IsoData pIsodata = this.getIsoData(field);
		if (pIsodata != null)
			return pIsodata.data.length;
		else
			return 0;
	}

	/**
	 * Expands each stored byte into two characters, so 2 bytes give a 4-byte result. Returns null
	 * when the field is absent.
	 */
	public byte[] getFieldByHexBytes(int field) {
		IsoData pIsodata = this.getIsoData(field);
		if (pIsodata != null && pIsodata.data != null) {
			byte[] data = new byte[pIsodata.data.length * 2];
			BytesImpl.BcdToAscii(data, 0, pIsodata.data, 0,
					pIsodata.data.length * 2, 0);
			return data;
		}
		return null;
	}

	public void InsertTPDU() throws UnsupportedEncodingException {
		byte[] info = HexCode.unHex(tpdu);
		// Writes the tpdu string as is; packetHead is not added separately.
		formatImpl.addbytes(info);
	}

	public void InsertMsgId() throws UnsupportedEncodingException {
		byte[] info = HexCode.unHex(_bitmap.msg_id);
		formatImpl.addbytes(info);
	}

	public void DeleteTPDU(int nFlag) throws UnsupportedEncodingException,
			Iso8583Exception {
		// Reads as many bytes as the current tpdu holds. A 22-character tpdu reads 11 bytes, the 5
		// leading bytes are skipped, and the next 12 hex characters split 2/2/1/1/6 into
		// packetHead. A tpdu shorter than 22 characters makes substring throw.
		int nTpdulen = tpdu.length() / 2;
		String tpduhead = this.formatImpl.getHexString(nTpdulen);
		String app_head = tpduhead.substring(10);
		this.packetHead.appType = app_head.substring(0, 2);
		this.packetHead.transVer = app_head.substring(2, 4);
		this.packetHead.termStatus = app_head.substring(4, 5);
		this.packetHead.nprocess = app_head.substring(5, 6);
		this.packetHead.appVer = app_head.substring(6, 12);
		this.tpdu = tpduhead;
	}

	/**
	 * Valid for 0 to 99. For example, 37 becomes (3 << 4) | 7 = 0x37.
	 */
	public static byte ByteToBcd(int val) {
		val = (val / 10) << 4 | val % 10;
		return (byte) (val & 0xff);
	}

	public static int BcdToByte(byte val) {
		// Lifts a negative byte into 0–255 before splitting the nibbles, so 0x37 gives 3 * 10 + 7
		// = 37.
		int value = (val >= 0) ? val : val + 256;

		return (value >> 4) * 10 + (value & 0xf);
	}

	public void PackIsoData(IsoDef pIsoType, IsoData pIsoDat) {
		int tlen = pIsoDat.data.length;
		// Flag 0 always writes the defined length. Flag 3 counts two characters per byte. Other
		// flags clamp to the defined maximum.
		if (pIsoType.flag == 0) {
			tlen = pIsoType.length;
		} else if (pIsoType.flag == 3) {
			tlen = pIsoDat.data.length / 2;
		} else {
			if (tlen > pIsoType.length)
				tlen = pIsoType.length;
		}
		switch (pIsoType.flag) {
		case 0:
			break;
		case 1: // 一位长度
			formatImpl.addbyte(ByteToBcd(tlen));
			break;
		case 2: // 二位长度
		case 3:
			// The hundreds go in as a plain byte and the remainder as BCD. For example, 137 writes
			// 0x01 then 0x37.
			formatImpl.addbyte((byte) (tlen / 100));
			int len1 = (tlen % 100);
			formatImpl.addbyte(ByteToBcd(len1));
			break;

		}
		// Numeric fields are packed two digits per byte. An odd count is padded with '0', on the
		// left when bit 0x02 is set, otherwise on the right. "123" with 0x02 becomes "0123" and is
		// written as 2 bytes.
		if ((pIsoType.type & 0x04) == 0x04) {
			byte[] datTmp = null;
			int bcdlen = 0;
			if (pIsoDat.data.length % 2 != 0) {
				datTmp = new byte[pIsoDat.data.length + 1];
				if ((pIsoType.type & 0x02) == 0x02) {
					datTmp[0] = 0x30;
					System.arraycopy(pIsoDat.data, 0, datTmp, 1,
							pIsoDat.data.length);
				} else {
					datTmp[pIsoDat.data.length] = 0x30;
					System.arraycopy(pIsoDat.data, 0, datTmp, 0,
							pIsoDat.data.length);
				}
				bcdlen = (pIsoDat.data.length + 1) / 2;
			} else {
				datTmp = new byte[pIsoDat.data.length];
				System.arraycopy(pIsoDat.data, 0, datTmp, 0, pIsoDat.data.length);
				bcdlen = pIsoDat.data.length / 2;
			}
			byte data[] = HexCode.hex2byte(datTmp);
			formatImpl.addbytes(data, 0, bcdlen);
		} else {
			// Non-numeric data is written raw for tlen bytes, so flag 0 writes the full defined
			// length.
			formatImpl.addbytes(pIsoDat.data, 0, tlen);
		}
	}

	public void UnPackIsoData(int field, IsoDef pIsoType, IsoData pIsoDat) {
		int treadlen = 0;
		if (pIsoType.flag == 0) {
			treadlen = pIsoType.length;
		}
		
		int bytevale = 0;
		switch (pIsoType.flag) {
		case 0:
			break;
		case 1: // 一位长度
			
			bytevale = formatImpl.getbyte();
			bytevale = (bytevale >= 0) ? bytevale : bytevale + 256;
			
			treadlen = BcdToByte((byte) bytevale);
			break;
		case 2: // 二位长度
			bytevale = formatImpl.getbyte();
			bytevale = (bytevale >= 0) ? bytevale : bytevale + 256;
			
			treadlen = BcdToByte((byte) bytevale) * 100;
			
			bytevale = formatImpl.getbyte();
			bytevale = (bytevale >= 0) ? bytevale : bytevale + 256;
			
			treadlen += BcdToByte((byte) bytevale);
			break;
		case 3: // 二位长度，按字节数计，转成半字节数
			bytevale = formatImpl.getbyte();
			bytevale = (bytevale >= 0) ? bytevale : bytevale + 256;
			
			treadlen = BcdToByte((byte) bytevale) * 100;
			
			bytevale = formatImpl.getbyte();
			bytevale = (bytevale >= 0) ? bytevale : bytevale + 256;
			
			treadlen += BcdToByte((byte) bytevale);
			// The length prefix counts bytes, but the numeric path below counts digits. A prefix
			// of 8 therefore reads 8 bytes into 16 characters.
			treadlen = treadlen * 2;
			break;
		}
		if ((pIsoType.type & 0x04) == 0x04) { //数字
			byte[] data = null;
			// An odd digit count still uses a whole last byte: 3 digits read 2 bytes. Bit 0x02
			// tells BcdToAscii which side holds the padding.
			if (treadlen % 2 != 0) {
				int bcdlen = (treadlen + 1) / 2;
				data = formatImpl.getbytes(bcdlen);
				pIsoDat.data = new byte[treadlen];
				BytesImpl.BcdToAscii(pIsoDat.data, 0, data, 0, treadlen,
						(pIsoType.type & 0x02));
			} else {
				int bcdlen = treadlen / 2;
				data = formatImpl.getbytes(bcdlen);
				pIsoDat.data = new byte[treadlen];
				BytesImpl.BcdToAscii(pIsoDat.data, 0, data, 0, treadlen, 0);
			}

		} else {
			pIsoDat.data = formatImpl.getbytes(treadlen);
		}
	}

	private IsoDef getFieldIso(int field) {
		IsoDef pIsodef = null;
		// Returns null outside 1 to 128.
		if (0 < field && field <= 128) {
			pIsodef = _isodef.elementAt(field - 1);
		}
		return pIsodef;
	}

	public void UnPack8583(byte[] binfo, int hwlen)
			throws UnsupportedEncodingException, Iso8583Exception {
		formatImpl = new BytesImpl(binfo);
		// The steps must run in this order, because each one consumes bytes from the same cursor:
		// header, then message id (2 bytes as 4 hex characters), then bitmap.
		this.DeleteTPDU(hwlen);
		this.InitBitmap();
		BytesImpl.DebugHex("dat=", binfo);
		_bitmap.msg_id = formatImpl.getHexString(2);
		byte[] data = formatImpl.getbytes(8);
		// The top bit of the first bitmap byte marks a secondary bitmap. The cursor steps back 8
		// bytes and re-reads all 16.
		if ((data[0] & 0x80) == 0x80) {
			formatImpl.movCur(0 - 8);
			data = formatImpl.getbytes(8 * 2);
			System.arraycopy(data, 0, this._bitmap.bitmap, 0, 16);
			this._bitmap.bExfield = true;
		} else {
			System.arraycopy(data, 0, this._bitmap.bitmap, 0, 8);
		}
		
		// Starts at 2 because field 1 is the secondary-bitmap bit, not a data field. Fields are
		// read in ascending order, matching the order Pack8583 writes them.
		for (int i = 2; i <= 128; i++) {
			if (_bitmap.isBit(i)) {
				IsoData pIsoDat = checkIsoExist(i);
				IsoDef pIsoType = getFieldIso(i);
				UnPackIsoData(i, pIsoType, pIsoDat);
				
				BytesImpl test_code = new  BytesImpl(pIsoDat.data);
				Log.d("ISO8583", "[" + i + "] :" + test_code.getHexString(pIsoDat.data.length));
			}
		}
	}

	public void UnPack8583(byte[] binfo) throws UnsupportedEncodingException,
			Iso8583Exception {
		this.UnPack8583(binfo, 0);
	}

	public byte[] Pack8583() throws UnsupportedEncodingException {
		// The whole message must fit in 4096 bytes. The result is trimmed to the cursor position
		// at the end.
		byte[] info = new byte[4096];
		formatImpl = new BytesImpl(info);
		this.InsertTPDU();
		
		this.InsertMsgId();
		// Writes 16 bitmap bytes only when bExfield was set by a field above 64.
		formatImpl.addbytes(_bitmap.bitmap, 0, _bitmap.bExfield ? 16 : 8);
		for (int i = 2; i <= 128; i++) {
			if (_bitmap.isBit(i)) {
				IsoData pIsoDat = checkIsoExist(i);
				IsoDef pIsoType = getFieldIso(i);
				
				PackIsoData(pIsoType, pIsoDat);
			}
		}
		int fp_index = formatImpl.getCurIndex();
		byte[] retInfo = new byte[fp_index];
		System.arraycopy(info, 0, retInfo, 0, fp_index);
		return retInfo;
	}

	/**
	 * Returns null when the field is absent, or when decoding throws, in which case the error is
	 * only printed.
	 */
	public String getFieldByString(int field) {
		String str = null;
		IsoData pIsodata = this.getIsoData(field);
		if (pIsodata != null && pIsodata.data != null) {
			BytesImpl reader = new BytesImpl(pIsodata.data);
			try {
				str = reader.getString(pIsodata.data.length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return str;
	}

	public String getFieldByHexString(int field) {
		String str = null;
		IsoData pIsodata = this.getIsoData(field);
		if (pIsodata != null && pIsodata.data != null) {
			BytesImpl reader = new BytesImpl(pIsodata.data);
			try {
				str = reader.getHexString(pIsodata.data.length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return str;
	}
}
