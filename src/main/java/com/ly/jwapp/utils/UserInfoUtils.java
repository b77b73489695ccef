/*
 * Preference key names under which LoginUtils saves the login result; readers must use the same
 * keys to get those values back.
 */
package com.ly.jwapp.utils;

public class UserInfoUtils {

	/** 是否登录成功 */
	public static final String IS_SUCCESS_LOGIN_KEY = "is_success_login_key";

	/** 用户类型 */
	public static final String USER_TYPE = "user_type";

	/** 密码 */
	public static final String PASSWORD = "password";

	/** 账号 */
	public static final String ACCOUNT = "account";

	/** 用户信息 */
	public static final String USER_BEAN = "user_bean";
}
