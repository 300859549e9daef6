/*
 * A serializable bean for one product in search results. It groups identity and naming fields,
 * review and sales figures, provider and brand text, status flags, and hotel-related values, each
 * with a plain getter and setter and no validation. Primitive fields default to 0, 0.0 or false
 * when never set, so an absent value cannot be told apart from a real zero. Only hotelStar and
 * hotelStarLicence are boxed and can be null.
 */
package ctrip.android.tour.business.component.advancedSearch.consultant.model;

import java.io.Serializable;

public class Product implements Serializable {
	private static final long serialVersionUID = -1722657360055532003L;
	
	
	private String buType;			//业务线
	
	/**
	 * The id is a long, so product ids beyond the int range fit.
	 */
	private long id;				//产品Id
	
	private String name;			//名字
	
	/**
	 * The type code and typeName are set separately, and nothing here keeps the two consistent.
	 */
	private int type;				//类型
	
	private int level;				//等级
	
	private String typeName;		//类型描述
	
	/**
	 * The departure city id defaults to 0 when never set.
	 */
	private int departureCityId;	//出发城市id
	
	/**
	 * commentCount and commentScore are stored independently. A score can be present with a count
	 * of 0.
	 */
	private int commentCount;		//评论数
	
	private double commentScore;	//得分
	
	private int saleCount;			//销量
	
	private String providerName;	//供应商名称
	
	private String brandName;		//品牌名称
	
	private String saleMode;		//销售模式
	
	private String schedule;		//行程
	
	private String festival;		//节日
	
	/**
	 * The boolean flags follow the JavaBeans is-prefix getter convention, so bean-based
	 * serializers map isSaleout back to the property saleout.
	 */
	private boolean saleout;		//是否卖光
	
	private boolean circleLine;		//是否是环线
	
	private String recommendReason;	//推荐理由
	
	/**
	 * Tag ids are held as one string, and this bean does not split or parse them.
	 */
	private String tagIDs;			//标签
	
	private boolean showFavoriteLabel;	//是否显示收藏标签
	
	/**
	 * Rule ids are strings rather than numbers.
	 */
	private String ruleId;				//规则id
	
	/**
	 * Both distances are strings, so no numeric unit or conversion is applied here.
	 */
	private String hotelScenicDistance;	//酒店至景点距离
	
	private String positionHotelDistance;
	
	/**
	 * Hotel star values are boxed, so products without a rating can carry null instead of 0.
	 */
	private Integer hotelStar;			//酒店星级
	
	private Integer hotelStarLicence;
	
	public String getBuType() {
		return buType;
	}

	public void setBuType(String buType) {
		this.buType = buType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getDepartureCityId() {
		return departureCityId;
	}

	public void setDepartureCityId(int departureCityId) {
		this.departureCityId = departureCityId;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public double getCommentScore() {
		return commentScore;
	}

	public void setCommentScore(double commentScore) {
		this.commentScore = commentScore;
	}

	public int getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(int saleCount) {
		this.saleCount = saleCount;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getSaleMode() {
		return saleMode;
	}

	public void setSaleMode(String saleMode) {
		this.saleMode = saleMode;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getFestival() {
		return festival;
	}

	public void setFestival(String festival) {
		this.festival = festival;
	}

	public boolean isSaleout() {
		return saleout;
	}

	public void setSaleout(boolean saleout) {
		this.saleout = saleout;
	}

	public boolean isCircleLine() {
		return circleLine;
	}

	public void setCircleLine(boolean circleLine) {
		this.circleLine = circleLine;
	}

	public String getRecommendReason() {
		return recommendReason;
	}

	public void setRecommendReason(String recommendReason) {
		this.recommendReason = recommendReason;
	}

	public String getTagIDs() {
		return tagIDs;
	}

	public void setTagIDs(String tagIDs) {
		this.tagIDs = tagIDs;
	}

	public boolean isShowFavoriteLabel() {
		return showFavoriteLabel;
	}

	public void setShowFavoriteLabel(boolean showFavoriteLabel) {
		this.showFavoriteLabel = showFavoriteLabel;
	}

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}

	public String getHotelScenicDistance() {
		return hotelScenicDistance;
	}

	public void setHotelScenicDistance(String hotelScenicDistance) {
		this.hotelScenicDistance = hotelScenicDistance;
	}

	public String getPositionHotelDistance() {
		return positionHotelDistance;
	}

	public void setPositionHotelDistance(String positionHotelDistance) {
		this.positionHotelDistance = positionHotelDistance;
	}

	public Integer getHotelStar() {
		return hotelStar;
	}

	public void setHotelStar(Integer hotelStar) {
		this.hotelStar = hotelStar;
	}

	public Integer getHotelStarLicence() {
		return hotelStarLicence;
	}

	public void setHotelStarLicence(Integer hotelStarLicence) {
		this.hotelStarLicence = hotelStarLicence;
	}
		
}
