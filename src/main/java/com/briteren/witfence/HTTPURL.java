/*
 * Holds the server endpoint addresses used by the app. Each one appends a path to the API base,
 * which the witfence.api system property can override.
 */
package com.briteren.witfence;

public class HTTPURL {
	/**
	 * Static fields initialize once, in textual order, so each endpoint below copies API's value
	 * at class load; reassigning API later leaves them unchanged.
	 */
	public static String API = System.getProperty("witfence.api", "http://203.0.113.10/geo/");		// api
	
	public static String GET_GEOFENCE = API + "geofence/fence.php";
	/**
	 * Endpoints ending in = or ? expect the caller to append the value, as onCreate appends nid to
	 * DETAIL.
	 */
	public static String DETAIL = API + "geofence/notice.php?nid=";
	public static String POPUP = API + "geofence/popup.php?fid=";
	public static String POPULAR = API + "geofence/popularcoupon.php";
	public static String GET_NID = API + "geofence/knownid.php";
	public static String STATDOWN = API + "geofence/statdown.php?nid=";
	public static String SETTING = API + "geofence/setting.php?setting=";
	public static String INIT = API + "geofence/init.php?";
	public static String INSTALL = API + "geofence/install.php?";
	public static String GET_LIST = API + "geofence/get_list.php?";
	public static String GET_POPUP = API + "geofence/popup.php";
	public static String CLAUSE = API + "geofence/clause.php";
}
