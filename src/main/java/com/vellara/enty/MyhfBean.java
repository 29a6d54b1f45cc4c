/*
 * Read-only; Gson sets the private fields from each plist entry, and MyhfAadapter reads them
 * through the getters.
 */
package com.vellara.enty;

/** A reply or comment: the avatar, the name, the text and the time. */
public class MyhfBean {
	private String tx;
	private String username;
	private String content;
	private String ctime;

	public String getTx() {
		return tx;
	}

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public String getCtime() {
		return ctime;
	}
}
