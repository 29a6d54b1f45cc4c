/*
 * Reading-history record saved through FinalDb into the ZjlaBean table of afinal.db. The closing
 * test expects one row per cartoonid, with tps holding the picture count and viewpage the index of
 * the page shown. Only cartoonid has a getter.
 */
package com.vellara.enty;

/** A reading-history row. */
public class ZjlaBean {
	private String cartoonid;
	private String mc;
	private String ctime;
	private String zxqs;
	private String url;
	private String tps;
	private String startpage;
	private String viewpage;

	public String getCartoonid() {
		return cartoonid;
	}

	public void setCartoonid(String cartoonid) {
		this.cartoonid = cartoonid;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setZxqs(String zxqs) {
		this.zxqs = zxqs;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTps(String tps) {
		this.tps = tps;
	}

	public void setStartpage(String startpage) {
		this.startpage = startpage;
	}

	public void setViewpage(String viewpage) {
		this.viewpage = viewpage;
	}
}
