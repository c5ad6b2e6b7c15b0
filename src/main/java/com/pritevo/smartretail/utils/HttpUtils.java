/*
 * Sends form parameters as a multipart/form-data POST through one shared Volley queue and passes
 * the parsed JSON object, or a failure message, to a ResposeListener. Callers take the singleton,
 * call setResposeListener, then call doInit with the parameter map, a Context and a complete URL.
 * doInit captures the listener held at that moment in a one-element array, and setResposeListener
 * can still replace it while that newest request is pending. Requests are tagged with the caller's
 * class name so cancel() can drop them.
 */
package com.pritevo.smartretail.utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley based client that posts multipart form requests to the server.
 */
public class HttpUtils {

	protected static final String TAG = "HttpUtils";

	public static final String MAIN_URL = "retailcloud.example";
	/**
	 * When true, success callbacks are suppressed, as are failures that carry a server body or
	 * none. Timeout and no-connection failures are still reported.
	 */
	private static boolean KeepAlive=false;
	public static String USER_URL;
	public static final long KEEP_ALIVE_DURATION =1000*60*5;

	public static String BASE_URL;
	private String PORT="8888";
	protected static final String LINE_END = "\r\n";
	protected static final String TWO_HYPHENS = "--";

	public static final String MODIFY_USERINFO = "modify_userinfo";//修改用户信息
	public static final String RETRIEVE_PWD = "retrieve_pwd";//重置密码
	public static final String QUERY_DEVICEINFO = "query_deviceinfo_multiple";//查询设备信息列表
	
	public static final String TERMINAL_TYPE_ANDROID_PHONE = "0";
	public static final String TERMINAL_TYPE_ANDROID_PAID = "1";
	
	public static final String APP_TYPE_BELLING = "0";
	public static final String APP_TYPE_CAMEVIEWS = "1";
	public static final String APP_TYPE_CLOUDVIEWS = "3";
	public static final String APP_TYPE_SMARTRETAIL = "4";

	/**
	 * Created once at class load and shared by every request. getBodyContentType and getBody must
	 * use the same value, or the server cannot split the parts.
	 */
	protected static final String boundary = UUID.randomUUID().toString();

	public static final String ERROR_SESSION_TIMEOUT = "996";


	private String mTag;
	
	private static HttpUtils mInstance;

	/**
	 * Synchronized so two threads cannot both create the instance. It resets the port to 8888 on
	 * every call, so a port set through setPort lasts only until the next getInstance.
	 */
	public static synchronized HttpUtils getInstance() {
		if (mInstance == null)
			mInstance = new HttpUtils();
		mInstance.setPort("8888");
		return mInstance;
	}

	private HttpUtils() {
	}

	/**
	 * Calling this after doInit redirects the newest request's callbacks. Requests started earlier
	 * keep their own arrays and still report to the listener they captured.
	 */
	public void setResposeListener(ResposeListener listener) {
		this.listener = listener;
		if (mCallback != null)
			mCallback[0] = listener;
	}

	private ResposeListener listener = null;

	// The listener of the newest request: set by setResposeListener after doInit.
	private ResposeListener[] mCallback;

	private RequestQueue mRequestQueue = null;
	
