/*
 * Pairs a name with an int product id; name is null and productId 0 until set.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

public class PrivateTour implements Serializable{
	String name;
	int productId;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
}
