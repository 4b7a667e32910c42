/*
 * Copies an HTTP resource into a local file in 4 KB chunks, posts percent progress to a Handler,
 * and reports failure by returning false instead of throwing.
 */
package com.nearme.pay.install;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkManager {
	private static final int TIMEOUT = 30000;

	public NetworkManager(Context context) {
	}

	/**
	 * Downloads url into path, sending progress (msg.obj, an Integer percent) to the handler.
	 */
	public boolean urlDownloadToFile(Context context, String url, String path, Handler progress) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200 returns before the output stream is opened, so the file at
			// path is not created or truncated.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			int total = conn.getContentLength();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(path)) {
				byte[] buffer = new byte[4096];
				int done = 0;
				int lastPercent = -1;
				for (int read; (read = in.read(buffer)) != -1;) {
					out.write(buffer, 0, read);
					done += read;
					// Multiplying as a long avoids int overflow on large files; for example, 4096
					// of 10000 bytes gives 40. An unknown length (content length -1 or 0) keeps
					// percent at 0, so only one message is sent.
					int percent = total > 0 ? (int) (done * 100L / total) : 0;
					// Only changes are posted, so at most 101 messages (0 through 100) reach the
					// handler.
					if (percent != lastPercent && progress != null) {
						lastPercent = percent;
						Message message = new Message();
						message.obj = percent;
						progress.sendMessage(message);
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
