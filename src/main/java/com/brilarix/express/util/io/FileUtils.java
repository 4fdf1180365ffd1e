/*
 * Sets where the app keeps its files, copies streams and files, deletes trees and splits base-data
 * text files into delete and import lists. Every directory path starts from baseFile, so changing
 * the storage root or APP_DIR moves the database, base-data and payment folders together.
 */
package com.brilarix.express.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.Environment;

import com.brilarix.express.system.ui.framework.ExpressApplication;

/**
 * 文件工具：应用的目录约定、文件拷贝、删除和基础资料文件分类。
 * 目录以分隔符结尾（saveBaseTextFile 除外），调用方直接拼接文件名。
 */
public class FileUtils {

	/** getFiles 结果中需要删除数据的文件（文件名以 DELETE_PREFIX 开头） */
	public static final String DELETE = "DELETE";
	/** getFiles 结果中需要导入数据的文件 */
	public static final String INSTALL = "INSTALL";
	/** 基础资料文本的列分隔符（正则） */
	public static final String SPLIT = "\\|";
	/** 删除文件名前缀（两位），其后为表名，如 D_T_PDA_DEPT.txt */
	public static final String DELETE_PREFIX = "D_";

	private static final String APP_DIR = "brilarix_express";

	private FileUtils() {
	}

	/**
	 * 应用根目录：有外部存储时放在外部存储，否则放在应用私有目录
	 */
	public static String baseFile() {
		File root;
		// Only mounted, writable external storage counts; any other state falls back to the app's
		// private files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = Environment.getExternalStorageDirectory();
		} else {
			root = ExpressApplication.getInstance().getFilesDir();
		}
		// For a root of /sdcard this gives /sdcard/brilarix_express/, with the trailing separator
		// callers rely on.
		return root.getAbsolutePath() + File.separator + APP_DIR + File.separator;
	}

	/** 数据库目录 */
	public static String baseDBFile() {
		return baseFile() + "db" + File.separator;
	}

	/** 基础资料下载目录 */
	public static String saveBaseFile() {
		return baseFile() + "basedata" + File.separator;
	}

	/** 基础资料解压目录 */
	public static String saveBaseTextFile() {
		// No trailing separator here, so a caller must add one before a file name.
		return saveBaseFile() + "text";
	}

	/** 基础资料包文件名 */
	public static String zipFileName() {
		return "basedata.zip";
	}

	/** 目的站资料包文件名 */
	public static String desZipFile() {
		return "destdata.zip";
	}

	/** 支付记录目录 */
	public static String savePayFile() {
		return baseFile() + "pay" + File.separator;
	}

	/**
	 * 把输入流写入目标文件（覆盖），完成后关闭输入流
	 */
	public static boolean copyFile(InputStream in, String destPath) throws IOException {
		File dest = new File(destPath);
		// Missing parent folders are created first; if that fails, opening the output stream
		// throws.
		if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
			dest.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			// Both streams are closed even when a read or write fails, so the caller's input
			// stream is finished after this call.
			out.close();
			in.close();
		}
		return true;
	}

	/**
	 * 拷贝文件，源文件不存在或拷贝失败时返回false
	 */
	public static boolean copyFile(String srcPath, String destPath) {
		File src = new File(srcPath);
		// isFile is false for a missing path and for a directory, so both return false without
		// touching the destination.
		if (!src.isFile()) {
			return false;
		}
		try {
			return copyFile(new FileInputStream(src), destPath);
		} catch (IOException e) {
			MyLog.e("FileUtils", "拷贝文件失败：" + srcPath + " -> " + destPath + "," + e.getMessage());
			return false;
		}
	}

	/**
	 * 删除文件或目录（含其中所有内容）
	 */
	public static void delete(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// listFiles is null for a plain file, which ends the recursion; children go first because
		// a directory must be empty before it can be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * 把目录（含子目录）中的 .txt 文件按文件名分为删除文件和导入文件，
	 * 结果的 DELETE、INSTALL 两个键下各为一个 List&lt;String&gt;（文件路径，按文件名排序）
	 */
	public static Map<String, Object> getFiles(String dir) {
		List<String> deletes = new ArrayList<String>();
		List<String> installs = new ArrayList<String>();
		collect(new File(dir), deletes, installs);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(DELETE, deletes);
		map.put(INSTALL, installs);
		return map;
	}

	private static void collect(File dir, List<String> deletes, List<String> installs) {
		File[] files = dir.listFiles();
		// null when dir does not exist or is not a directory, which leaves both lists empty.
		if (files == null) {
			return;
		}
		// Sorting orders entries within each folder; subfolders are walked in place, so the lists
		// come out depth-first.
		Arrays.sort(files);
		for (File file : files) {
			// D_T_PDA_DEPT.txt goes to deletes, T_PDA_DEPT.txt to installs, and a name ending in
			// .TXT is skipped because the suffix check is case-sensitive.
			String name = file.getName();
			if (file.isDirectory()) {
				collect(file, deletes, installs);
			} else if (name.endsWith(".txt")) {
				(name.startsWith(DELETE_PREFIX) ? deletes : installs).add(file.getAbsolutePath());
			}
		}
	}

}
