/*
 * Extracts a zip entry by entry through FileUtils.copyFile, rejecting any entry that resolves
 * outside the target folder, and reports progress and failure to an optional Handler.
 */
package com.brilarix.express.util.io;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import android.os.Handler;

/**
 * 解压工具
 */
public class ZipUtils {

	private static final String TAG = "ZipUtils";

	private ZipUtils() {
	}

	/**
	 * 把zip包解压到目标目录。handler 不为空时，解压过程中发送消息 9（obj 为百分比文本），
	 * 失败时发送消息 3（obj 为提示信息）。
	 *
	 * @return 是否全部解压成功
	 */
	public static boolean upZipFile(File zip, String destDir, Handler handler) {
		ZipFile zipFile = null;
		try {
			File dest = new File(destDir);
			dest.mkdirs();
			// Canonical path plus separator, so the containment test below compares whole
			// directory names.
			String destPath = dest.getCanonicalPath() + File.separator;
			zipFile = new ZipFile(zip);
			// At least 1, so an empty archive cannot cause a division by zero in the progress
			// figure.
			int total = Math.max(zipFile.size(), 1);
			int done = 0;
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(dest, entry.getName());
				// 不允许解压到目标目录之外
				if (!(target.getCanonicalPath() + File.separator).startsWith(destPath)) {
					// An entry such as ../x resolves above destPath and ends the whole extraction
					// here; entries already written stay on disk.
					throw new IOException("非法的压缩文件条目：" + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					FileUtils.copyFile(zipFile.getInputStream(entry), target.getPath());
				}
				done++;
				if (handler != null) {
					// Integer percent of entries, not bytes: the third of four entries sends "75".
					handler.sendMessage(handler.obtainMessage(9, String.valueOf(done * 100 / total)));
				}
			}
			return true;
		} catch (IOException e) {
			MyLog.e(TAG, "解压失败：" + zip + "," + e.getMessage());
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(3, "解压文件失败：" + zip.getName()));
			}
			return false;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					MyLog.e(TAG, e.getMessage());
				}
			}
		}
	}

}
