package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

public class IntentOrderInfo implements Serializable {
	/**
	 * All three flags are false until set.
	 */
	private boolean isProposalOrder;
	private boolean isMorePersonProposalOrder;
	private boolean isSupportInquire;
	/**
	 * @返回 the isProposalOrder
	 */
	public boolean getIsProposalOrder() {
		return isProposalOrder;
	}
	/**
	 * @param isProposalOrder 要设置的 isProposalOrder
	 */
	public void setIsProposalOrder(boolean isProposalOrder) {
		this.isProposalOrder = isProposalOrder;
	}
	/**
	 * @返回 the isMorePersonProposalOrder
	 */
	public boolean getIsMorePersonProposalOrder() {
		return isMorePersonProposalOrder;
	}
	/**
	 * @param isMorePersonProposalOrder 要设置的 isMorePersonProposalOrder
	 */
	public void setIsMorePersonProposalOrder(boolean isMorePersonProposalOrder) {
		this.isMorePersonProposalOrder = isMorePersonProposalOrder;
	}
	/**
	 * @返回 the isSupportInquire
	 */
	public boolean getIsSupportInquire() {
		return isSupportInquire;
	}
	/**
	 * @param isSupportInquire 要设置的 isSupportInquire
	 */
	public void setIsSupportInquire(boolean isSupportInquire) {
		this.isSupportInquire = isSupportInquire;
	}
	
}
