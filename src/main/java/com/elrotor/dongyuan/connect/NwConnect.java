/*
 * Runs HTTP requests on a background thread and hands the response body back on the thread that
 * owns the Handler. asyncConnect stores the callback in a field and builds the request through
 * getRequest. It reads a 200 response line by line into one string and posts it to hdl as a
 * PARSE_JSON message, and hdl then calls the stored callback with that string or null. POST
 * requests carry a multipart body with timestamp, access_token and a signature computed over the
 * sorted parameters from createLinkString. GET requests put URL-encoded parameters in the query
 * string.
 */
package com.elrotor.dongyuan.connect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.elrotor.dongyuan.util.PreferencesUtil;
import com.elrotor.dongyuan.util.ShaUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NwConnect {

	/**
	 * The only message code asyncConnect sends, and the only case hdl handles.
	 */
	private static final int PARSE_JSON = 1;

	/**
	 * Used only to read the stored user token while building a POST body.
	 */
	private Context mContext;
	/**
	 * Overwritten by each asyncConnect call; hdl invokes whichever callback is stored at the
	 * moment the message is handled.
	 */
	private HttpConnectionCallback callback;

	public static enum HttpMethod {
		GET, POST
	}

	/**
	 * Gets the raw body of a 200 response, or null after an exception or any other status.
	 */
	public static interface HttpConnectionCallback {
		public void execute(String json);
	}

	public NwConnect(Context c) {
		mContext = c;
	}

	/**
	 * Connect and socket read timeouts are both 20000 ms, applied to a new client for each call.
	 */
	public void asyncConnect(final String url, final Map<String, String> strParams,
			final Map<String, String> fileParams, final HttpMethod method,
			final HttpConnectionCallback callback) {
		this.callback = callback;
		new Thread() {
			@Override
			public void run() {
				String json = null;
				BufferedReader inputBuffer = null;
				try {
					HttpParams httpParameters = new BasicHttpParams();
					int timeoutConnection = 20000;
					HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
					int timeoutSocket = 20000;
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
					HttpClient httpClient = new DefaultHttpClient(httpParameters);
					HttpUriRequest request = getRequest(url, strParams, fileParams, method);
					// getRequest gives null only when building the POST body threw; the thread
					// then ends without posting a message, so the callback is not called.
					if (null == request) {
						Log.e("Connect", "invalid request params");
						return;
					}
					HttpResponse httpResponse = httpClient.execute(request);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// Lines are appended without their line breaks, so a multi-line body
						// arrives as a single line; the reader uses the default charset.
						inputBuffer = new BufferedReader(new InputStreamReader(httpResponse
								.getEntity().getContent()));
						StringBuilder strBuilder = new StringBuilder();
						String line = inputBuffer.readLine();
						while (line != null) {
							strBuilder.append(line);
							line = inputBuffer.readLine();
						}
						json = strBuilder.toString();
					}
				} catch (Exception e) {
					Log.e("Connect", e.getMessage(), e);
				} finally {
					if (null != inputBuffer) {
						try {
							inputBuffer.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The message is posted whether or not the request succeeded, so an exception or
				// non-200 status reaches the callback as null.
				Message msg = new Message();
				msg.what = PARSE_JSON;
				msg.obj = json;
				hdl.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Joins entries as key=value pairs sorted by key, separated by '&', with no encoding and no
	 * trailing '&'; e.g. {b=2, a=1} gives "a=1&b=2", and an empty map gives "".
	 */
	public static String createLinkString(Map<String, String> params) {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		String prestr = "";
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = params.get(key);
			if (i == keys.size() - 1) {
				prestr = prestr + key + "=" + value;
			} else {
				prestr = prestr + key + "=" + value + "&";
			}
		}
		return prestr;
	}

	/**
	 * String.valueOf turns null into the text "null" before UTF-8 URL encoding; if the charset is
	 * unsupported, the raw text is returned.
	 */
	private static String encodeValue(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * The POST branch returns null if any step throws; the GET branch always returns a request.
	 */
	private HttpUriRequest getRequest(String url, final Map<String, String> strParams,
			final Map<String, String> fileParams, HttpMethod method) {
		HttpUriRequest request = null;
		if (method.equals(HttpMethod.POST)) {
			try {
				System.out.println(url);
				MultipartEntity multiEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				if (strParams != null) {
					// mymap holds what is signed: the timestamp plus every caller parameter except
					// access_token, including parameters whose values are empty.
					Map<String, String> mymap = new HashMap<String, String>();
					PreferencesUtil prefer = new PreferencesUtil(mContext);
					String token = prefer.getStringValue("user_token");
					// With no stored token, "1" is sent as access_token.
					if (TextUtils.isEmpty(token)) {
						token = "1";
					}
					// Milliseconds since the epoch, sent as a part and also included in the signed
					// string.
					String time = new Date().getTime() + "";
					mymap.put("timestamp", time);
					Charset charset2 = Charset.forName("UTF-8");
					multiEntity.addPart("timestamp", new StringBody(time));
					multiEntity.addPart("access_token", new StringBody(token));
					for (String key : strParams.keySet()) {
						String value = strParams.get(key);
						if (!"access_token".equals(key)) {
							mymap.put(key, value);
						}
						// Empty or null values are signed but not sent as parts.
						if (!TextUtils.isEmpty(value)) {
							StringBody stringBody = new StringBody(value, charset2);
							multiEntity.addPart(key, stringBody);
						}
					}
					// E.g. {id=5} with timestamp 1000 signs the string "id=5&timestamp=1000"
					// through ShaUtil.toSha1String.
					String str = createLinkString(mymap);// 签名
					String signature = ShaUtil.toSha1String(str);
					multiEntity.addPart("signature", new StringBody(signature));
				}
				// Values are local file paths; a path that does not exist is skipped without
				// error.
				if (fileParams != null) {
					for (String key : fileParams.keySet()) {
						File file = new File(fileParams.get(key));
						if (file.exists()) {
							FileBody filebody = new FileBody(file);
							multiEntity.addPart(key, filebody);
						}
					}
				}
				HttpPost post = new HttpPost(url);
				request = post;
				((HttpPost) request).setEntity(multiEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// Adds '?' only when absent, appends key=value& for each parameter, then drops the
			// last character; e.g. "/list" with {page=1} becomes "/list?page=1".
			if (url.indexOf("?") < 0) {
				url = url + "?";
			}
			if (strParams != null) {
				for (String key : strParams.keySet()) {
					url += key + "=" + encodeValue(strParams.get(key)) + "&";
				}
				url = url.substring(0, url.length() - 1);
			}
			request = new HttpGet(url);
		}
		return request;
	}

	/**
	 * Created with the object, so it delivers on the looper of the thread that constructed this
	 * NwConnect; that thread must have a Looper, such as the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler hdl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PARSE_JSON:
				if (null != msg.obj) {
					String json = (String) msg.obj;
					callback.execute(json);
				} else {
					callback.execute(null);
				}
				break;
			}
		}
	};

}
