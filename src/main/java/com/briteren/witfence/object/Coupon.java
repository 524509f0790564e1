/*
 * Holds one coupon record as five mutable fields: two integer ids, fid and nid, and three strings,
 * regdate, noticoupon and notidetailimg1. Getters return fields unchanged and setters store
 * arguments without checks, so unset strings stay null and ints zero.
 */
package com.briteren.witfence.object;

public class Coupon {
	private int fid;
	private int nid;
	private String regdate;
	private String noticoupon;
	private String notidetailimg1;

	public int getFid() {
		return fid;
	}

	public int getNid() {
		return nid;
	}

	public String getNoticoupon() {
		return noticoupon;
	}

	public String getNotidetailimg1() {
		return notidetailimg1;
	}

	public String getRegdate() {
		return regdate;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public void setNid(int nid) {
		this.nid = nid;
	}

	public void setNoticoupon(String noticoupon) {
		this.noticoupon = noticoupon;
	}

	public void setNotidetailimg1(String notidetailimg1) {
		this.notidetailimg1 = notidetailimg1;
	}

	public void setRegdate(String regdate) {
		this.regdate = regdate;
	}

}
