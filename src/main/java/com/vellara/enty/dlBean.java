/*
 * Serializable pair of album id and topic id, with getters only.
 */
package com.vellara.enty;

import java.io.Serializable;

public class dlBean implements Serializable {
	private String cartoonid;
	private String topicId;

	public String getCartoonid() {
		return cartoonid;
	}

	public String getTopicId() {
		return topicId;
	}
}
