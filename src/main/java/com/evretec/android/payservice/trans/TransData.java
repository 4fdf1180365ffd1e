/*
 * Persists pending reversal data as a single file named reverse under the FileHelper files path,
 * and the file's existence alone serves as the reversal-needed flag. setReverseTransData creates
 * and writes the file, NeedReverse checks for it, GetReverseData reads it back as a string, and
 * clrReverseTransData deletes it. Every method resolves the path afresh, so all instances share
 * the same file.
 */
package com.evretec.android.payservice.trans;

import android.util.Log;

import com.ixvazo.utils.BytesImpl;
import com.ixvazo.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/***
 * 
 * @function : 冲正数据文件的读写与清除
 * 
 */
public class TransData {
	private final String TAG = "TransData";

	private boolean bReverse = false;

	private static final String ReverseFileName = "reverse";

	public TransData() {

	}

	/** 是否需要冲正 **/
	public boolean NeedReverse() {
		FileHelper curfh = FileHelper.getCurFileHelper();
		// Only existence is checked, so an empty file still counts as a pending reversal.
		File pfile = new File(curfh.FILESPATH + ReverseFileName);
		return pfile.exists();
	}

	/** 获取冲正数据 **/
	public String GetReverseData() {
		String sData = "";
		FileHelper curfh = FileHelper.getCurFileHelper();
		InputStream is = null;
		File pfile = new File(curfh.FILESPATH + ReverseFileName);
		try {
			// A missing file, a failed open and any exception all yield the empty string, so
			// callers cannot tell them apart from an empty stored record.
			if (!pfile.exists()) {
				Log.v(TAG, "ReverseData Not Exists!");
				return sData;
			}

			is = curfh.readFile(ReverseFileName);
			if (is == null) {
				Log.v(TAG, "ReverseData Open Faild!");
				return sData;
			}

			// The buffer is sized by available() and filled by a single read call.
			byte[] bBuf = new byte[is.available()];
			is.read(bBuf, 0, bBuf.length);

			BytesImpl myBytes = new BytesImpl(bBuf);
			sData = myBytes.getString(bBuf.length);
		} catch (Exception e) {
			Log.v(TAG, "ReverseData Read Exception!");
			return sData;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ei) {
				}
			}
		}

		Log.v(TAG, "ReverseData:" + sData);
		return sData;
	}

	/** 存储冲正数据 **/
	public boolean setReverseTransData(String CurReverse, boolean flag) {
		boolean bret = false;

		FileHelper curfh = FileHelper.getCurFileHelper();

		Log.v(TAG, "setReverseData:" + CurReverse);

		OutputStream os = null;
		File pfile = new File(curfh.FILESPATH + ReverseFileName);
		try {
			// A missing file is created whatever flag is. An existing file is overwritten only
			// when flag is true; otherwise false is returned and the stored data is kept. The text
			// is written as GB2312 bytes.
			if (!pfile.exists()) {
				if (!pfile.createNewFile()) {
					Log.v(TAG, "setReverseData Create File Faild!");
					return bret;
				}
			} else {
				if (!flag) {
					Log.v(TAG, "setReverseData Faild, File Exists!");
					return bret;
				}
			}

			os = curfh.wirteFile(ReverseFileName);
			if (os == null) {
				return bret;
			}

			byte[] bBuf = CurReverse.getBytes("GB2312");
			os.write(bBuf, 0, bBuf.length);
		} catch (Exception eSend) {
			Log.v(TAG, "setReverseData Exception!");
			return bret;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		bReverse = true;

		bret = true;
		return bret;
	}

	/** 清除冲正数据 **/
	public boolean clrReverseTransData() {
		boolean bret = false;
		FileHelper curfh = FileHelper.getCurFileHelper();
		File pfile = new File(curfh.FILESPATH + ReverseFileName);
		// A missing file counts as success, so clearing twice returns true both times.
		if (pfile.exists()) {
			if (!pfile.delete()) {
				Log.v(TAG, "clrReverseData File Del Faild!");
				return bret;
			}
		}

		Log.v(TAG, "clrReverseData Suceeed.");

		bReverse = false;
		bret = true;
		return true;
	}

}
