/*
 * Result of JsonUtil.getMssagelist: the stat flag plus two maps keyed by requested name, which
 * hold only keys found in the answer, so absent keys read as null.
 */
package com.vellara.enty;

import java.util.Map;

public class MessageBean {
	private boolean stat;
	/** Each named key parsed to its type */
	private Map<String, Object> dataMap;
	/** Each named key's JSON text */
	private Map<String, String> dataMapstr;

	public MessageBean(boolean stat, Map<String, Object> dataMap,
			Map<String, String> dataMapstr) {
		this.stat = stat;
		this.dataMap = dataMap;
		this.dataMapstr = dataMapstr;
	}

	public boolean getStat() {
		return stat;
	}

	public Map<String, Object> getDataMap() {
		return dataMap;
	}

	public Map<String, String> getDataMapstr() {
		return dataMapstr;
	}
}
