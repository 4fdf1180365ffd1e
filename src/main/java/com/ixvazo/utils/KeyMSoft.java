/*
 * Holds a terminal's key hierarchy in static byte arrays and uses it to encrypt PINs and track
 * data and to compute MACs. Initial keys unwrap communication keys, and communication keys unwrap
 * working keys. A working key is accepted only if encrypting eight zero bytes under it reproduces
 * the supplied check value. Every key sits in a 16-byte slot, so slot n starts at offset n*16 of
 * its 48-byte array, and keyMode selects 8-byte single-length or 16-byte double-length handling in
 * every method. Setters change memory only: WriteKeys persists the keys, and initKeyManage loads
 * the file or writes the defaults at startup.
 */
package com.ixvazo.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class KeyMSoft {

	/**
	 * Gates only some of the debug output; many DebugHex calls run regardless of this flag.
	 */
	private static boolean bDebug = false;
	/**
	 * File name appended to the helper's FILESPATH for both reading and writing.
	 */
	private static String keysFilePath = "keys";			//密钥存储路径
	/**
	 * Written as the first three bytes of the file; ReadKeys rejects any file whose first three
	 * bytes differ from this value.
	 */
	private static String keysFileVer = "001";			//密钥信息版本标识
	/**
	 * Slots 0 to 2 start at offsets 0, 16 and 32; a keyInd of 3 or more makes System.arraycopy
	 * throw IndexOutOfBoundsException.
	 */
	private static byte[] initkey = new byte[48];		//初始主密钥：0DEK,1：MAC；2：PIN,支持双倍长密钥，最多情况为24x2=48字节
	/**
	 * Communication keys use the same slot layout; SaveWorkKey always unwraps with slot 0.
	 */
	private static byte[] lmastkey = new byte[48];		//通讯主密钥，支持双倍长密钥，最多情况为24x2=48字节
	/**
	 * setWorkKey fills only the PIN and MAC slots; the track slot at 32 is filled only by
	 * setWorkKeyNew in double-length mode.
	 */
	private static byte[]workkey = new byte[48];		//0:PIN Key(8 bytes); 16:MAC Key (8 bytes); 32: Track Key (8 bytes)，支持双倍长密钥，最多情况为24x2=48字节
	
	/**
	 * Set by the length of the last initial key stored, or directly by setKeyMode; setCommKey also
	 * tests for 4, but the crypto paths handle only 0 and 1 and return -2 or null otherwise.
	 */
	private static int keyMode = 0;		//密钥模式：0：单倍长；1：双倍长；
	
	/**
	 * Persisted as a fixed 10-byte field after the three key arrays.
	 */
	public static String keyIndStr = "DEMO000000";	//公钥Index
	
	/**
	 * 初始化密钥管理模块
	 */
	public static void initKeyManage() {
		// A missing file, a version mismatch or a read error all lead to writing the current
		// in-memory values, so the first run creates a file holding the defaults.
		if ( !ReadKeys() )
			WriteKeys();
	}
	
	/**
	 * 保存密钥
	 * @return
	 */
	public static boolean WriteKeys() {
		FileHelper fh = FileHelper.getCurFileHelper();
		File tmpFile = new File(fh.FILESPATH+keysFilePath);
		OutputStream foutstream = null;
		try {
			// If the file is absent and cannot be created, false is returned before any stream is
			// opened.
			if (!tmpFile.exists() && !tmpFile.createNewFile())
				return false;
			foutstream = fh.wirteFile(keysFilePath);
			// Layout: 3-byte version, 48-byte initkey, 48-byte lmastkey, 48-byte workkey, 10-byte
			// index string and 1 byte of keyMode. With those widths 158 of the 512 bytes are used,
			// and only getCurIndex bytes are written. ReadKeys must read the fields in this same
			// order.
			byte[] buf = new byte[512];
			BytesImpl bytesImpl = new BytesImpl(buf);
			bytesImpl.addString(keysFileVer,3);
			
			bytesImpl.addbytes(initkey);
			bytesImpl.addbytes(lmastkey);
			bytesImpl.addbytes(workkey);
			
			bytesImpl.addString(keyIndStr,10);
			// keyMode is stored as one byte, so only values 0 to 255 survive a round trip.
			bytesImpl.addbyte((byte)(keyMode&0xff));
			
			foutstream.write(buf,0,bytesImpl.getCurIndex());
			// Any exception is printed and turns into false; the finally block closes the stream
			// on every path.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ( foutstream != null )
				try {
					foutstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return false;
	}
	
	/**
	 * 读取密钥
	 * @return
	 */
	public static boolean ReadKeys() {
		FileHelper fh = FileHelper.getCurFileHelper();
		File tmpFile = new File(fh.FILESPATH+keysFilePath);
		InputStream finstream = null;
		try {
			if ( !tmpFile.exists() )
				return false;
			finstream = fh.readFile(keysFilePath);
			if ( finstream == null )
				return false;
			byte[] buf = new byte[512];
			// A single read call is relied on to deliver the whole record; an empty file, where
			// read returns 0 or -1, falls through to false.
			if (finstream.read(buf) > 0) {
				BytesImpl bytesImpl = new BytesImpl(buf);
				String fVer = bytesImpl.getString(3);
				// On a version mismatch the arrays keep their current contents, since nothing has
				// been copied yet.
				if (!fVer.equals(keysFileVer)) {
					return false;
				}
				bytesImpl.getBytes(initkey, 0, initkey.length);
				bytesImpl.getBytes(lmastkey, 0, lmastkey.length);
				bytesImpl.getBytes(workkey, 0, workkey.length);
				
				keyIndStr =bytesImpl.getString(10);
				// Masking with 0xff turns the signed byte back into the range 0 to 255.
				keyMode = bytesImpl.getbyte()&0xff;
				
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ( finstream != null )
				try {
					finstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return false;
	}
	
	/**
	 * 设置初始密钥
	 * @param keyInd	密钥索引 索引对应为：0：0DEK；1：MAC；2：PIN
	 * @param key		密钥（支持单倍长密钥和双倍长密钥）
	 * @return
	 */
	public static int setInitKey(int keyInd,byte[] key) {
		// Only 8- or 16-byte keys are accepted; any other length returns -1 with nothing changed.
		if ( key.length != 8 && key.length != 16 ) 
			return -1;
		// Each slot is 16 bytes wide, so an 8-byte key leaves the last 8 bytes of its slot as they
		// were.
		System.arraycopy(key, 0, initkey, keyInd*16, key.length);
		// The key length switches keyMode for the whole module, so after mixing single and double
		// keys the mode follows the last key set.
		if ( key.length == 8) 
			keyMode = 0;
		if ( key.length == 16) 
			keyMode = 1;
		return 0;
	}
	
	/**
	 * 设置初始密钥
	 * @param keyInd	密钥索引 索引对应为：0：0DEK；1：MAC；2：PIN
	 * @param key1		密文密钥
	 * @param key2		密钥向量
	 * @return
	 */
	public static int setInitKey(int keyInd,byte[] key1,byte[] key2) {
		BytesImpl.DebugHex("key1",key1);
		BytesImpl.DebugHex("key2",key2);
		// Both components must be 8 or 16 bytes and of equal length; for example, two 16-byte
		// components are XORed into one 16-byte key stored in slot keyInd.
		if ( (key1.length != 8 && key1.length != 16) || 
			 (key2.length != 8 && key2.length != 16) ||
			 key1.length != key2.length
			)
			return -1;
		
		byte[] key = TriDes.xor(key1, key2, key1.length);
		BytesImpl.DebugHex("key3",key);
		System.arraycopy(key, 0, initkey, keyInd*16, key.length);
		if ( key.length == 8) 
			keyMode = 0;
		if ( key.length == 16) 
			keyMode = 1;
		return 0;
	}
	
	/**
	 * 设置密钥模式
	 * @param mode	0:单倍长；1：双倍长；
	 * @return 0
	 */
	public static int setKeyMode(int mode) {
		keyMode = mode;
		return 0;
	}
	
	/**
	 * 设置通讯密钥（单倍长密钥传入8字节，双倍长传入16字节）；也可以在未使用初始密钥下直接设置.
	 * @param keyInd	密钥索引：0：默认密钥
	 * @param mwKey		密钥K
	 * @return
	 */
	public static int setCommKey(int keyInd,byte[] mwKey) {
		// The length must match the current mode: 8 bytes in mode 0 and 16 in modes 1 and 4. Other
		// modes accept any length that fits the slot.
		if ( (keyMode == 0 && mwKey.length != 8) || (keyMode == 1 && mwKey.length != 16)||(keyMode ==4 && mwKey.length!=16)) 
			return -1;
		System.arraycopy(mwKey, 0, lmastkey, keyInd*16, mwKey.length);
		return 0;
	}
	
	/**
	 * 设置通讯密钥；也可以在未使用初始密钥下直接设置传则在使用指定的初始密钥解密后设置.
	 * @param keyInd	密钥索引：0：默认密钥
	 * @param encKey		密钥K	
	 * @param initKeyInd	-1 or >=0 
	 * @return
	 */
	public static int setCommKey(int keyInd,byte[] encKey,int initKeyInd) {
		BytesImpl.DebugHex("encKey",encKey);
		System.out.println("keyMode:"+keyMode);
		// The length check comes first, so a wrong length returns -1 even when the key would be
		// stored unencrypted.
		if ( (keyMode == 0 && encKey.length != 8) || (keyMode == 1 && encKey.length != 16)) 
			return -1;
		
		byte[] keys;
		// A non-negative initKeyInd selects the initial key that unwraps encKey; a negative one
		// stores encKey as given.
		if ( initKeyInd >= 0 ) {
			if ( keyMode == 0) {
				keys = new byte[8];
				System.arraycopy(initkey, initKeyInd*16, keys, 0, 8);
			}else if ( keyMode == 1) {
				keys = new byte[16];
				System.arraycopy(initkey, initKeyInd*16, keys, 0, 16);
			} else {
				// Modes other than 0 and 1 cannot pick a key width, so -2 is returned before
				// lmastkey changes.
				return -2;
			}
			
			//使用初始密钥解密
			TriDes desDev = new TriDes();
			desDev.setMasterKey(keys);
			// reSetWorkKey follows setMasterKey here, and the same pairing recurs wherever a
			// TriDes key is loaded.
			desDev.reSetWorkKey();
			if ( keyMode == 0) {
				byte[] key = desDev.single_dec(encKey);
				BytesImpl.DebugHex("key",key);
				System.arraycopy(key, 0, lmastkey, keyInd*16, key.length);
			}else if ( keyMode == 1) {
				byte[] key = desDev.tri_dec(encKey);
				BytesImpl.DebugHex("key",key);
				System.arraycopy(key, 0, lmastkey, keyInd*16, key.length);
			}
		} else {
			// The key is stored raw with no transform, and the unused bytes of the slot stay as
			// they were.
			System.arraycopy(encKey, 0, lmastkey, keyInd*16, encKey.length);
		}
		return 0;
	}
	
	/**
	 * 更新密钥（使用原有主密钥加密后更新密钥）
	 * @param keyInd	密钥索引：0：默认密钥
	 * @param encKey		密钥K
	 * @return
	 */
	public static int updateCommKey(int keyInd,byte[] encKey) {
		byte[] keys;
		BytesImpl.DebugHex("encKey",encKey);
		if ((keyMode == 0 && encKey.length != 8) || (keyMode == 1 && encKey.length != 16))
			return -1;

		if ((keyMode == 0 && encKey.length != 8) || (keyMode == 1 && encKey.length != 16))
			return -1;

		// The current slot value is copied out first, so the old key is still available to unwrap
		// encKey before the new key overwrites the same slot below.
		if (keyMode == 0) {
			keys = new byte[8];
			System.arraycopy(lmastkey, keyInd * 16, keys, 0, 8);
		} else if (keyMode == 1) {
			keys = new byte[16];
			System.arraycopy(lmastkey, keyInd * 16, keys, 0, 16);
		} else {
			return -2;
		}

		//使用原通讯密钥解密
		TriDes desDev = new TriDes();
		desDev.setMasterKey(keys);
		desDev.reSetWorkKey();
		if (keyMode == 0) {
			byte[] key = desDev.single_dec(encKey);
			System.arraycopy(key, 0, lmastkey, keyInd * 16, key.length);
		} else if (keyMode == 1) {
			byte[] key = desDev.tri_dec(encKey);
			System.arraycopy(key, 0, lmastkey, keyInd * 16, key.length);
		}
		return 0;
	}
	
	
	/**
	 * 设置工作密钥(用于普通工作密钥设置)
	 * @param encmac	MAC密钥密文
	 * @param macval	MAC密钥校验值
	 * @param encpin	PIN密钥密文
	 * @param pinval	PIN密钥校验值
	 * @param keyInd	通讯密钥索引
	 * @return
	 */
	public static int setWorkKey(byte[] encmac,byte[] macval,byte[] encpin,byte[] pinval,int keyInd) {
		BytesImpl.DebugHex("encmac",encmac);
		BytesImpl.DebugHex("macval",macval);
		BytesImpl.DebugHex("encpin",encpin);
		BytesImpl.DebugHex("pinval",pinval);
		//判断密钥是否合法
		if ( (encmac.length == 8 || encmac.length == 16) ) {
			if ( macval.length != 4 )
				return -1;
		}else 
			return -1;
		if ( (encpin.length == 8 || encpin.length == 16) ) {
			if ( pinval.length != 4 )
				return -1;
		}else 
			return -1;
			
		byte[] keys;			//通讯密钥
		byte[] dmackey; 
		byte[] dpinkey; 
		byte[] dmackey2;
		byte[] dpinkey2;

		byte[] macval2;
		byte[] pinval2;		
		
		// In mode 0 only the first 8 bytes of each encrypted key are used; in mode 1 the MAC key
		// is cut to 8 bytes while the PIN key keeps 16.
		if ( keyMode == 0) {
			keys = new byte[8];
			dmackey2 = new byte[8];
			dpinkey2 = new byte[8];
			
			System.arraycopy(lmastkey, keyInd*16, keys, 0, 8);
			System.arraycopy(encmac, 0, dmackey2, 0, dmackey2.length);
			System.arraycopy(encpin, 0, dpinkey2, 0, dpinkey2.length);
		} else if ( keyMode == 1) {
			keys = new byte[16];
			dmackey2 = new byte[8];
			dpinkey2 = new byte[16];
			
			System.arraycopy(lmastkey, keyInd*16, keys, 0, 16);
			System.arraycopy(encmac, 0, dmackey2, 0, dmackey2.length);
			System.arraycopy(encpin, 0, dpinkey2, 0, dpinkey2.length);
		} else  {
			return -2;
		}
		
		BytesImpl.DebugHex("lmastkey",lmastkey);
		BytesImpl.DebugHex("keys",keys);
		TriDes desDev = new TriDes();
		desDev.setMasterKey(keys);
		desDev.reSetWorkKey();
		
		if ( keyMode == 0) {
			dmackey = desDev.single_dec( dmackey2 );
			dpinkey = desDev.single_dec( dpinkey2 );
			BytesImpl.DebugHex("dmackey",dmackey);
			BytesImpl.DebugHex("dpinkey",dpinkey);
			
			// To get a check value, the recovered key encrypts eight zero bytes, and the first
			// macval.length (4) bytes of the result must equal the supplied value.
			byte[] tmpbyte = new byte[8];
			tmpbyte[0] = 0;tmpbyte[1] = 0;tmpbyte[2] = 0;tmpbyte[3] = 0;tmpbyte[4] = 0;tmpbyte[5] = 0;tmpbyte[6] = 0;tmpbyte[7] = 0;
			desDev.setMasterKey(dmackey);
			desDev.reSetWorkKey();
			macval2 = desDev.single_enc(tmpbyte);		
			BytesImpl.DebugHex("macval2",macval2);
			
			desDev.setMasterKey(dpinkey);
			desDev.reSetWorkKey();
			pinval2 = desDev.single_enc(tmpbyte);
			BytesImpl.DebugHex("pinval2",pinval2);
			// Both checks run before anything is copied, so a failed check leaves workkey
			// unchanged.
			if (!BytesImpl.bytescmp(macval, 0, macval2, 0, macval.length)) {
				System.out.println("MAC密钥校验错");
				return -1;
			}
			if (!BytesImpl.bytescmp(pinval, 0, pinval2, 0, pinval.length)) {
				System.out.println("PIN密钥校验错");
				return -1;
			}
			
			// The PIN key goes to offset 0 and the MAC key to offset 16, which is where getEncPin
			// and the MAC methods read them.
			System.arraycopy(dpinkey, 0, workkey, 0, dpinkey.length);
			System.arraycopy(dmackey, 0, workkey, 16, dmackey.length);
		} else if ( keyMode == 1) {
			dmackey = desDev.tri_dec( dmackey2 );
			dpinkey = desDev.tri_dec( dpinkey2 );
			BytesImpl.DebugHex("dmackey",dmackey);
			BytesImpl.DebugHex("dpinkey",dpinkey);
			
			byte[] tmpbyte = new byte[8];
			tmpbyte[0] = 0;tmpbyte[1] = 0;tmpbyte[2] = 0;tmpbyte[3] = 0;tmpbyte[4] = 0;tmpbyte[5] = 0;tmpbyte[6] = 0;tmpbyte[7] = 0;
			desDev.setMasterKey(dmackey);
			desDev.reSetWorkKey();
			// The 8-byte MAC key is checked with single_enc while the 16-byte PIN key uses
			// tri_enc, matching the widths chosen above.
			macval2 = desDev.single_enc(tmpbyte);		
			BytesImpl.DebugHex("macval2",macval2);
			
			desDev.setMasterKey(dpinkey);
			desDev.reSetWorkKey();
			pinval2 = desDev.tri_enc(tmpbyte);
			BytesImpl.DebugHex("pinval2",pinval2);
			if (!BytesImpl.bytescmp(macval, 0, macval2, 0, macval.length)) {
				System.out.println("MAC密钥校验错");
				return -1;
			}
			if (!BytesImpl.bytescmp(pinval, 0, pinval2, 0, pinval.length)) {
				System.out.println("PIN密钥校验错");
				return -1;
			}
			
			System.arraycopy(dpinkey, 0, workkey, 0, dpinkey.length);
			System.arraycopy(dmackey, 0, workkey, 16, dmackey.length);
		}

		return 0;
	}
	/**
	 * 设置加密2轨，3轨和IC卡公共扩展绑定工作密钥
	 * @param encmac   MAc密钥密文
	 * @param macval   MAc密钥校验值
	 * @param encpin   Pin密钥密文
	 * @param pinval   Pin密钥校验值
	 * @param enctrk   二轨三轨和IC卡密钥密文
	 * @param trkval   二轨三轨和IC卡密钥校验值
	 * @param keyInd   通讯密钥索引
	 * @return
	 */
	public static int setWorkKeyNew(byte[] encmac,byte[] macval,byte[] encpin,byte[] pinval,byte[] enctrk,byte[] trkval,int keyInd)
	{
		BytesImpl.DebugHex("encmac",encmac);
		BytesImpl.DebugHex("macval",macval);
		BytesImpl.DebugHex("encpin",encpin);
		BytesImpl.DebugHex("pinval",pinval);
		BytesImpl.DebugHex("enctrk",enctrk);
		BytesImpl.DebugHex("trkval",trkval);
		// 通讯密钥
		byte[] keys;
		byte[] dmackey2;
		byte[] dpinkey2;
		// Stays null in mode 0, where the track key and its check value are never read.
		byte[] dtrkkey2 = null;

		byte[] macval2;
		byte[] pinval2;
		byte[] trkval2;
		System.out.println("keyMode:" + keyMode);
		// Unlike setWorkKey, this method does not validate input lengths; arrays shorter than 8
		// bytes in mode 0 or 16 in mode 1 make System.arraycopy throw.
		if (keyMode == 0) {
			keys = new byte[8];
			dmackey2 = new byte[8];
			dpinkey2 = new byte[8];

			System.arraycopy(lmastkey, keyInd * 16, keys, 0, 8);
			System.arraycopy(encmac, 0, dmackey2, 0, dmackey2.length);
			System.arraycopy(encpin, 0, dpinkey2, 0, dpinkey2.length);
		} else if (keyMode == 1) {
			keys = new byte[16];
			dmackey2 = new byte[16];
			dpinkey2 = new byte[16];
			dtrkkey2 = new byte[16];
			System.arraycopy(lmastkey, keyInd * 16, keys, 0, 16);
			System.arraycopy(encmac, 0, dmackey2, 0, dmackey2.length);
			System.arraycopy(encpin, 0, dpinkey2, 0, dpinkey2.length);
			System.arraycopy(enctrk, 0, dtrkkey2, 0, dtrkkey2.length);
		} else {
			return -2;
		}

		BytesImpl.DebugHex("lmastkey", lmastkey);
		BytesImpl.DebugHex("keys", keys);
		// 都使用单密钥进行解密
		TriDes desDev = new TriDes();
		desDev.setMasterKey(keys);
		byte[] dmackey, dpinkey, dtrkkey;
		if (keyMode == 0) {
			// 单倍长解密
			dmackey = desDev.single_dec(dmackey2);
			dpinkey = desDev.single_dec(dpinkey2);
			BytesImpl.DebugHex("dmackey", dmackey);
			BytesImpl.DebugHex("dpinkey", dpinkey);

			byte[] tmpbyte = new byte[8];
			tmpbyte[0] = 0;
			tmpbyte[1] = 0;
			tmpbyte[2] = 0;
			tmpbyte[3] = 0;
			tmpbyte[4] = 0;
			tmpbyte[5] = 0;
			tmpbyte[6] = 0;
			tmpbyte[7] = 0;
			desDev.setMasterKey(dmackey);
			desDev.reSetWorkKey();
			macval2 = desDev.single_enc(tmpbyte);
			BytesImpl.DebugHex("macval2", macval2);

			desDev.setMasterKey(dpinkey);
			desDev.reSetWorkKey();
			pinval2 = desDev.single_enc(tmpbyte);
			BytesImpl.DebugHex("pinval2", pinval2);
			if (!BytesImpl.bytescmp(macval, 0, macval2, 0, macval.length)) {
				System.out.println("MAC密钥校验错");
				return -1;
			}
			if (!BytesImpl.bytescmp(pinval, 0, pinval2, 0, pinval.length)) {
				System.out.println("PIN密钥校验错");
				return -1;
			}

			System.arraycopy(dpinkey, 0, workkey, 0, dpinkey.length);
			System.arraycopy(dmackey, 0, workkey, 16, dmackey.length);
		} else if (keyMode == 1) {
			// 双倍长解密
			dmackey = desDev.single_dec(dmackey2);
			dpinkey = desDev.single_dec(dpinkey2);
			dtrkkey = desDev.single_dec(dtrkkey2);
			BytesImpl.DebugHex("dmackey", dmackey);
			BytesImpl.DebugHex("dpinkey", dpinkey);
			BytesImpl.DebugHex("dtrkkey", dtrkkey);
			byte[] tmpbyte = new byte[8];
			tmpbyte[0] = 0;
			tmpbyte[1] = 0;
			tmpbyte[2] = 0;
			tmpbyte[3] = 0;
			tmpbyte[4] = 0;
			tmpbyte[5] = 0;
			tmpbyte[6] = 0;
			tmpbyte[7] = 0;
			desDev.setMasterKey(dmackey);
			desDev.reSetWorkKey();
			macval2 = desDev.single_enc(tmpbyte);
			BytesImpl.DebugHex("macval2", macval2);
			if (!BytesImpl.bytescmp(macval, 0, macval2, 0, macval.length)) {
				System.out.println("MAC密钥校验错");
				return -1;
			}
			desDev.setMasterKey(dpinkey);
			desDev.reSetWorkKey();
			pinval2 = desDev.tri_enc(tmpbyte);
			BytesImpl.DebugHex("pinval2", pinval2);
			if (!BytesImpl.bytescmp(pinval, 0, pinval2, 0, pinval.length)) {
				System.out.println("PIN密钥校验错");
				return -1;
			}

			desDev.setMasterKey(dtrkkey);
			desDev.reSetWorkKey();
			trkval2 = desDev.tri_enc(tmpbyte);
			BytesImpl.DebugHex("trkval2", trkval2);
			if (!BytesImpl.bytescmp(trkval, 0, trkval2, 0, trkval.length)) {
				System.out.println("TRK密钥校验错");
				return -1;
			}
			System.arraycopy(dpinkey, 0, workkey, 0, dpinkey.length);
			System.arraycopy(dmackey, 0, workkey, 16, dmackey.length);
			// The track key fills offset 32, the slot getEncTrk reads.
			System.arraycopy(dtrkkey, 0, workkey, 32, dtrkkey.length);
		} else {
			return -2;
		}

		return 0;
	}
	
	/**
	 * 使用通讯密钥对校验数据(全'0')加密返回密钥校验值
	 * @param nKeyInd	通讯密钥索引
	 * @return
	 */
	public static byte[] getCommKeyVal(int nKeyInd) {
		byte[] keys;
		// Returns the check value of communication key nKeyInd: eight zero bytes encrypted under
		// it, with single_enc in mode 0 and tri_enc in mode 1. Any other mode gives null, and the
		// whole 8-byte result is returned.
		if ( keyMode == 0)
		{
			keys = new byte[8];
			System.arraycopy(lmastkey, nKeyInd*16, keys, 0, 8);
		}else if ( keyMode ==1) {
			keys = new byte[16];
			System.arraycopy(lmastkey, nKeyInd*16, keys, 0, 16);
		}else 
			return null;
		//检验密钥
		TriDes desDev = new TriDes();
		desDev.setMasterKey(keys);
		desDev.reSetWorkKey();
		byte[] tmpbyte = new byte[8];
		tmpbyte[0] = 0;tmpbyte[1] = 0;tmpbyte[2] = 0;tmpbyte[3] = 0;
		tmpbyte[4] = 0;tmpbyte[5] = 0;tmpbyte[6] = 0;tmpbyte[7] = 0;
		byte[] encval;
		if ( keyMode ==0 )
			encval = desDev.single_enc(tmpbyte);		
		else 
			encval = desDev.tri_enc(tmpbyte);
		
		return encval;		
	}
	
	/**
	 * 获取DataECBMac
	 * @param data
	 * @return
	 */
	public static byte[] getDataECBMac2(byte[] data) {
		// Computes an 8-byte MAC with the 8-byte key at workkey offset 16. All 8-byte blocks are
		// XORed together and the result is expanded to 16 bytes with BcdToAscii. The first 8 are
		// encrypted and XORed with the second 8, then encrypted again, expanded again, and the
		// first 8 bytes are returned.
		TriDes desDev = new TriDes();
		byte[] macwkey = new byte[8];
		System.arraycopy(workkey,16,macwkey,0,macwkey.length);
		BytesImpl.DebugHex("MacKey",macwkey);
		desDev.setMasterKey(macwkey);
		desDev.reSetWorkKey(); 

		int i=0;
		byte[] init = new byte[8]; 
		TriDes.zero(init,(byte)0x00);
		// The loop copies 8 bytes at a time, so tmpdata must have a length that is a multiple of
		// 8; fillbase is relied on to zero-pad data to that length.
		byte[] tmpdata = TriDes.fillbase(data,(byte)0,8,false);
				
		BytesImpl.DebugHex("初始值",init);
		BytesImpl.DebugHex("getDataECBMac fillbase",tmpdata);
		byte [] block = new byte[8];
		
		byte[] tmp;
		// For example, 13 bytes of data become two blocks, and since init starts as zeros it ends
		// as block0 XOR block1.
		for ( i = 0; i < tmpdata.length; i+=8) {
			System.arraycopy(tmpdata, i, block, 0, 8);
			tmp = TriDes.xor(init, block, 8);
			System.arraycopy(tmp,0, init, 0, 8);
		}
		BytesImpl.DebugHex("Xor结果",init);
		block = new byte[8];
		byte[] info = new byte[16];
		// Each of the 8 bytes becomes two entries, so info holds 16 bytes; info[0..7] and
		// info[8..15] are the two halves used below.
		BytesImpl.BcdToAscii(info,0,init,0,init.length*2,0);
		BytesImpl.DebugHex("Xor结果Hex",info);
		System.arraycopy(info,0,block,0,8);
		desDev.des_block(block, init, macwkey, true);
		
		
		BytesImpl.DebugHex("加密结果",init);
		System.arraycopy(info,8,block,0,8);
		byte[] macD = TriDes.xor(init,block,8);
		BytesImpl.DebugHex("加密后Xor结果",macD);
		desDev.des_block(macD, init, macwkey, true);
		BytesImpl.BcdToAscii(info,0,init,0,init.length*2,0);
		BytesImpl.DebugHex("加密后Xor结果Hex",info);
		// macD is reused as the output buffer because its earlier content is no longer needed
		// after the second des_block.
		System.arraycopy(info,0,macD,0,8);		
		BytesImpl.DebugHex("MAC结果",macD);
		return macD;
	}
	/**
	 * 加密2轨绑定扩展获取DataECBMac
	 * @param data
	 * @return
	 */
	public static byte[] getDataECBMac3(byte[] data) {
		// Follows the same steps as getDataECBMac2, but with a 16-byte key from workkey offsets 16
		// to 31, and both rounds go through tri_dec, which returns a new array instead of filling
		// init.
		TriDes desDev = new TriDes();
		byte[] macwkey = new byte[16];
		System.arraycopy(workkey,16,macwkey,0,macwkey.length);
		BytesImpl.DebugHex("MacKey",macwkey);
		desDev.setMasterKey(macwkey);
		desDev.reSetWorkKey(); 

		int i=0;
		byte[] init = new byte[8]; 
		TriDes.zero(init,(byte)0x00);
		byte[] tmpdata = TriDes.fillbase(data,(byte)0,8,false);
				
		BytesImpl.DebugHex("初始值",init);
		BytesImpl.DebugHex("getDataECBMac fillbase",tmpdata);
		byte [] block = new byte[8];
		
		byte[] tmp;
		for ( i = 0; i < tmpdata.length; i+=8) {
			System.arraycopy(tmpdata, i, block, 0, 8);
			tmp = TriDes.xor(init, block, 8);
			System.arraycopy(tmp,0, init, 0, 8);
		}
		BytesImpl.DebugHex("Xor结果",init);
		block = new byte[8];
		byte[] info = new byte[16];
		BytesImpl.BcdToAscii(info,0,init,0,init.length*2,0);
		BytesImpl.DebugHex("Xor结果Hex",info);
		System.arraycopy(info,0,block,0,8);
		init = desDev.tri_dec(block);		
		
		BytesImpl.DebugHex("加密结果",init);
		System.arraycopy(info,8,block,0,8);
		byte[] macD = TriDes.xor(init,block,8);
		BytesImpl.DebugHex("加密后Xor结果",macD);
		init = desDev.tri_dec(macD);
		BytesImpl.BcdToAscii(info,0,init,0,init.length*2,0);
		BytesImpl.DebugHex("加密后Xor结果Hex",info);
		System.arraycopy(info,0,macD,0,8);		
		BytesImpl.DebugHex("MAC结果",macD);
		return macD;
	}
	
	/**
	 * 获取DataECBMac 数据为8个字节
	 * @param data
	 * @return
	 */
	public static byte[] getDataECBMac4(byte[] data) {
		// Uses only the first 8 bytes of data, with no padding and no XOR chaining. Data shorter
		// than 8 bytes makes System.arraycopy throw, and bytes after the eighth are ignored. The
		// two rounds then match getDataECBMac2.
		TriDes desDev = new TriDes();
		byte[] macwkey = new byte[8];
		System.arraycopy(workkey,16,macwkey,0,macwkey.length);
		BytesImpl.DebugHex("MacKey",macwkey);
		desDev.setMasterKey(macwkey);
		desDev.reSetWorkKey(); 
		
		byte[] init = new byte[8]; 
		byte[] block = new byte[8];
		TriDes.zero(init,(byte)0x00);
		//非8的倍数，不填充
		System.arraycopy(data, 0, init, 0, init.length);
		BytesImpl.DebugHex("Xor结果",init);
		
		byte[] info = new byte[16];
		BytesImpl.BcdToAscii(info,0,init,0,init.length*2,0);
		BytesImpl.DebugHex("Xor结果Hex",info);
		System.arraycopy(info,0,block,0,8);
		desDev.des_block(block, init, macwkey, true);
		
		
		BytesImpl.DebugHex("加密结果",init);
		System.arraycopy(info,8,block,0,8);
		byte[] macD = TriDes.xor(init,block,8);
		BytesImpl.DebugHex("加密后Xor结果",macD);
		desDev.des_block(macD, init, macwkey, true);
		BytesImpl.BcdToAscii(info,0,init,0,init.length*2,0);
		BytesImpl.DebugHex("加密后Xor结果Hex",info);
		System.arraycopy(info,0,macD,0,8);		
		BytesImpl.DebugHex("MAC结果",macD);
		return macD;
	}

	/**
	 * 获取DataECBMac 数据够8个字节的按8个字节计算
	 * @param data
	 * @return
	 */
	public static byte[] getDataECBMac(byte[] data) {
		// Chained MAC with the 8-byte key at workkey offset 16: each zero-padded block is XORed
		// with the previous result and passed through des_block, and the last result is the MAC.
		TriDes desDev = new TriDes();
		byte[] macwkey = new byte[8];
		System.arraycopy(workkey,16,macwkey,0,macwkey.length);
		
		if ( bDebug )
			BytesImpl.DebugHex("Mac计算密钥1",macwkey);
		
		desDev.setMasterKey(macwkey);
		desDev.reSetWorkKey(); 

		int i=0;
		byte[] init = new byte[8]; 
		byte[] macD = new byte[8];
		TriDes.zero(init,(byte)0x00);
		byte[] tmpdata = TriDes.fillbase(data,(byte)0,8,false);
				
		if ( bDebug )
			BytesImpl.DebugHex("初始值",init);
		
		if ( bDebug )
			BytesImpl.DebugHex("getDataECBMac fillbase",tmpdata);
		
		byte [] block = new byte[8];
		
		byte[] tmp;
		byte[] tmp1;
		// Example with two blocks B0 and B1 and an all-zero init: init becomes E(B0), then E(E(B0)
		// XOR B1).
		for ( i = 0; i < tmpdata.length; i+=8) {
			System.arraycopy(tmpdata, i, block, 0, 8);

			tmp = TriDes.xor(init, block, 8);
			tmp1 = new byte[8];
			desDev.des_block(tmp, tmp1, macwkey, true);	
			System.arraycopy(tmp1,0, init, 0, 8);
		}
		
		if ( bDebug )
			BytesImpl.DebugHex("x9.9结果1",init);
		
		// Copying into macD returns an array separate from the working buffer init.
		System.arraycopy(init,0,macD,0,8);		
		return macD;
	}
	
	/**
	 * 获取加密PIN
	 * @param pinstr
	 * @param Pan
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public static byte[] getEncPin(String pinstr,String Pan) throws UnsupportedEncodingException {
		// The PIN key width follows keyMode: the first 8 or 16 bytes of workkey; any other mode
		// gives null.
		byte[] pinkey;
		if ( keyMode == 0)
		{
			pinkey = new byte[8];
			System.arraycopy(workkey, 0, pinkey, 0, 8);
		}else if ( keyMode ==1) {
			pinkey = new byte[16];
			System.arraycopy(workkey, 0, pinkey, 0, 16);
		}else
			return null;
		TriDes desDev = new TriDes();
		
		BytesImpl.DebugHex("pinkey=",pinkey);
		if ( bDebug )
			System.out.println("pan="+Pan);
		
		desDev.setMasterKey(pinkey);
		desDev.reSetWorkKey();
		
		byte[] pinenc = null;
		// The boolean passed to getPinEncode is true for single-length and false for double-length
		// keys; formatting the PIN with the PAN is left to getPinEncode.
		if ( keyMode ==0 )
			pinenc = desDev.getPinEncode(pinstr, Pan,true);	
		else if ( keyMode == 1)
			pinenc = desDev.getPinEncode(pinstr, Pan,false);
		else
			return null;
		
		BytesImpl.DebugHex("pinenc",pinenc);
		return pinenc;
	}
	
	/**
	 * 获取加密PIN
	 * @param pinTemp
	 * @return
	 */
	public static String getEncPIN_Nofmt(String pinTemp) {
		
		// Pads the hex string with 'F' to a multiple of 16 characters, so it fills whole 8-byte
		// blocks; for example, "123456" becomes "123456FFFFFFFFFF", and an empty string stays
		// empty.
		while ( pinTemp.length() % 16 != 0)
			pinTemp += "F";

		byte[] pinkey;
		if ( keyMode == 0)
		{
			pinkey = new byte[8];
			System.arraycopy(workkey, 0, pinkey, 0, 8);
		}else if ( keyMode ==1) {
			pinkey = new byte[16];
			System.arraycopy(workkey, 0, pinkey, 0, 16);
		}else
			return null;		
		TriDes desDev = new TriDes();
		
		BytesImpl.DebugHex("pinkey=",pinkey);
			
		desDev.setMasterKey(pinkey);
		desDev.reSetWorkKey();
		
		byte[] trkt = null;
		try {
			trkt = HexCode.unHex(pinTemp);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// tri_enc is used in both modes, with an 8-byte key in mode 0; if unHex throws, trkt stays
		// null and is still passed to tri_enc.
		String trkenc = HexCode.toHex(desDev.tri_enc(trkt));
		
		Log.v("KeyManage",trkenc);
		
		return trkenc;
	}
	
	/**
	 * 获取加密后的磁道或者IC信息
	 * @param trkTemp
	 * @return
	 */
	public static String getEncTrk(String trkTemp) {
		
		// Pads the same way as getEncPIN_Nofmt; the key comes from workkey offset 32, the slot
		// filled only by setWorkKeyNew in double-length mode.
		while ( trkTemp.length() % 16 != 0)
			trkTemp += "F";

		byte[] trkkey;
		if ( keyMode == 0)
		{
			trkkey = new byte[8];
			System.arraycopy(workkey, 32, trkkey, 0, 8);
		}else if ( keyMode ==1) {
			trkkey = new byte[16];
			System.arraycopy(workkey, 32, trkkey, 0, 16);
		}else
			return null;
		TriDes desDev = new TriDes();
		
		BytesImpl.DebugHex("trkkey=",trkkey);
		if ( bDebug )
			System.out.println("trkTemp="+trkTemp);
			
		desDev.setMasterKey(trkkey);
		desDev.reSetWorkKey();

		byte[] trkt = null;
		try {
			trkt = HexCode.unHex(trkTemp);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String trkenc = HexCode.toHex(desDev.tri_enc(trkt));
		
		Log.v("KeyManage",trkenc);
		
		return trkenc;
	}
	
	/**
	 * 保存工作密钥
	 * 
	 * @param key     工作密钥信息
	 * @param index   未使用
	 * @param dev	  密钥模式：0：单倍长；1：双倍长；4：含磁道密钥
	 * @return true表示成功，false表示失败
	 */
	public static boolean SaveWorkKey(byte[] key, int index, int dev) {
        // dev chooses only the byte layout of key, while decryption still follows keyMode, so case
        // 4 stores keys only when keyMode is 1 because setWorkKeyNew returns -2 otherwise.
        // Communication slot 0 is always used, and index is never read.
        byte[] pinKey;
        byte[] macKey;
        byte[] trkKey;
        byte[] pinCheck;
        byte[] macCheck;
        byte[] trkCheck;
        int ret = 0;
        switch(dev){
        // dev 0, 24 bytes: PIN key at 0..7, PIN check at 8..11, MAC key at 12..19, MAC check at
        // 20..23.
        case 0:
            pinKey = new byte[8];
            macKey = new byte[8];
            pinCheck = new byte[4];
            macCheck = new byte[4];
            System.arraycopy(key,0,pinKey,0,8);
            System.arraycopy(key,8,pinCheck,0,4);
            System.arraycopy(key,12,macKey,0,8);
            System.arraycopy(key,20,macCheck,0,4);
            ret = setWorkKey(macKey,macCheck,pinKey,pinCheck,0);
            break;
        // dev 1, 40 bytes: PIN key at 0..15, PIN check at 16..19, MAC key at 20..35, MAC check at
        // 36..39.
        case 1:
            pinKey = new byte[16];
            macKey = new byte[16];
            pinCheck = new byte[4];
            macCheck = new byte[4];
            System.arraycopy(key,0,pinKey,0,16);
            System.arraycopy(key,16,pinCheck,0,4);
            System.arraycopy(key,20,macKey,0,16);
            System.arraycopy(key,36,macCheck,0,4);
            ret = setWorkKey(macKey,macCheck,pinKey,pinCheck,0);
            break;
        // dev 4, 60 bytes: the dev 1 layout followed by the track key at 40..55 and its check at
        // 56..59.
        case 4:
            pinKey = new byte[16];
            macKey = new byte[16];
            trkKey = new byte[16];
            pinCheck = new byte[4];
            macCheck = new byte[4];
            trkCheck = new byte[4];
            System.arraycopy(key,0,pinKey,0,16);
            System.arraycopy(key,16,pinCheck,0,4);
            System.arraycopy(key,20,macKey,0,16);
            System.arraycopy(key,36,macCheck,0,4);
            System.arraycopy(key,40,trkKey,0,16);
            System.arraycopy(key,56,trkCheck,0,4);
            ret = setWorkKeyNew(macKey,macCheck,pinKey,pinCheck,trkKey,trkCheck,0);
            break;
        }
        // Any dev other than 0, 1 or 4 leaves ret at 0, so true is returned with nothing stored; a
        // key array shorter than its layout makes System.arraycopy throw instead.
        if(ret == 0){
            return true;
        }else{
            return false;
        }

    }	
}
