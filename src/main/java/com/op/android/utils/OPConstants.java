/*
 * Holds the string constants shared across the library. The first group is final: fixed key names,
 * redirect addresses and similar values. The second group is static but not final, so any code can
 * reassign it at runtime and every reader sees the last value stored.
 */
package com.op.android.utils;

/**
 * The Class OPConstants.
 */
public class OPConstants {
	
	public static final String STARTUP_MSG = "STARTUP_MSG";
	public static final String CREDENTIALS = "CREDENTIALS";
	public static final String HTML = "HTML";
	public static final String HTML_DECODED = "HTML_DECODED";
	public static final String RESPONSE = "RESPONSE";
	public static final String PAY_DATA = "PAY_DATA";
	/**
	 * The stored value is spelled differently from the constant's name, so lookups must go through
	 * this constant rather than a literal copied from the name.
	 */
	public static final String CARD_WITH_HIDDEN_CVC = "CRD_WITH_HIDDEN_CVC";
	public static final String CARD_WITH_OPTIONAL_CVC = "CRD_WITH_OPTIONAL_CVC";
	public static final String RESULT_3D_SEC = "RESULT_3D_SEC";
	public static final String MODE_WEB_AUTH = "MODE_WEB_AUTH";
	public static final String MODE_WEB_VIEW = "MODE_WEB_VIEW";
	public static final String CARDS = "CARDS";
	/**
	 * These three redirect addresses share one custom scheme and differ only in their last path
	 * segment.
	 */
	public static final String ACCEPTURL = "paylib://redirect/accept";
	public static final String DECLINEURL = "paylib://redirect/decline";
	public static final String EXCEPTIONURL = "paylib://redirect/exception";
	public static final String RESULT_WEB_AUTH = "RESULT_WEB_AUTH";
	public static final String KEY_CHARSET = "key_charset";
	public static final String EXTRA_VISUAL_MASTER = "VISUAL_MASTER";

	/**
	 * Unlike the fields above, these are not final. Changing one at runtime affects every later
	 * reader in the process.
	 */
	public static String URL_TEST = "https://secure.ogone.com/ncol/test/";
	public static String URL_PROD = "https://secure.ogone.com/ncol/prod/";
	public static String SERVICE_PATH_ORDER_REQUEST = "orderdirect.asp";
	public static String SERVICE_PATH_ORDER_INFO = "querydirect.asp";
	public static String SERVICE_PATH_ALIAS_GATEWAY = "alias_gateway.asp";
	public static String PAYMENT_SELECTION_TYPE = "PAY_SEL_TYPE";
	public static String PAYMENT_SELECTION_BRAND = "PAY_SEL_BRAND";
	public static String BLZ_SEPARATOR = "BLZ";
}
