/*
 * Instance wrapper over Android's Base64 that returns the encoded bytes as a single String.
 */
package com.brilarix.express.util.md5;

import android.util.Base64;

/**
 * BASE64编码（标准字母表，不换行）
 */
public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

}
