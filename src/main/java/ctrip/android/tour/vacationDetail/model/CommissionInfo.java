package ctrip.android.tour.vacationDetail.model;

import java.io.Serializable;

/**
 * Commission and its cap are whole ints while the rate is a double. Nothing here ties the three
 * together, so keeping them consistent is up to whoever fills them.
 */
public class CommissionInfo implements Serializable {
	private int commission;           
	private double commissionRate;
	private int maxValue;
	private int productId;
	/**
	 * @返回 the commission
	 */
	public int getCommission() {
		return commission;
	}
	/**
	 * @param commission 要设置的 commission
	 */
	public void setCommission(int commission) {
		this.commission = commission;
	}
	/**
	 * @返回 the commissionRate
	 */
	public double getCommissionRate() {
		return commissionRate;
	}
	/**
	 * @param commissionRate 要设置的 commissionRate
	 */
	public void setCommissionRate(double commissionRate) {
		this.commissionRate = commissionRate;
	}
	/**
	 * @返回 the maxValue
	 */
	public int getMaxValue() {
		return maxValue;
	}
	/**
	 * @param maxValue 要设置的 maxValue
	 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}
	/**
	 * @返回 the productId
	 */
	public int getProductId() {
		return productId;
	}
	/**
	 * @param productId 要设置的 productId
	 */
	public void setProductId(int productId) {
		this.productId = productId;
	}
	
}
