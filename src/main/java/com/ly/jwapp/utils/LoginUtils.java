/*
 * Sends the login request through the shared async HTTP client. When the JSON reply reports
 * success, it stores the password, account, user type, profile JSON and a logged-in flag in
 * preferences, then tells the listener. Build it with a Context, because the success path reads
 * preferences through the context field, which the no-argument constructor leaves null. Results go
 * only to the listener passed to onLogin.
 */
package com.ly.jwapp.utils;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.RequestParams;
import com.ly.jwapp.utils.globalvariable.HttpVarible;
import com.ly.jwapp.utils.http.AsyncHttp;
import com.ly.jwapp.utils.http.HttpRequestCallBack;
import com.ly.jwapp.utils.http.NetForJsonDataCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {

	private Context context;

	public LoginUtils() {

	}

	public LoginUtils(Context context) {
		this.context = context;
	}

	/**
	 * 设置登录成功或失败的监听
	 * 
	 * @param onLoginListener
	 */
	public void setOnLoginListener(OnLoginListener onLoginListener) {
		this.onLoginListener = onLoginListener;
	}

	public interface OnLoginListener {
		public void loginSuccess();

		public void loginFailed(String errorMsg);
	}

	private OnLoginListener onLoginListener;

	public void onLogin(final String account, final String password,
			final OnLoginListener listener) {
		// Both values are percent-encoded here because AsyncHttp turns off its own URL encoding.
		// The same credentials are also sent as the userid and password request parameters.
		String login_url = HttpVarible.LOGIN_URL + "?username=" + Uri.encode(account)
				+ "&userpwd=" + Uri.encode(password);
		RequestParams params = new RequestParams();
		params.put("userid", account);
		params.put("password", password);
		AsyncHttp.ClientGet(login_url, params, new NetForJsonDataCallBack(
				"login", new HttpRequestCallBack() {

					@Override
					public void onHttpSuccess(String tag, String response) {
					}

					@Override
					public void onHttpSuccess(String tag, JSONObject response) {
						try {
							// If "success" is missing or is not a boolean, this throws
							// JSONException, and the outer catch reports it through loginFailed.
							boolean success = response.getBoolean("success");
							if (success) {
								// 登录成功
								try {
									JSONArray result = response
											.getJSONArray("result");
									SharedPreferencesUtils sharePre = SharedPreferencesUtils
											.getInstances(context);
									// Only the first element of result is read. A userType of "0"
									// takes the account from xsjbxxBean.xh, and "1" takes it from
									// jsjbxxBean.jgh. Any other value leaves account and userBean
									// as empty strings.
									String userType = result.getJSONObject(0)
											.getString("userType");
									String account = "";
									String userBean = "";
									if ("0".equals(userType)) {
										JSONObject jsonObject = result
												.getJSONObject(0)
												.getJSONObject("xsjbxxBean");
										account = jsonObject.getString("xh");
										userBean = jsonObject.toString();
									} else if ("1".equals(userType)) {
										JSONObject jsonObject = result
												.getJSONObject(0)
												.getJSONObject("jsjbxxBean");
										account = jsonObject.getString("jgh");
										userBean = jsonObject.toString();
									}
									// What is stored is the password the user typed,
									// Base64-encoded, not any value from the reply.
									String miwen = Base64Utils
											.encryptBASE64(password.getBytes());
									sharePre.putString(UserInfoUtils.PASSWORD,
											miwen);
									sharePre.putString(UserInfoUtils.ACCOUNT,
											account);
									// A non-numeric userType throws NumberFormatException here,
									// which the catch below turns into loginFailed.
									sharePre.putInt(UserInfoUtils.USER_TYPE,
											Integer.valueOf(userType));
									sharePre.putString(UserInfoUtils.USER_BEAN,
											userBean);
									// The flag is written last. If an earlier step throws, the
									// flag stays unset, but any values already put before the
									// throw remain.
									sharePre.putBoolean(
											UserInfoUtils.IS_SUCCESS_LOGIN_KEY,
											true);
									if (listener != null) {
										listener.loginSuccess();
									}
								} catch (Exception e) {
									e.printStackTrace();
									if (listener != null) {
										listener.loginFailed(e.getMessage());
									}
								}
							} else {
								// 登陆失败
								String msg = response.getString("result");
								if (listener != null) {
									listener.loginFailed(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (listener != null) {
								listener.loginFailed(e.getMessage());
							}
						}
					}

					@Override
					public void onHttpSuccess(String tag, JSONArray response) {
					}

					// Network or HTTP errors pass on only the throwable's message, which may be
					// null.
					@Override
					public void onHttpFailure(String tag, Throwable throwable) {
						if (listener != null) {
							listener.loginFailed(throwable.getMessage());
						}
					}

				}));
	}
}
