/*
 * Sends a request object as a UTF-8 JSON POST through one shared instance and returns the raw
 * response text. The body is encoded before any connection opens, so an encoding failure never
 * touches the network. Every failure is logged through MyLog and ends in an empty string, so
 * callers can't tell a failed call from an empty reply.
 */
package com.brilarix.express.accept.billing.service;

import com.brilarix.express.system.ui.framework.exception.json.JsonEncapsulateException;
import com.brilarix.express.util.io.MyLog;
import com.brilarix.express.util.json.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @description  插单（分流规则）查询：把请求转成 JSON 直接 POST 到给定地址，返回应答原文
 **/
public class INoOrderPringService {

	private static final String TAG = "INoOrderPringService";

	/**
	 * Holds no state of its own; each baseNet call opens and disconnects its own connection, so
	 * concurrent calls share nothing.
	 */
	private static final INoOrderPringService INSTANCE = new INoOrderPringService();

	public static INoOrderPringService getInstance() {
		return INSTANCE;
	}

	/**
	 * POST 请求的 JSON 到 url。
	 * @return 应答正文；请求无法编码、连接失败或状态码非 200 时返回空串（记入日志）
	 */
	public String baseNet(String url, Object req) {
		HttpURLConnection conn = null;
		try {
			byte[] body = JsonUtil.encapsulateJsonObject(req).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 10 000 ms; a stalled server ends in an IOException caught below
			// instead of blocking forever.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200, including other 2xx codes, counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				MyLog.e(TAG, url + " http状态码：" + conn.getResponseCode());
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			// Reads until read stops returning bytes; decoding waits until the end so a multi-byte
			// character split across two 1024-byte chunks stays intact.
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (JsonEncapsulateException e) {
			MyLog.e(TAG, "json封装异常：" + e.getMessage());
		} catch (IOException e) {
			MyLog.e(TAG, url + " 网络异常：" + e);
		} finally {
			// Runs on every path, including the early non-200 return.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "";
	}
}
