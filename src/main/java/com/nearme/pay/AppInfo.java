/*
 * Global settings that RequestModel reads at construction; it throws if PARTNER_ID is null or of
 * length zero, so these must be assigned before any request is built.
 */
package com.nearme.pay;

public class AppInfo {

	public static String RSA_PRIVATE_KEY = "";
	public static String PARTNER_ID = "";

	public static String NOTIFY_URL = "";
}
