/*
 * Sends the app's API requests through xUtils. Every request gets the same device, version and
 * build body fields, JSON and gzip headers, and a host rewrite through apiUrl just before it is
 * sent. postWithSsl and download also attach the stored token and a socket factory built by
 * SslUtils, and they send nothing when no SSL context can be made. postWithSsl wraps the caller's
 * callback in MessageCallback, which passes each body through parseResponse (plain JSON or
 * AES-decoded) and routes on status: 100 hands the data on, 102 clears the login and opens the
 * login screen, and anything else shows the server's error message.
 */
package com.telvitix.app.http;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.telvitix.app.activity.LoginActivity;
import com.telvitix.app.base.ApiResult;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.encrypt.AESEncrypt;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.SslUtils;
import com.telvitix.app.utils.ToastHelper;

import java.io.File;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class HttpHelper {
	private HttpHelper() {
	}

	private static final String TAG = "Messager";

	private static SSLContext sslContext = null;

	/**
	 * The one host setting: with the system property "telvitix.apiHost" (e.g. http://127.0.0.1:8080)
	 * a request goes to that host with its own path and query. Unset, the URL stays as written.
	 */
	public static String apiUrl(String url) {
		String host = System.getProperty("telvitix.apiHost");
		// The anchored regex matches only a leading http or https scheme plus the host up to the
		// first slash, so path and query are kept. A URL that does not start with a scheme has no
		// match and comes back unchanged.
		return host == null || url == null ? url : url.replaceFirst("^https?://[^/]+", host);
	}

	// plain post without token, SSL setup or response handling
	public static  Callback.Cancelable post2(RequestParams params,
									final Callback.CommonCallback<String> callback) {
		params.addBodyParameter("device", "3");
		params.addBodyParameter("version", "1.1.0");
		params.addBodyParameter("build", String.valueOf(2));
		params.addHeader("accept", "application/json");
		params.addHeader("Accept-Encoding", "gzip");
		// The callback receives the raw response body: no decryption, status routing or error
		// toast happens on this path.
		params.setUri(apiUrl(params.getUri()));
		Callback.Cancelable cancelable = x.http().post(params, callback);
		return cancelable;
	}

	// encrypted post
	public static  Callback.Cancelable postWithSsl(RequestParams params,
			final Callback.CommonCallback<String> callback) {
		Log.d("params",params.toString());
		// The token is added only when one is stored; without it the request still goes out, just
		// without tk.
		if (BaseApplication.getToken2() != null)
			params.addBodyParameter("tk", BaseApplication.getToken2());
		params.addBodyParameter("device", "3");
		params.addBodyParameter("version", "1.1.0");
		params.addBodyParameter("build", String.valueOf(2));
		params.addHeader("accept", "application/json");
		params.addHeader("Accept-Encoding", "gzip");
		Callback.Cancelable cancelable = null;

		// A new context is built on every call from the application context.
		SSLContext sslContext = SslUtils
				.createSslContext(BaseApplication.appContext);
		// With no context the method returns null and sends nothing, so callers must allow a null
		// Cancelable and their callback never fires.
		if (sslContext != null) {
			params.setSslSocketFactory(sslContext.getSocketFactory());
			// Wrapping routes the caller's callback through parseResponse and the status handling
			// below.
			MessageCallback msgCallBack = new MessageCallback(callback);
			params.setUri(apiUrl(params.getUri()));
			cancelable = x.http().post(params, msgCallBack);
		} else
			return null;

		return cancelable;
	}

	public static void download(final RequestParams params,
								final Callback.CommonCallback<File> callback) {
		if (BaseApplication.getToken2() != null) {
			params.addBodyParameter("tk", BaseApplication.getToken2());
		}
		params.addBodyParameter("device", "3");
		params.addBodyParameter("version", "1.1.0");
		params.addBodyParameter("build", String.valueOf(2));
		params.addHeader("accept", "application/json");
		params.addHeader("Accept-Encoding", "gzip");
			SSLContext sslContext = SslUtils
					.createSslContext(BaseApplication.appContext);
			// If no context can be built the download is dropped and the callback is never
			// invoked.
			if (sslContext == null)
				return;
			params.setSslSocketFactory(sslContext.getSocketFactory());
			params.setUri(apiUrl(params.getUri()));
			// The file callback is passed directly, so downloads get none of MessageCallback's
			// status handling or toasts.
			x.http().get(params, callback);
	}

	/**
	 * Chainable RequestParams: each add returns this, so body fields and query-string fields can
	 * be built in one expression before handing the object to the helpers above.
	 */
	public static class ParamsBuilder extends RequestParams {
		public ParamsBuilder addPostParam(String key, String value) {
			this.addBodyParameter(key, value);
			return this;
		}

		public ParamsBuilder addGetParam(String key, String value) {
			this.addQueryStringParameter(key, value);
			return this;
		}
	}

	/**
	 * Sits between xUtils and the caller's callback. Every forward checks for null, so a null
	 * wrapped callback is allowed.
	 */
	public static class MessageCallback implements
			Callback.CommonCallback<String> {
		private Callback.CommonCallback<String> callback;

		public MessageCallback(Callback.CommonCallback<String> msgCallBack) {
			this.callback = msgCallBack;
		}

		@Override
		public void onError(Throwable throwable, boolean isOnCallback) {
			// Every transport failure shows a toast before it is forwarded, so callers get the
			// toast without raising their own.
			ToastHelper.getInstance().showCustomToast("网络连接失败!");
			if(callback!=null)
			callback.onError(throwable, isOnCallback);
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
			if(callback!=null)
			callback.onCancelled(cex);
		}

		@Override
		public void onFinished() {
			if(callback!=null)
			callback.onFinished();
		}

		@Override
		public void onSuccess(String result) {
			// parseResponse always returns an object, even when parsing fails, so the fields below
			// can be read without a null check.
			ApiResult rspObj = parseResponse(result);

			if(!TextUtils.isEmpty(rspObj.getData()))
				Log.d("MESSAGE",rspObj.getData());
			// On status 102 the login is cleared only when a top activity exists, and the wrapped
			// callback receives nothing at all.
			if (102 == rspObj.getStatus()) {
				// clear the login state and return to the login screen
				Activity activity = BaseActivity.getOnTopActivity();
				if (activity != null) {
					BaseApplication.setUser(null);
					AppPrefs.saveUser(null);
					BaseApplication.setToken(null);
					AppPrefs.saveToken(null);
					Intent intent = new Intent(activity, LoginActivity.class);
					// CLEAR_TASK together with NEW_TASK replaces the whole back stack with the
					// login screen, so Back cannot return to screens from the dropped session.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					activity.finish();
				}
			} else if (100 == rspObj.getStatus()) {
				// success: hand the data on to the wrapped callback
				if(callback!=null)
				callback.onSuccess(rspObj.getData());
			} else {
				// Other statuses reach the caller only through HttpCallback.onOtherStatus, and
				// only when an error message is present; a plain callback gets no onSuccess either
				// way.
				if (!TextUtils.isEmpty(rspObj.getErrorMsg())) {
					ToastHelper.getInstance().showCustomToast(rspObj.getErrorMsg());
					Log.e("http-error",rspObj.getErrorMsg());
					if(callback instanceof HttpCallback)
						((HttpCallback)callback).onOtherStatus(rspObj.getErrorMsg());
				}
			}
		}
	}

	/**
	 * Text that does not parse as a JSON object is AES-decoded first. On a JSONException the
	 * status is forced to 101 and errorMsg and data are retried; for example, a decode result that
	 * is not JSON still yields status 101. Any other throwable leaves the result only partly
	 * filled.
	 */
	public static ApiResult parseResponse(String json) {
		ApiResult rspObj = new ApiResult();
		JSONObject resultData = null;
		try {
			if (isValidJson(json))
				resultData = new JSONObject(json);
			else {
				// responses that are not plain JSON are AES encrypted
				resultData = new JSONObject(AESEncrypt.decode(
						AppPrefs.getAppContext(),
						json));
			}
			rspObj.setStatus(resultData.getInt("status"));
			rspObj.setErrorMsg(resultData.getString("errorMsg"));
			// data is stored as its string form, so a nested object or array reaches the callback
			// as JSON text that must be parsed again.
			rspObj.setData(resultData.get("data").toString());
		} catch (JSONException e) {
			try {
				e.printStackTrace();
				rspObj.setStatus(101);
				rspObj.setErrorMsg(resultData.getString("errorMsg"));
				rspObj.setData(resultData.get("data").toString());
			} catch (Throwable t) {
			}
		} catch (Throwable t) {
		}
		return rspObj;
	}

	/**
	 * Returns true only when the text parses as a JSON object; a JSON array, for instance, gives
	 * false.
	 */
	public static boolean isValidJson(String json) {
		boolean valid = false;
		try {
			new JSONObject(json);
			valid = true;
		} catch (JSONException e) {
		}
		return valid;
	}
}