	public void doInit(final Map<String, String> params, Context context, String url) {

		// Each call overwrites the tag, so cancel() reaches only requests tagged with the latest
		// caller's class name.
		mTag = context.getClass().getSimpleName();
		// A one-element array lets the anonymous listeners read a slot that can still change after
		// this method returns.
		final ResposeListener[] callback = {listener};
		mCallback = callback;
		// Built once from the application context so the queue does not hold on to the first
		// caller's object.
		if (mRequestQueue == null)
			mRequestQueue = Volley
					.newRequestQueue(context.getApplicationContext());

		mJsonRequest request = new mJsonRequest(Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						if (callback[0] != null&&!KeepAlive)
							callback[0].onSuccess(jsonObject);
						GLog.I(TAG," "+jsonObject.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

						// error response data from server	
						GLog.I(TAG,"Response ErrorListener "+volleyError.toString());
						// Classifies the error by searching toString(), which for a Throwable
						// starts with the class name. A TimeoutError therefore gets this fixed
						// text as its message instead of details.
						if (volleyError.toString().indexOf("com.android.volley.TimeoutError")!=-1) {
							if (callback[0] != null)
								callback[0].onFailure(volleyError, "com.android.volley.TimeoutError");

						}else if (volleyError.toString().indexOf("com.android.volley.NoConnectionError")!=-1) {
							if(callback[0] !=null)
								callback[0].onFailure(volleyError,"com.android.volley.NoConnectionError");
						}else {

							// An error status with a body: the bytes are decoded with the platform
							// default charset and passed on as the message. A ParseError from
							// parseNetworkResponse has no networkResponse, so it takes the next
							// branch with its toString().
							if (volleyError.networkResponse != null) {
								byte[] htmlBodyBytes = volleyError.networkResponse.data;
								String errStr=new String(htmlBodyBytes);
								if(callback[0] !=null&&!KeepAlive)
									callback[0].onFailure(volleyError,errStr);
								GLog.I(TAG,errStr );
								GLog.I(TAG," volleyError "+volleyError.toString());
							} else if (callback[0] != null&&!KeepAlive) {
								callback[0].onFailure(volleyError, volleyError.toString());
							}
						}

					}
				}) {

			public String getBodyContentType() {
				return "multipart/form-data; boundary=" + boundary;
			}

			public RetryPolicy getRetryPolicy() {
				return super.getRetryPolicy();
			}

			@Override
			public void setRetryPolicy(RetryPolicy retryPolicy) {
				super.setRetryPolicy(retryPolicy);
			}

			@Override
			public byte[] getBody() {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();

				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				if (params != null) {
					Set<String> keys = params.keySet();

					Iterator<String> i = keys.iterator();
					while (i.hasNext()) {
						String key = i.next();
						pairs.add(new BasicNameValuePair(key, params.get(key)));
					}
				}

				int size = pairs.size();
				StringBuffer sb = new StringBuffer();
				// For params {a=1} and boundary B, this yields --B, then Content-Disposition:
				// form-data; name="a", then an empty line, then 1, then --B--, each line ending in
				// CRLF. Empty or null params give only the closing line, and a null value is
				// written as the text null.
				for (int i = 0; i < size; i++) {

					sb.append(TWO_HYPHENS).append(boundary).append(LINE_END);

					sb.append("Content-Disposition: form-data; name=\"").append(
							pairs.get(i).getName()).append("\"").append(
							LINE_END);
					sb.append(LINE_END);
					sb.append(pairs.get(i).getValue()).append(LINE_END);

				}

				sb.append(TWO_HYPHENS).append(boundary).append(TWO_HYPHENS)
						.append(LINE_END);

				try {
					bos.write(sb.toString().getBytes("utf-8"));

				} catch (IOException e) {

					e.printStackTrace();
				}
				return bos.toByteArray();
			}
		};

		// 5 second timeout, no retries
		request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0f));

		request.setTag(mTag);

		mRequestQueue.add(request);
	}

	private class mJsonRequest extends JsonObjectRequest {

		public mJsonRequest(int method, String url, JSONObject jsonRequest,
				Response.Listener<JSONObject> listener,
				Response.ErrorListener errorListener) {
			super(method, url, jsonRequest, listener, errorListener);
		}

		public mJsonRequest(String url, JSONObject jsonRequest,
				Response.Listener<JSONObject> listener,
				Response.ErrorListener errorListener) {
			super(url, jsonRequest, listener, errorListener);
		}

		@Override
		protected Response<JSONObject> parseNetworkResponse(
				NetworkResponse response) {
			Response response1;
			try {
				response.headers.put("HTTP.CONTENT_TYPE", "utf-8");
				// Decodes the body as UTF-8 whatever charset the server declares, and requires a
				// JSON object. An array or non-JSON text throws JSONException, which becomes a
				// ParseError that reaches the error listener.
				String jsonString = new String(response.data, "utf-8");
				response1 = Response.success(new JSONObject(jsonString),
						HttpHeaderParser.parseCacheHeaders(response));

			} catch (UnsupportedEncodingException e) {
				response1 = Response.error(new ParseError(e));

			} catch (JSONException je) {
				response1 = Response.error(new ParseError(je));
			}
			return response1;
		}

	}

	/**
	 * Port 80 maps the action to a path on the share. subdomain, and 8988 makes it the action
	 * query parameter of passenger_flow.cgi. Any other port, including the default 8888, makes it
	 * the action parameter of access.cgi.
	 */
	private String getUrl(String url) {
		String req;
		if (PORT.equalsIgnoreCase("80")) {
			req = "http://share."+MAIN_URL + ":" + PORT + "/" + url;
		} else if (PORT.equalsIgnoreCase("8988")) {
			req = "http://"+ MAIN_URL + ":" + PORT + "/passenger_flow.cgi?action=" + url;
		} else {
			req = "http://"+ MAIN_URL + ":" + PORT + "/access.cgi?action=" + url;
		}
		GLog.I(TAG,"getUrl(String url)  url="+req);
		
		return req;
	}

	public void setPort(String PORT) {
		this.PORT = PORT;
	}

	public interface ResposeListener {
		void onSuccess(JSONObject respose);

		void onFailure(VolleyError error,String msg);
	}

	/**
	 * Does nothing before the first doInit. Volley delivers no callback for a request it has
	 * cancelled.
	 */
	public void cancel() {
		if (mRequestQueue != null)
			mRequestQueue.cancelAll(mTag);

	}

}
