package com.ixvazo.utils;

/**
 * The payment code's hex and text helpers: the same conversions the reader SDK uses
 * (byte2HexStr, hexStr2Bytes, hexStr2Str, str2HexStr, isEmpty), reached under this name.
 */
public class StringUtil extends com.ixvazo.mpossdk.util.StringUtil {
}
