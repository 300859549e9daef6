package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

/**
 * Nothing here keeps minPrice, tradeMinPrice, adviseMinPrice and onSaleOriginalPrice in any order,
 * so readers must not assume one is below another.
 */
public class PriceInfo implements Serializable {
    private String minPriceDesc;
    private long productId;
	/**
	 * The per-city list is returned as stored, so changes made through the getter affect this
	 * object.
	 */
	private List<CityInfo> departureCityPriceList;
	private String minPriceRemark;
	/**
	 * All amounts here are ints defaulting to 0, so a missing price reads the same as a price of
	 * zero. None of them has a fractional part.
	 */
	private int adviseMinPrice;
	private String childrenPriceStandard;
	private int discount;
	private int minPrice;
	/**
	 * minPriceDate and childrenPriceStandard are kept as raw text and never parsed here.
	 */
	private String minPriceDate;
	private int onSaleOriginalPrice;
	private int tradeMinPrice;
	
	/**
	 * @返回 the departureCityPriceList
	 */
	public List<CityInfo> getDepartureCityPriceList() {
		return departureCityPriceList;
	}
	/**
	 * @param departureCityPriceList 要设置的 departureCityPriceList
	 */
	public void setDepartureCityPriceList(List<CityInfo> departureCityPriceList) {
		this.departureCityPriceList = departureCityPriceList;
	}
	/**
	 * @返回 the minPriceRemark
	 */
	public String getMinPriceRemark() {
		return minPriceRemark;
	}
	/**
	 * @param minPriceRemark 要设置的 minPriceRemark
	 */
	public void setMinPriceRemark(String minPriceRemark) {
		this.minPriceRemark = minPriceRemark;
	}
	/**
	 * @返回 the adviseMinPrice
	 */
	public int getAdviseMinPrice() {
		return adviseMinPrice;
	}
	/**
	 * @param adviseMinPrice 要设置的 adviseMinPrice
	 */
	public void setAdviseMinPrice(int adviseMinPrice) {
		this.adviseMinPrice = adviseMinPrice;
	}
	/**
	 * @返回 the childrenPriceStandard
	 */
	public String getChildrenPriceStandard() {
		return childrenPriceStandard;
	}
	/**
	 * @param childrenPriceStandard 要设置的 childrenPriceStandard
	 */
	public void setChildrenPriceStandard(String childrenPriceStandard) {
		this.childrenPriceStandard = childrenPriceStandard;
	}
	/**
	 * @返回 the discount
	 */
	public int getDiscount() {
		return discount;
	}
	/**
	 * @param discount 要设置的 discount
	 */
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	/**
	 * @返回 the minPrice
	 */
	public int getMinPrice() {
		return minPrice;
	}
	/**
	 * @param minPrice 要设置的 minPrice
	 */
	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
	}
	/**
	 * @返回 the minPriceDate
	 */
	public String getMinPriceDate() {
		return minPriceDate;
	}
	/**
	 * @param minPriceDate 要设置的 minPriceDate
	 */
	public void setMinPriceDate(String minPriceDate) {
		this.minPriceDate = minPriceDate;
	}
	/**
	 * @返回 the onSaleOriginalPrice
	 */
	public int getOnSaleOriginalPrice() {
		return onSaleOriginalPrice;
	}
	/**
	 * @param onSaleOriginalPrice 要设置的 onSaleOriginalPrice
	 */
	public void setOnSaleOriginalPrice(int onSaleOriginalPrice) {
		this.onSaleOriginalPrice = onSaleOriginalPrice;
	}
	/**
	 * @返回 the tradeMinPrice
	 */
	public int getTradeMinPrice() {
		return tradeMinPrice;
	}
	/**
	 * @param tradeMinPrice 要设置的 tradeMinPrice
	 */
	public void setTradeMinPrice(int tradeMinPrice) {
		this.tradeMinPrice = tradeMinPrice;
	}

    public String getMinPriceDesc() {
        return minPriceDesc;
    }

    public void setMinPriceDesc(String minPriceDesc) {
        this.minPriceDesc = minPriceDesc;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
