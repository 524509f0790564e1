/*
 * Shared public statics: fixed integer IDs for buttons on each screen, plus runtime strings and a
 * download flag that any code may overwrite.
 */
package com.briteren.witfence;

public class StaticID {
	
	//SDK 버전
	public static String SDK_VERSION = "1.4";
		
	//-- 각 페이지의 ID값
	//팝업창 버튼
	public static int POPUP_CLOSE = 10000;
	/**
	 * IDs go up by one within a screen, and the ten-thousands digit tells the screens apart.
	 */
	public static int POPUP_COUPON = 10001;
	//정보 화면 버튼
	public static int INFO_PLUS = 20000;
	public static int INFO_SETTING = 20001;
	public static int INFO_COUPON = 20002;
	public static int INFO_DELETE = 20003;
	//나의 쿠폰함 버튼
	public static int MYCOUPON_CLOSE = 30000;
	public static int MYCOUPON_SETTING = 30001;
	public static int MYCOUPON_POPULARITY = 30002;
	public static int MYCOUPON_DELETE = 30003;
	//인기쿠폰 버튼
	public static int POPULARITY_CLOSE = 40000;
	public static int POPULARITY_SETTING = 40001;
	public static int POPULARITY_MYCOUPON = 40002;
	
	/**
	 * These start empty or false; WitFence fills APP_PACKAGE when it is constructed.
	 */
	public static String APPCODE = "";
	public static String APP_PACKAGE = "";
	public static String POPUP_TIME = "";
	public static String POPUP_ALARM = "";
	public static boolean END_DOWNLOAD = false;
}
