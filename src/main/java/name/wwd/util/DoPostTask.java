/*
 * Runs a POST off the main thread, trying each URI in order with the same parameters and returning
 * the first non-null response, or null if all fail.
 */
package name.wwd.util;

import android.os.AsyncTask;

import java.util.HashMap;

/**
 * POST请求异步线程
 *
 */
public class DoPostTask extends AsyncTask<Void, Void, String> {

	private String[] uris;
	private HashMap<String, String> httpParams;

	public DoPostTask(String[] uris, HashMap<String, String> httpParams) {
		this.uris=uris;
		this.httpParams = httpParams;
	}

	@Override
	protected String doInBackground(Void... params) {
		String retString = null;
		for(int i=0;i<uris.length;i++){
			retString = HTTP.POST(uris[i], httpParams);
			if(retString!=null){
				break;
			}
		}
		return retString;
	}




}
