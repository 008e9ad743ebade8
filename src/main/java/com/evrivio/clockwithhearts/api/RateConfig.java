/*
 * Mutable holder of eighteen int identifiers, read and written only through plain getter and
 * setter pairs. No method validates, converts or derives anything: each getter returns exactly the
 * last value its setter stored. A field that was never set reads as 0, Java's int default, so a
 * caller can't tell an unset id from one set to 0. Every id a caller later reads must therefore be
 * set first.
 */
package com.evrivio.clockwithhearts.api;

public class RateConfig {
	private int rateLayoutId;
	
	/**
	 * The up and down ids are stored separately and nothing ties them together, so each must be
	 * set on its own.
	 */
	private int scaleLayoutUpId;
	private int scaleLayoutDownId;
	
	/**
	 * Four of these six (likeYes, likeNo, rateGo, rateNo) also have a matching ...StringId field
	 * further down. The two are stored independently, so setting one never fills the other.
	 */
	private int doYouLikeItId;
	private int likeYes;
	private int likeNo;
	private int rateGo;
	private int rateNo;
	private int rateIt;
	
	/**
	 * Kept as a plain int like every other field; the class never turns it into a URL itself.
	 */
	private int googlePlayDevUrlId;
	
	/**
	 * Two separate ids with the same shape; setting one leaves the other at its current value.
	 */
	private int samsungThemeUrlId;
	private int samsungDevUrlId;
	
	/**
	 * Two numbered ids held side by side with no relation enforced between them.
	 */
	private int googlePlusOneRate1Id;
	private int googlePlusOneRate2Id;
	
	/**
	 * Counterparts to likeYes, likeNo, rateGo and rateNo above; rateIt has no such counterpart.
	 */
	private int likeYesStringId;
	private int likeNoStringId;
	private int rateGoStringId;
	private int rateNoStringId;
	
	public int getRateLayoutId() {
		return rateLayoutId;
	}
	public void setRateLayoutId(int rateLayoutId) {
		this.rateLayoutId = rateLayoutId;
	}
	public int getScaleLayoutUpId() {
		return scaleLayoutUpId;
	}
	public void setScaleLayoutUpId(int scaleLayoutUpId) {
		this.scaleLayoutUpId = scaleLayoutUpId;
	}
	public int getScaleLayoutDownId() {
		return scaleLayoutDownId;
	}
	public void setScaleLayoutDownId(int scaleLayoutDownId) {
		this.scaleLayoutDownId = scaleLayoutDownId;
	}
	public int getDoYouLikeItId() {
		return doYouLikeItId;
	}
	public void setDoYouLikeItId(int doYouLikeItId) {
		this.doYouLikeItId = doYouLikeItId;
	}
	public int getLikeYes() {
		return likeYes;
	}
	public void setLikeYes(int likeYes) {
		this.likeYes = likeYes;
	}
	public int getLikeNo() {
		return likeNo;
	}
	public void setLikeNo(int likeNo) {
		this.likeNo = likeNo;
	}
	public int getRateGo() {
		return rateGo;
	}
	public void setRateGo(int rateGo) {
		this.rateGo = rateGo;
	}
	public int getRateNo() {
		return rateNo;
	}
	public void setRateNo(int rateNo) {
		this.rateNo = rateNo;
	}
	public int getRateIt() {
		return rateIt;
	}
	public void setRateIt(int rateIt) {
		this.rateIt = rateIt;
	}
	
	public int getGooglePlayDevUrlId() {
		return googlePlayDevUrlId;
	}
	public void setGooglePlayDevUrlId(int googlePlayDevUrlId) {
		this.googlePlayDevUrlId = googlePlayDevUrlId;
	}
	public int getSamsungThemeUrlId() {
		return samsungThemeUrlId;
	}
	public void setSamsungThemeUrlId(int samsungThemeUrlId) {
		this.samsungThemeUrlId = samsungThemeUrlId;
	}
	public int getSamsungDevUrlId() {
		return samsungDevUrlId;
	}
	public void setSamsungDevUrlId(int samsungDevUrlId) {
		this.samsungDevUrlId = samsungDevUrlId;
	}
	public int getGooglePlusOneRate1Id() {
		return googlePlusOneRate1Id;
	}
	public void setGooglePlusOneRate1Id(int googlePlusOneRate1Id) {
		this.googlePlusOneRate1Id = googlePlusOneRate1Id;
	}
	public int getGooglePlusOneRate2Id() {
		return googlePlusOneRate2Id;
	}
	public void setGooglePlusOneRate2Id(int googlePlusOneRate2Id) {
		this.googlePlusOneRate2Id = googlePlusOneRate2Id;
	}
	public int getLikeYesStringId() {
		return likeYesStringId;
	}
	public void setLikeYesStringId(int likeYesStringId) {
		this.likeYesStringId = likeYesStringId;
	}
	public int getLikeNoStringId() {
		return likeNoStringId;
	}
	public void setLikeNoStringId(int likeNoStringId) {
		this.likeNoStringId = likeNoStringId;
	}
	public int getRateGoStringId() {
		return rateGoStringId;
	}
	public void setRateGoStringId(int rateGoStringId) {
		this.rateGoStringId = rateGoStringId;
	}
	public int getRateNoStringId() {
		return rateNoStringId;
	}
	public void setRateNoStringId(int rateNoStringId) {
		this.rateNoStringId = rateNoStringId;
	}
	
}
