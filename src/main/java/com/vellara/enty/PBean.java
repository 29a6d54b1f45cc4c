/*
 * Gson fills pic from each dlist entry; Util collects the paths.
 */
package com.vellara.enty;

/** A picture of an album. */
public class PBean {
	private String pic;

	public String getPic() {
		return pic;
	}
}
