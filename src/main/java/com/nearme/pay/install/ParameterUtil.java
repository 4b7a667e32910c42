/*
 * Builds and reads the small JSON strings exchanged with the upgrade server. mapToJson joins a
 * flat string map into an object by concatenation, getDownloadUrl finds upgradeUrl by text search,
 * and getAppVersion reads appVersion with org.json.
 */
package com.nearme.pay.install;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParameterUtil {

	public static String mapToJson(Map<String, String> paramsMap)
			throws Exception { 
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Iterator<String> iter = paramsMap.keySet().iterator(); iter
				.hasNext();) {
			String key = iter.next();
			String value = paramsMap.get(key);

			if (first) {
				sb.append("{\"" + key + "\":\"" + value + "\"");
				first = false;
			} else {
				// A null value on any entry after the first is written as an empty string.
				if (value != null) {
					sb.append(",\"" + key + "\":\"" + value + "\"");
				} else {
					sb.append(",\"" + key + "\":\"" + "\"");
				}
			}
		}
		return sb.toString() + "}";
	}

	public static String getDownloadUrl(String response) {
		String updateUrl = null;
		if (response == null) {
			updateUrl = null;
		} else {
			String perttern = "\"upgradeUrl\":\"";
			int start = response.indexOf(perttern);
			start += perttern.length();

			int end = response.indexOf("\"", start);
			// If the key is missing, indexOf gives -1. The 14-character pattern then moves start
			// to 13, which fails start >= 14, so the result is "". A null response gives null
			// instead.
			if (start >= perttern.length() && end > start) {
				updateUrl = response.substring(start, end);
			} else {
				updateUrl = "";
			}
		}
		return updateUrl;
	}

	public static String getAppVersion(String response) {
		// A null response, an unparsable body or a missing appVersion key all give "1".
		String version = "1";
		try {
			if (response == null) {
				version = "1";
			} else {
				JSONObject obj = new JSONObject(response);
				version = obj.getString("appVersion");
			}
		} catch (JSONException e) {
			version = "1";
			e.printStackTrace();
		}
		return version;
	}
}
