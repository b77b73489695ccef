/*
 * Adapts the library's JSON response handler to HttpRequestCallBack. Each success or failure is
 * forwarded with the tag given at construction, so one listener can tell requests apart.
 */
package com.ly.jwapp.utils.http;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class NetForJsonDataCallBack extends JsonHttpResponseHandler {

	private String tag;

	private HttpRequestCallBack callBack;

	/**
	 * callBack must not be null, since every success and failure override calls it directly.
	 */
	public NetForJsonDataCallBack(String tag, HttpRequestCallBack callBack) {
		this.tag = tag;
		this.callBack = callBack;
	}

	@Override
	public void onStart() {
		// 开始加载数据
		super.onStart();
	}

	/**
	 * super is not called, so the base class's finish handling does not run.
	 */
	@Override
	public void onFinish() {
		// 加载数据结束
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		// 加载数据成功
		callBack.onHttpSuccess(tag, response);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		// 加载数据成功
		callBack.onHttpSuccess(tag, responseString);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		// 加载数据成功
		callBack.onHttpSuccess(tag, response);
	}

	/**
	 * Both failure overrides drop the status code and the error body and pass on only the
	 * throwable. Failures with a JSONArray body have no override here and use the base class's
	 * handling.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		// 加载数据失败
		callBack.onHttpFailure(tag, throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {
		// 加载数据失败
		callBack.onHttpFailure(tag, throwable);
	}
}
