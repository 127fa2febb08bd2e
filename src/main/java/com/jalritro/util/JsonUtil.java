/*
 * Sends POST requests and parses the replies. postRequest sends URL-encoded form fields, and
 * sendPOSTRequest builds a multipart body in memory from text and file parts. Both use open to set
 * up the connection and readJson to read the body as UTF-8 and parse it. Each call owns its
 * connection and disconnects it in finally, so calls share no state; they block, so they cannot
 * run on Android's main thread.
 */
package com.jalritro.util;

import com.jalritro.entity.FormFile;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP POST of the API requests; every reply is a JSON object.
 */
public class JsonUtil {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	/** Posts params as form fields and returns the reply as a JSON object. */
	public static JSONObject postRequest(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		// A null map sends an empty body.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Keys and values are URL-encoded as UTF-8, so a space becomes "+" and "&" becomes
				// "%26"; a null value is sent as an empty field.
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		byte[] data = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length streaming sends a Content-Length header and skips buffering; it must be
			// set before getOutputStream.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return readJson(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Posts params and files as multipart/form-data: one text part per param, one file part per
	 * FormFile, and returns the reply as a JSON object.
	 */
	public static JSONObject sendPOSTRequest(String url, Map<String, String> params, FormFile[] files)
			throws Exception {
		// The boundary includes the current time, so it changes from request to request.
		String boundary = "----JalritroFormBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// The whole body, files included, is built in memory first because its length must be
			// known before the output stream opens. A large file therefore costs its full size in
			// memory.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each part starts with "--" and the boundary, then a header block that ends
					// with a blank line (CRLF CRLF); the part's content is followed by CRLF.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
					out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (FormFile file : files) {
					// The file's name and content type go into the part header, and its bytes are
					// then copied in 8 KB chunks.
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ file.getParameterName() + "\"; filename=\"" + file.getFilname()
							+ "\"\r\nContent-Type: " + file.getContentType() + "\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file.getFile());
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			// The boundary followed by "--" is the closing delimiter that ends the multipart body.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			byte[] data = out.toByteArray();
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream stream = conn.getOutputStream();
			stream.write(data);
			stream.close();
			return readJson(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** Each request closes its own connection when it ends, so nothing is left open here. */
	public static void closeConnection() {
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		return conn;
	}

	private static JSONObject readJson(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		// For status 400 and above the server's reply is in the error stream, so error JSON is
		// still parsed. A missing stream becomes an exception naming the status.
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			throw new Exception("HTTP " + code);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		String body = new String(bytes.toByteArray(), "UTF-8");
		// A leading byte order mark is stripped, because otherwise the first character is not "{"
		// and parsing fails.
		if (body.startsWith("\uFEFF")) {
			body = body.substring(1);
		}
		// A body that is not a JSON object, such as an HTML error page, makes this throw
		// JSONException.
		return new JSONObject(body);
	}
}
