/*
 * Gson fills the fields; ImageAdapter shows the name and picture and forwards all three.
 */
package com.vellara.enty;

/** A recommended album. */
public class Recommod {
	private String mhid;
	private String mhmc;
	private String img_url;

	public String getMhid() {
		return mhid;
	}

	public String getMhmc() {
		return mhmc;
	}

	public String getImg_url() {
		return img_url;
	}
}
