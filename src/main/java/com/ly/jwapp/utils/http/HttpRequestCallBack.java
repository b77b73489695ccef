/*
 * Receives a request's outcome with the caller's tag: one success overload per body kind, or the
 * failure's throwable.
 */
package com.ly.jwapp.utils.http;

import org.json.JSONArray;
import org.json.JSONObject;

public interface HttpRequestCallBack {

	public void onHttpSuccess(String tag, String response);
	
	public void onHttpSuccess(String tag, JSONObject response);
	
	public void onHttpSuccess(String tag, JSONArray response);
	
	public void onHttpFailure(String tag, Throwable throwable);
}
