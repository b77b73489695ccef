/*
 * Server endpoints as constants, each made by appending a path to COMMON_HOST. They are static
 * finals set once at class load, so a jwapp.host value set after that has no effect. The default
 * host ends in "/" and the paths have no leading slash, so an override must end in "/" too. Page
 * addresses end in "?username=", so callers append the account.
 */
package com.ly.jwapp.utils.globalvariable;

public class HttpVarible {

	/** 服务器地址：系统属性 jwapp.host 可另指 */
	public static final String COMMON_HOST = System.getProperty("jwapp.host", "http://10.255.1.206:7001/");
	/** 登录地址 */
	public static final String LOGIN_URL = COMMON_HOST + "JwglxtApp/loginservlet";

	/** 修改密码地址 */
	public static final String MODIFY_PASSWORD_URL = COMMON_HOST + "JwglxtApp/modifyPassword";

	/** 登录密码恢复默认密码 */
	public static final String RESET_PASSWORD_URL = COMMON_HOST + "JwglxtApp/modifyDefaultPasswordServlet";

	/** 扫码登录地址 */
	public static final String SCAN_LOGIN_URL = COMMON_HOST + "lyjwxtyi/appSaoMa";

	/** 首页信息网页学生 */
	public static final String HOME_INFO_STUDENT_URL = COMMON_HOST + "JwglxtMobileApp/indexS.html?username=";

	/** 首页信息网页教师 */
	public static final String HOME_INFO_TEACHER_URL = COMMON_HOST + "JwglxtMobileApp/indexT.html?username=";

	/** 上课安排网页 -学生*/
	public static final String SCHEDULE_INFO_STUDENT_URL = COMMON_HOST + "JwglxtMobileApp/student/schedule.html?username=";

	/** 上课安排网页 - 教师*/
	public static final String SCHEDULE_INFO_TEACHER_URL = COMMON_HOST + "JwglxtMobileApp/teacher/schedule.html?username=";

	/** 修改身份证号码或者手机号码*/
	public static final String MODIFY_VACARD = COMMON_HOST + "JwglxtApp/modifyPhoneOrIDcard";
}
