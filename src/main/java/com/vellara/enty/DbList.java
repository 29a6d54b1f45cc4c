/*
 * FinalDb row of cached JSON text; Util.find matches urllx, and getData returns the stored body.
 */
package com.vellara.enty;

/** A cached answer, kept under the key urllx. */
public class DbList {
	private String urllx;
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setUrllx(String urllx) {
		this.urllx = urllx;
	}
}
