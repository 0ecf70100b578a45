/*
 * Sends POST requests and returns the response body as UTF-8 text: uploadData sends URL-encoded
 * form fields, and uploadSubmit sends the fields plus one file as multipart form data. Both open a
 * connection through open, write the body, read the reply through read, and disconnect in finally,
 * even on errors.
 */
package com.welrira.subject.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class uploadImage {
	/**
	 * Marks each multipart part, so it must not appear inside any field value or in the file
	 * content.
	 */
	private static final String BOUNDARY = "----uploadImageBoundary";

	public static String uploadData(String url, Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Each pair ends with '&', the last one included, so {a="x y"} becomes "a=x+y&"; a
			// null key or value throws.
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
		}
		HttpURLConnection conn = open(url, "application/x-www-form-urlencoded");
		try {
			try (OutputStream out = conn.getOutputStream()) {
				out.write(sb.toString().getBytes("UTF-8"));
			}
			// getInputStream throws IOException for error statuses such as 404, so a failed
			// request surfaces as an exception rather than a body.
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	public static String uploadSubmit(String url, Map<String, String> params, String fileField, File file)
			throws Exception {
		HttpURLConnection conn = open(url, "multipart/form-data; boundary=" + BOUNDARY);
		try {
			try (OutputStream out = conn.getOutputStream()) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// One part per field: --BOUNDARY and a Content-Disposition line, then a blank
					// line and the raw value.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
							+ entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				copy(new FileInputStream(file), out);
				out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			}
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url, String contentType) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buffer = new byte[4096];
			for (int len; (len = in.read(buffer)) != -1;) {
				out.write(buffer, 0, len);
			}
		} finally {
			// Closing in finally releases the input, including the file stream opened by
			// uploadSubmit, even when a write fails.
			in.close();
		}
	}
}
