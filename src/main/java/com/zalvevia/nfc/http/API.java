/*
 * Holds the server addresses as constants built by appending a path to BASE_URL.
 */
package com.zalvevia.nfc.http;

/**
 * The server's addresses. BASE_URL is the one place that names the server.
 */
public class API {

	public static final String BASE_URL = "http://localhost:8080/";

	public static final String LOGIN_URL = BASE_URL + "login";
	public static final String CHECK_URL = BASE_URL + "check";
	public static final String GET_STAFF_LIST = BASE_URL + "staff/list";
	public static final String BUNDLE_CARD = BASE_URL + "staff/bundle";
	public static final String UNBUNDLE_CARD = BASE_URL + "staff/unbundle";
	public static final String QUERY_CHECK_URL = BASE_URL + "check/query";
	public static final String COMMIT_FEEDBACK_URL = BASE_URL + "feedback";

	/**
	 * For example, version code 3 and app code "abc" give BASE_URL followed by
	 * app/update?version_code=3&app_code=abc, with appCode appended unchanged.
	 */
	public static String UPDATE_APP_URL(int versionCode, String appCode) {
		return BASE_URL + "app/update?version_code=" + versionCode + "&app_code=" + appCode;
	}
}
