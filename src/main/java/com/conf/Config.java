/*
 * Keys under which settings sit in the default shared preferences; Util reads ggvisable, dlname
 * and dlpasswd through SharedPreferencesUtil.
 */
package com.conf;

/** Names of the stored settings. */
public class Config {
	/** Prefix of the picture paths */
	public static final String img_host = "img_host";
	/** "true" when ads are on */
	public static final String ggvisable = "ggvisable";
	/** The stored login */
	public static final String dlname = "dlname";
	public static final String dlpasswd = "dlpasswd";
}
