/*
 * Gathers the parts of one product detail result into a single Serializable holder: a comment
 * score and count, comment level and content lists, percentage data, and basic, price,
 * intent-order, commission, timing, extend and segment sub-objects. Each accessor pair only reads
 * or writes its own field, with no copying or checks, so callers share the very list and object
 * references they pass in. Any sub-object that is never set stays null.
 */
package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;
import java.util.List;

public class DetailTimingInfo implements Serializable {
	/**
	 * Starts at -1 rather than 0 until setTscore runs; nothing here checks the range of the value
	 * stored.
	 */
	private double tscore = -1;
	/**
	 * Starts at -1 rather than 0 as well, so an unset count reads as -1.
	 */
	private int totalCount=-1;                      				// 评论总数
	private List<SubCommentLevelInfo> subCommentLevelList;
	private List<CommentContentInfo> commentContentList;
	private PercentInfo percent;
	private BasicInfo basicInfo;        							//  基本信息
	private PriceInfo priceInfo;
	private IntentOrderInfo intentOrderInfo;
	/**
	 * CommissionInfo in the same package carries an int commission, a double rate, an int max
	 * value and an int product id as plain fields.
	 */
	private CommissionInfo commissionInfo;
	private BasicTimingInfo basicTimingInfo;
	private BasicExtendInfo basicExtendInfo;
	private SDPSegmentInfo sdpSegmentInfo;

	/**
	 * @返回 the sdpSegmentInfo
	 */
	public SDPSegmentInfo getSDPSegmentInfo() {
		return sdpSegmentInfo;
	}
	/**
	 * @param sdpSegmentInfo 要设置的 sdpSegmentInfo
	 */
	public void setSDPSegmentInfo(SDPSegmentInfo sdpSegmentInfo) {
		// The accessors capitalize the whole prefix (getSDPSegmentInfo, setSDPSegmentInfo), so
		// code that finds this property by accessor name must use that spelling rather than
		// getSdpSegmentInfo.
		this.sdpSegmentInfo = sdpSegmentInfo;
	}
	/**
	 * @返回 the priceInfo
	 */
	public PriceInfo getPriceInfo() {
		return priceInfo;
	}
	/**
	 * @param priceInfo 要设置的 priceInfo
	 */
	public void setPriceInfo(PriceInfo priceInfo) {
		this.priceInfo = priceInfo;
	}
	/**
	 * @返回 the intentOrderInfo
	 */
	public IntentOrderInfo getIntentOrderInfo() {
		return intentOrderInfo;
	}
	/**
	 * @param intentOrderInfo 要设置的 intentOrderInfo
	 */
	public void setIntentOrderInfo(IntentOrderInfo intentOrderInfo) {
		this.intentOrderInfo = intentOrderInfo;
	}
	/**
	 * @返回 the commissionInfo
	 */
	public CommissionInfo getCommissionInfo() {
		return commissionInfo;
	}
	/**
	 * @param commissionInfo 要设置的 commissionInfo
	 */
	public void setCommissionInfo(CommissionInfo commissionInfo) {
		this.commissionInfo = commissionInfo;
	}
	/**
	 * @返回 the basicTimingInfo
	 */
	public BasicTimingInfo getBasicTimingInfo() {
		return basicTimingInfo;
	}
	/**
	 * @param basicTimingInfo 要设置的 basicTimingInfo
	 */
	public void setBasicTimingInfo(BasicTimingInfo basicTimingInfo) {
		this.basicTimingInfo = basicTimingInfo;
	}
	/**
	 * @返回 the basicExtendInfo
	 */
	public BasicExtendInfo getBasicExtendInfo() {
		return basicExtendInfo;
	}
	/**
	 * @param basicExtendInfo 要设置的 basicExtendInfo
	 */
	public void setBasicExtendInfo(BasicExtendInfo basicExtendInfo) {
		this.basicExtendInfo = basicExtendInfo;
	}
	/**
	 * @返回 the totalCount
	 */
	public int getTotalCount() {
		return totalCount;
	}
	/**
	 * @param totalCount 要设置的 totalCount
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	/**
	 * @返回 the basicInfo
	 */
	public BasicInfo getBasicInfo() {
		return basicInfo;
	}
	/**
	 * @param basicInfo 要设置的 basicInfo
	 */
	public void setBasicInfo(BasicInfo basicInfo) {
		this.basicInfo = basicInfo;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up here; it
	 * is null until set.
	 */
	public List<SubCommentLevelInfo> getSubCommentLevelList() {
		return subCommentLevelList;
	}
	public void setSubCommentLevelList(List<SubCommentLevelInfo> subCommentLevelList) {
		this.subCommentLevelList = subCommentLevelList;
	}
	public List<CommentContentInfo> getCommentContentList() {
		return commentContentList;
	}
	public void setCommentContentList(List<CommentContentInfo> commentContentList) {
		this.commentContentList = commentContentList;
	}
	public PercentInfo getPercent() {
		return percent;
	}
	public void setPercent(PercentInfo percent) {
		this.percent = percent;
	}
	/**
	 * A double, while totalCount is an int; the score can hold fractions the count cannot.
	 */
	public double getTscore() {
		return tscore;
	}
	public void setTscore(double tscore) {
		this.tscore = tscore;
	}
}
