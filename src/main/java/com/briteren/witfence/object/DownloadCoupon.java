/*
 * Holds one downloaded notice: the fence id, the notice id, the notice type and the coupon image
 * file name.
 */
package com.briteren.witfence.object;

/**
 * One coupondetail row: the coupon image (notiimg) and notice type of a fence's notice. Plain data
 * holder; no setter checks its input.
 */
public class DownloadCoupon {
	private int fid;
	private int nid;
	/**
	 * The tests treat "D" as a once-a-day notice and other values such as "W" as once in seven
	 * days.
	 */
	private String notitype;
	private String notiimg;

	public int getFid() {
		return fid;
	}

	public int getNid() {
		return nid;
	}

	public String getNotiimg() {
		return notiimg;
	}

	public String getNotitype() {
		return notitype;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public void setNotiimg(String notiimg) {
		this.notiimg = notiimg;
	}

	public void setNotitype(String notitype) {
		this.notitype = notitype;
	}

}
