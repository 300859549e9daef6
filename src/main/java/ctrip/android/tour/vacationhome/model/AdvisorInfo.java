/*
 * Holds an advisor's id, user token, logo image URL and two nicknames, one as received and one
 * edited by the user. Plain getters and setters expose the fields, except that the nickname getter
 * prefers the edited name. The class extends BasePojo.
 */
package ctrip.android.tour.vacationhome.model;

/** 存储个人信息
 * @Fields editNickName 顾问昵称（用户编辑后）*/
public class AdvisorInfo extends BasePojo {

	private String editNickName;
	private String advisorId;
	private String userToken;
	private String logoImgUrl;
	private String nickName;
	



	public String getEditNickName() {
		return editNickName;
	}

	public void setEditNickName(String editNickName) {
		this.editNickName = editNickName;
	}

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

	/**
	 * Any non-null editNickName wins, even an empty string. The stored nickName is returned only
	 * while editNickName is null.
	 */
	public String getNickName() {
		if (editNickName!=null) {
			return editNickName;
		}else {
			return nickName;
		}
		
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


}
