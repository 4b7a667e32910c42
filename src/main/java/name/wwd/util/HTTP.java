/*
 * Small HttpURLConnection helpers. open applies 10-second connect and read timeouts. read returns
 * the UTF-8 body only for a 200 answer and disconnects in every case. POST combines them to send a
 * URL-encoded form and turns every failure into null.
 */
package name.wwd.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class HTTP {
	private static final int TIMEOUT = 10000;

	/**
	 * 表单POST, 返回响应内容, 失败返回null
	 */
	public static String POST(String uri, HashMap<String, String> params) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// Keys and values are encoded as UTF-8, and a null value is sent empty; for
				// example, {a="x y", b=null} gives a=x+y&b=, in HashMap iteration order.
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = open(uri);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			// The body must be fully written and closed before read asks for the response code.
			out.close();
			return read(conn);
		} catch (Exception e) {
			return null;
		}
	}

	static HttpURLConnection open(String uri) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** The response body, or null when the server did not answer 200. */
	static String read(HttpURLConnection conn) throws Exception {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return IOUtils.toString(in, "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
