/*
 * Serializable wrapper for a string map, so the map travels as a single intent extra.
 */
package com.vellara.enty;

import java.io.Serializable;
import java.util.HashMap;

public class Data implements Serializable {
	private HashMap<String, String> data;

	public HashMap<String, String> getData() {
		return data;
	}

	public void setData(HashMap<String, String> data) {
		this.data = data;
	}
}
