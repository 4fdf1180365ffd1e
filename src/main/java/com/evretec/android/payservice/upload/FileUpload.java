/*
 * Streams each file after its own part header, then the closing boundary, and then reads the whole
 * reply. The reply comes from the error stream when the status is 400 or above and is decoded with
 * the same encoding used for the headers; an empty string is returned when there is no reply
 * stream.
 */
package com.evretec.android.payservice.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.UUID;

/**
 * Posts files as one multipart/form-data request, each file in a part named bodyName, and returns
 * the reply body. Progress is reported while the files are written.
 */
public class FileUpload {

	public static String post(String bodyName, String url, List<File> files, String encoding,
			HttpClientUtil.ProgressListener listener) throws Exception {
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		// Total bytes across all files, used only for the percentage; e.g. with files of 300 and
		// 700 bytes, 500 bytes sent reports 50.
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Chunked mode streams the body without buffering it or needing its length first.
			conn.setChunkedStreamingMode(8192);
			OutputStream out = conn.getOutputStream();
			long sent = 0;
			byte[] buf = new byte[8192];
			for (File f : files) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + bodyName
						+ "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
						.getBytes(encoding));
				InputStream in = new FileInputStream(f);
				try {
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
						sent += n;
						if (listener != null) {
							listener.cumulative(sent);
							// An all-empty upload reports 100 rather than dividing by zero; sent
							// is a long, so sent*100 does not overflow int.
							listener.progress(total == 0 ? 100 : (int) (sent * 100 / total));
						}
					}
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes(encoding));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(encoding));
			out.close();
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				int n;
				while ((n = in.read(buf)) > 0) {
					body.write(buf, 0, n);
				}
				in.close();
			}
			return body.toString(encoding);
		} finally {
			conn.disconnect();
		}
	}
}
