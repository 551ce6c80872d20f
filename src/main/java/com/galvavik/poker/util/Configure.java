/*
 * Fixed connection and endpoint settings: the XMPP host and port, test-mode switches, the subject
 * of server push messages, payment and recharge paths, and the test and production base URIs.
 */
package com.galvavik.poker.util;

/**
 * 常量 定义类
 */

public class Configure {
	
	public static final String OPENFIRE_URL = "192.168.83.88";
	public static final int OPENFIRE_SPOT = 5222;
	
	public static final boolean IS_TEST_CONNECT = false;
	public static final boolean IS_TEST_PAY_CONNECT = false;
	//推服务器的消息广播标题
	public static final String SERVER_SUBJECT_GAME_PUSH = "com:galvavik:server:push";
	
	
	public static final String URL_SEND_ORDERID = "productAction!cashPayProduct";
	
	
	public static final String RECHARGE_HOST_URL = "http://192.168.83.34/inf/";
	/**
	 * Unlike the other constants, these three are not final, so code can reassign them at runtime.
	 */
	public static String RECHARGE_URL = "serv_android_recharge.php";
	public static String GET_RECHARGE_RESULT_URL = "serv_get_androidrecharge_result.php";
	public static String GET_RECHARGE_VALUES = "serv_getandroid_rechargelist.php";
	
	
	public static final String SERVER_URI_TEST = "http://192.168.83.88:8080/showluck/showluck/";
	public static final String SERVER_URI_PRODUCTION = "http://push.example/app/";
	
}
