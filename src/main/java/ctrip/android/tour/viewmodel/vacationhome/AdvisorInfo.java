/*
 * Advisor profile fields (id, user token, logo image URL and nickname) held as strings with plain
 * accessors; extending BasePojo means one object also carries a ResponseStatus alongside these
 * fields.
 */
package ctrip.android.tour.viewmodel.vacationhome;

/**
 * 
 * <produt> tour</produt>
 * <module> 首页</module>
 */
public class AdvisorInfo extends BasePojo {
	private String advisorId;
	private String userToken;
	private String logoImgUrl;
	private String nickName;
	
	
	
	public String getAdvisorId() {
		return advisorId;
	}

	public void setAdvisorId(String advisorId) {
		this.advisorId = advisorId;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getLogoImgUrl() {
		return logoImgUrl;
	}

	public void setLogoImgUrl(String logoImgUrl) {
		this.logoImgUrl = logoImgUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
}
