package com.ly.jwapp.utils.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.HttpEntity;

public class AsyncHttp {

	// 创建异步请求客户端
	public static AsyncHttpClient client = new AsyncHttpClient();
	static {
		client.setTimeout(10 * 1000);
		// 网址的参数已由调用者编码，不再解码重编
		client.setURLEncodingEnabled(false);
	}

	/**
	 * get请求
	 * 
	 * @param url
	 * @param cb
	 */
	public static void ClientGet(String url, NetForJsonDataCallBack cb) {
		client.get(url, cb);
	}

	/**
	 * get 请求
	 * 
	 * @param url
	 * @param params
	 * @param cb
	 */
	public static void ClientGet(String url, RequestParams params,
			NetForJsonDataCallBack cb) {
		client.get(url, params, cb);
	}

	/**
	 * post
	 * 
	 * @param url
	 * @param params
	 * @param cb
	 */
	public static void ClientPost(String url, RequestParams params,
			NetForJsonDataCallBack cb) {
		client.post(url, params, cb);
	}

	/**
	 * post
	 * 
	 * @param context
	 * @param url
	 * @param entity
	 * @param contentType
	 * @param cb
	 */
	public static void ClientPost(Context context, String url,
			HttpEntity entity, String contentType, NetForJsonDataCallBack cb) {
		client.post(context, url, entity, contentType, cb);
	}

	/**
	 * post
	 * 
	 * @param url
	 * @param cb
	 */
	public static void ClientPost(String url, NetForJsonDataCallBack cb) {
		client.post(url, cb);
	}

	/**
	 * put
	 * 
	 * @param context
	 * @param url
	 * @param entity
	 * @param contentType
	 * @param cb
	 */
	public static void ClientPut(Context context, String url,
			HttpEntity entity, String contentType, NetForJsonDataCallBack cb) {
		client.put(context, url, entity, contentType, cb);
	}

	public static void ClientPost(Context context, String url,
			HttpEntity entity, String contentType, TextHttpResponseHandler cb) {
		client.post(context, url, entity, contentType, cb);
	}

	public static void ClientPut(RequestParams params, String url,
			NetForJsonDataCallBack cb) {
		client.put(url, params, cb);
	}
}
