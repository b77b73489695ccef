/*
 * Action strings for broadcasts that announce whether connecting to the server failed or
 * succeeded.
 */
package com.ly.jwapp.variables;

public class BroadCastActionVarible {

	/** 连接服务器失败 */
	public static final String CONNECT_SERVER_FAILED = "com.ly.jwapp.connect.server.failed";

	/** 连接服务器成功 */
	public static final String CONNECT_SERVER_SUCCESS = "com.ly.jwapp.connect.server.success";
	
}
