/*
 * Each instance downloads one data package on its own thread into a partial file, resuming from
 * that file's size, then renames it into place. A static counter guarded by LOCK tracks fetches in
 * flight, so only the first one resets the shared progress. The rename, completion flags and final
 * check share that lock. Any failure clears the stored URL key.
 */
package com.brilarix.express.util.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;

import com.brilarix.express.login.basic.BasicInformation;
import com.brilarix.express.util.common.PropertieUtils;
import com.brilarix.express.util.io.FileUtils;
import com.brilarix.express.util.io.MyLog;

/**
 * 基础资料包下载线程（断点续传）。
 * 下载中的数据写在 "文件名.info" 中，下载完整后改名为正式文件名，所以正式文件存在即表示下载完成。
 * 通过 handler 通知：2 进度（每次增加 BasicInformation.inc），3 下载异常（obj 为提示），
 * 5 文件不存在（404），4 需要下载的资料包全部下载完成。
 */
public class SiteFileFetch extends Thread {

	private static final String TAG = "SiteFileFetch";
	/** 目的站资料包使用的配置键，其它键视为基础资料包 */
	private static final String DES_KEY = "des_update_downurl";

	/** 基础资料包已下载完成 */
	public static boolean baseFlag = false;
	/** 目的站资料包已下载完成 */
	public static boolean baseDesFlag = false;

	private static final Object LOCK = new Object();
	private static int running = 0;

	private final SiteInfoBean bean;
	private final Handler handler;
	private final String key;

	/**
	 * @param bean    下载信息
	 * @param handler 消息接收者
	 * @param key     保存下载地址的配置键（update_downurl / des_update_downurl），失败时清空以便重新下载
	 */
	public SiteFileFetch(SiteInfoBean bean, Handler handler, String key) {
		this.bean = bean;
		this.handler = handler;
		this.key = key;
		synchronized (LOCK) {
			// Resetting only when no other fetch is running keeps the shared progress from jumping
			// back while a second package is still downloading.
			if (running == 0) {
				BasicInformation.progress = 0;
			}
			running++;
		}
		// 每条进度消息前进1%
		BasicInformation.inc = 1;
	}

	@Override
	public void run() {
		File target = new File(bean.getSFilePath(), bean.getSFileName());
		File part = new File(bean.getSFilePath(), bean.getSFileName() + ".info");
		try {
			int code = fetch(part);
			// A 404 clears the key and sends 5, without the error message 3.
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				failed(null);
				handler.sendEmptyMessage(5);
				return;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				failed("基础资料下载失败，http状态码：" + code);
				return;
			}
			synchronized (LOCK) {
				running--;
				target.delete();
				// Deleting first clears the way for renameTo, whose result with an existing target
				// depends on the platform. A failed rename falls into the catch below.
				if (!part.renameTo(target)) {
					throw new IOException("rename " + part + " failed");
				}
				if (DES_KEY.equals(key)) {
					baseDesFlag = true;
				} else {
					baseFlag = true;
				}
				// Both checks run under LOCK, so when two fetches finish together only the later
				// one sees both files and sends 4.
				if (done(BasicInformation.hasNewVersion, new File(bean.getSFilePath(), FileUtils.zipFileName()))
						&& done(BasicInformation.hasdesNewVersion, new File(bean.getSFilePath(), FileUtils.desZipFile()))) {
					handler.sendEmptyMessage(4);
				}
			}
		} catch (IOException e) {
			MyLog.e(TAG, "下载失败：" + bean.getSSiteURL() + "," + e.getMessage());
			failed("基础资料下载过程中出现异常！");
		}
	}

	/** 不需要下载，或正式文件已存在 */
	private boolean done(boolean needed, File file) {
		return !needed || file.exists();
	}

	private void failed(String msg) {
		synchronized (LOCK) {
			// Clamping keeps the counter at zero or above when a failure follows the decrement
			// already made on the success path.
			running = Math.max(0, running - 1);
		}
		PropertieUtils.setProperties(key, "");
		if (msg != null) {
			handler.sendMessage(handler.obtainMessage(3, msg));
		}
	}

	/**
	 * 下载到 part 文件，已有部分数据时从断点续传
	 *
	 * @return http状态码
	 */
	private int fetch(File part) throws IOException {
		if (!part.getParentFile().exists()) {
			part.getParentFile().mkdirs();
		}
		long start = part.exists() ? part.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(bean.getSSiteURL()).openConnection();
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(60 * 1000);
		if (start > 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-");
		}
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				return code;
			}
			// A 206 means the server honoured Range, so bytes are appended. A 200 means a full
			// body, so the file is rewritten from byte 0.
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			long length = conn.getContentLength();
			// With 400 bytes saved and a 206 reply of 600 bytes, total is 1000 and reporting
			// starts at 40%. An unknown length (-1) leaves total non-positive, and no progress is
			// sent.
			long total = append && length >= 0 ? start + length : length;
			long read = append ? start : 0;
			int reported = total > 0 ? (int) (read * 100 / total) : 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part, append);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					read += len;
					if (total > 0) {
						int percent = (int) (read * 100 / total);
						// Each skipped percent gets its own message, so a jump from 3% to 7% sends
						// four; with both packages pending, only 4 and 6 are sent.
						while (reported < percent) {
							reported++;
							// 两个包同时下载时只在偶数百分比上报，合计约100步
							if (!BasicInformation.hasNewVersion || !BasicInformation.hasdesNewVersion
									|| reported % 2 == 0) {
								handler.sendEmptyMessage(2);
							}
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return code;
		} finally {
			conn.disconnect();
		}
	}

}
