package com.ixvazo.utils;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the payment code (reversal data, keys) in the app's private files folder. The helper
 * is set once with a Context and then fetched anywhere with getCurFileHelper().
 */
public class FileHelper {

	private static FileHelper curFileHelper;

	/** The folder, ending with a separator, so a file is FILESPATH + name. */
	public final String FILESPATH;

	private FileHelper(Context context) {
		FILESPATH = context.getFilesDir().getAbsolutePath() + "/";
	}

	public static void setFileHelper(Context context) {
		curFileHelper = new FileHelper(context);
	}

	public static FileHelper getCurFileHelper() {
		return curFileHelper;
	}

	/** The file to read, or null when it cannot be opened. */
	public InputStream readFile(String name) {
		try {
			return new FileInputStream(FILESPATH + name);
		} catch (IOException e) {
			Log.w("FileHelper", "read " + name + ": " + e.getMessage());
			return null;
		}
	}

	/** The file emptied for writing, or null when it cannot be opened. */
	public OutputStream wirteFile(String name) {
		try {
			return new FileOutputStream(FILESPATH + name);
		} catch (IOException e) {
			Log.w("FileHelper", "write " + name + ": " + e.getMessage());
			return null;
		}
	}
}
