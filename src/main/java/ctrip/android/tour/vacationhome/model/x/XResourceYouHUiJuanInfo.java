/*
 * A serializable pair of package-private ints, promotionId and receiveStatus, both 0 until set.
 * The receive status is reached only through getRecieveStatus and setRecieveStatus.
 */
package ctrip.android.tour.vacationhome.model.x;

import java.io.Serializable;

public class XResourceYouHUiJuanInfo implements Serializable {
	
	int promotionId;
	
	int receiveStatus;
	
	
	public int getPromotionId() {
		return promotionId;
	}
	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}
	public int getRecieveStatus() {
		return receiveStatus;
	}
	public void setRecieveStatus(int receiveStatus) {
		this.receiveStatus = receiveStatus;
	}
	
	
}
