/*
 * Setter-only holder for a favourite's cartoonid, mc, zxqs, gxsj and picture path; nothing in this
 * class reads the values back.
 */
package com.vellara.enty;

/** A favourite album. */
public class MyLoveBean {
	private String cartoonid;
	private String mc;
	private String zxqs;
	private String gxsj;
	private String img_url;

	public void setCartoonid(String cartoonid) {
		this.cartoonid = cartoonid;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public void setZxqs(String zxqs) {
		this.zxqs = zxqs;
	}

	public void setGxsj(String gxsj) {
		this.gxsj = gxsj;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
