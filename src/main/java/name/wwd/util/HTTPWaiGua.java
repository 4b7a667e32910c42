/*
 * Eagerly created singleton whose two public arrays stay null until loadWaiGua succeeds; both
 * arrays are then replaced by the same call.
 */
package name.wwd.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外挂黑白名单: {"black":[应用名的片段],"white":[包名的片段]}
 */
public class HTTPWaiGua {
	private static HTTPWaiGua instance = new HTTPWaiGua();
	public String[] blackStrs = null;
	public String[] whiteStrs = null;

	private HTTPWaiGua() {
	}

	public static HTTPWaiGua getInstance() {
		return instance;
	}

	/**
	 * 依次请求CommonUtil.WaiGuaUrls, 直到有一个返回名单
	 */
	public boolean loadWaiGua() {
		// Any failure on a URL (connection error, a non-200 answer that leaves read with null, bad
		// JSON or a missing key) ends in an exception that is swallowed, and the next URL is
		// tried; false means none worked or the URL array is empty.
		for (int i = 0; i < CommonUtil.WaiGuaUrls.length; i++) {
			try {
				JSONObject lists = new JSONObject(HTTP.read(HTTP.open(CommonUtil.WaiGuaUrls[i])));
				// black is parsed into a local first, so a response missing the white array leaves
				// both fields as they were.
				String[] black = toArray(lists.getJSONArray("black"));
				// whiteStrs first: WW14 reads it once blackStrs is set
				whiteStrs = toArray(lists.getJSONArray("white"));
				blackStrs = black;
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}

	private static String[] toArray(JSONArray array) throws Exception {
		String[] strs = new String[array.length()];
		for (int i = 0; i < strs.length; i++) {
			strs[i] = array.getString(i);
		}
		return strs;
	}
}
