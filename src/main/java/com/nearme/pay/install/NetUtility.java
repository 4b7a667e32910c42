/*
 * Builds an Apache DefaultHttpClient whose connection and socket-read timeouts are both 30000 ms,
 * so a stalled connect or read throws instead of waiting indefinitely.
 */
package com.nearme.pay.install;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetUtility {
	private static final int TIMEOUT = 30000;

	public static DefaultHttpClient createDefaultHttpClient(Context context) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		return new DefaultHttpClient(params);
	}
}
