/*
 * Shared string keys, role values, integer codes and a path fragment used across the app; all are
 * fixed literals, nothing is computed.
 */
package com.zalvevia.nfc;

public class Consts {
	/**
	 * Equal to the app's package name.
	 */
	public final static String 	KEY                 = "com.zalvevia.nfc";
	public final static String 	LOGIN_TYPE          = "login_type";
	public final static String 	LOGIN_NAME          = "login_name";
	public final static String 	PASSWORD            = "password";
	public final static String 	TENANT              = "tenant";
	public final static String 	USER_NAME           = "user_name";
	public final static String 	WORK_ADDRESS        = "work_address";
	public final static String 	WORK_X              = "work_x";
	public final static String 	WORK_Y              = "work_y";
	public final static String 	OFFLINE             = "offline";
	public final static String 	PARAMS              = "params";
	public final static String 	ROLE                = "role";
	/**
	 * The two role values are distinct short strings, so a stored role can be compared against
	 * each with equals.
	 */
	public final static String 	ROLE_ADMIN          = "role_a";
	public final static String 	ROLE_STAFF          = "role_s";
	public final static String 	EN_ID               = "en_id";
	public final static String 	BEGIN_DATE          = "begin_date";    	// 开始日期
	public final static String 	END_DATE            = "end_date";      	// 结束日期
	public final static String 	CONTENT             = "content";
	public final static String  	APP_CODE            = "ework_nfc";

	public final static String 	UN                  = "un";
	public final static String 	PW                  = "pw";
	public final static String 	EN                  = "en";
	public final static String 	LT                  = "lt";

	/**
	 * The three codes are 0, 1 and 2; they must stay distinct, or code that switches on them could
	 * not tell them apart.
	 */
	public static final int 	REQUEST_CODE_LOGIN  = 0;
	public static final int 	REQUEST_CODE_COMMIT_DATA = 1;			// 上传本地考勤数据
	public static final int 	QUERY_DATA          = 2;				// 查询网络数据
	/**
	 * Starts and ends with a slash, so a file name can be appended directly, while appending it
	 * after a string that already ends in a slash doubles the separator.
	 */
	public static final String        UPDATE_PATH = "/sizhou/nfc/update/";

	
}
