/*
 * Asks the upgrade server for the latest payment service version and reports to a caller's
 * Handler. doRequest runs an anonymous ClientTask, an AsyncTask whose background step posts a
 * Base64 JSON body with device headers to BaseParams.CHECKUPGRADEURL and reads the reply as UTF-8.
 * On the main thread, onPostExecute sends MSG_ERR when there is no response or the status is 300
 * or more. Otherwise onFinished sends MSG_OK with the body text. The HTTP client is shut down
 * after every request.
 */
package com.nearme.pay.install;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpgradeHelper {
	private Handler mHandler;
	private String interfaceVersion = "2.0";

	private Context mContext;

	public UpgradeHelper(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public static final int MSG_OK = 10001;
	public static final int MSG_ERR = 10002;
	private HttpUriRequest mLastOp;

	public void doRequest() {
		ClientTask mThread = new ClientTask() {

			@Override
			public void onFinished(HttpResponse response) throws Exception {
				// A missing body or the literal text "null" counts as failure.
				if (responseBody != null
						&& !responseBody.equalsIgnoreCase("null")) {
					Message message = new Message();
					message.obj = responseBody;
					message.what = MSG_OK;
					mHandler.sendMessage(message);
				} else {
					mHandler.sendEmptyMessage(MSG_ERR);
				}
			}

			@Override
			public String getRequestBody() {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("interfaceVersion", interfaceVersion);
				// Fixed request values; only the reply's appVersion and upgradeUrl are used, by
				// InstallHelper.
				map.put("appVersion", "1");
				map.put("upgradeUrl", "");
				map.put("isUpgrade", "");

				String ret = "";
				try {
					ret = ParameterUtil.mapToJson(map);
					// If mapToJson throws, ret stays empty, and doInBackground then sends the POST
					// with no body. Base64.DEFAULT inserts line breaks into the encoded text.
					ret = Base64.encodeToString(ret.getBytes(), Base64.DEFAULT);
				} catch (Exception e) {
				}
				return ret;
			}
		};
		mThread.execute();
	}

	public class ClientTask extends AsyncTask<Void, Void, HttpResponse> {

		private DefaultHttpClient mClient;
		/**
		 * Filled in the background step and read afterwards by onFinished on the main thread.
		 */
		public String responseBody = null;

		/**
		 * Hooks for subclasses. The defaults report nothing and send no body.
		 */
		public void onFinished(HttpResponse response) throws Exception {

		}

		public String getRequestBody() {
			return null;
		}

		@Override
		public HttpResponse doInBackground(Void... params) {
			HttpResponse response = null;
			mClient = NetUtility.createDefaultHttpClient(mContext);
			try {
				String body = getRequestBody();
				boolean needPost = true;
				// An empty or null body means the POST is sent without an entity.
				if (TextUtils.isEmpty(body)) {
					needPost = false;
				}
				mLastOp = new HttpPost(BaseParams.CHECKUPGRADEURL);

				mLastOp.addHeader("Ver", interfaceVersion);
				mLastOp.addHeader("language",
						Locale.getDefault().getLanguage() + "_"
								+ Locale.getDefault().getCountry());
				mLastOp.addHeader("model", Build.MODEL);
				mLastOp.addHeader("manufacturer", Build.MANUFACTURER + "_"
						+ Build.BRAND);
				if (needPost) {
					HttpPost httpPost = (HttpPost) mLastOp;
					StringEntity entity = new StringEntity(body, "UTF-8");
					entity.setContentType("application/json;charset=UTF-8");
					httpPost.setEntity(entity);
				}

				// A network or read failure nulls the response, so onPostExecute reports MSG_ERR.
				try {
					response = mClient.execute(mLastOp);
					responseBody = getResponseBodyAsString(response.getEntity());
				} catch (Exception e) {
					e.printStackTrace();
					response = null;
				}
			} catch (Exception e) {
			}
			return response;
		}

		@Override
		public void onPostExecute(HttpResponse response) {
			try {
				if (response == null) {
					mHandler.sendEmptyMessage(MSG_ERR);
				} else {
					// Any status of 300 or above, redirects included, is an error.
					if (response.getStatusLine().getStatusCode() >= 300) {
						mHandler.sendEmptyMessage(MSG_ERR);
					} else {
						onFinished(response);
					}
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(MSG_ERR);
			} finally {
				// mClient is created in doInBackground, so each task shuts down its own client.
				mClient.getConnectionManager().shutdown();
			}
		}

		byte[] getResponseBody(HttpEntity entity) {
			byte[] ret = null;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[2048];
				InputStream is = entity.getContent();
				int read = 0;
				// Starting with read at 0 writes nothing on the first pass; the loop then copies
				// until end of stream.
				while (read != -1) {
					baos.write(buf, 0, read);
					read = is.read(buf);
				}
				ret = baos.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		String getResponseBodyAsString(HttpEntity entity) {
			return getUTF8String(getResponseBody(entity));
		}

		private String getUTF8String(byte[] byteArray) {
			String ret = "";
			try {
				ret = new String(byteArray, "utf-8");
			} catch (UnsupportedEncodingException e) {
				// never
			}
			return ret;
		}
	}

}
