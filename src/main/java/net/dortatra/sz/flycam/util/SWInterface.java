/*
 * Sends the flycam login form as one blocking HTTP POST and reads the service's JSON answer into
 * an SWHttpResponse. The result tells callers whether the request failed outright (null), was
 * answered with a non-200 status, or reached the service's own error code.
 */
package net.dortatra.sz.flycam.util;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests to the flycam camera service. The calls block, so they run off the main thread.
 */
public class SWInterface {

	private static final String TAG = "SWInterface";

	private static final String SERVER_URL = "https://flycam.example/";

	/**
	 * Ten seconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * POSTs the form user, passwd and type to SERVER_URL + "login". The service answers JSON such as
	 * {"errorCode":0}. Returns null when no answer arrives.
	 */
	public static SWHttpResponse login(Parameter parameter, String userName, String passwd, int type) {
		HttpURLConnection conn = null;
		try {
			// User name and password are URL-encoded as UTF-8, so characters such as & or = in
			// them stay inside their field. type is appended as a plain int.
			String body = "user=" + URLEncoder.encode(userName, "UTF-8")
					+ "&passwd=" + URLEncoder.encode(passwd, "UTF-8")
					+ "&type=" + type;
			conn = (HttpURLConnection) new URL(SERVER_URL + "login").openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();

			SWHttpResponse response = new SWHttpResponse();
			response.statusCode = conn.getResponseCode();
			// Only a 200 answer is read. Any other status comes back with errorCode still at -1,
			// so callers tell the cases apart by statusCode.
			if (response.statusCode == 200) {
				InputStream is = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				is.close();
				// A reply without errorCode also gives -1. A body that is not JSON throws
				// JSONException, and the method then returns null.
				response.errorCode = new JSONObject(bos.toString("UTF-8")).optInt("errorCode", -1);
			}
			Log.e(TAG, "login " + userName + " status:" + response.statusCode + " errorCode:" + response.errorCode);
			return response;
		} catch (Exception e) {
			Log.e(TAG, "login failed: " + e);
			// null stands for network errors, timeouts and unreadable replies alike.
			return null;
		} finally {
			if (conn != null) {
				// Runs on success and failure alike, releasing the connection on every path.
				conn.disconnect();
			}
		}
	}
}
