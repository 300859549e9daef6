/*
 * Holds a list of CommentContentInfo entries together with a travelRating string and an int
 * travelType.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

public class ProfileCommentInfo implements Serializable{
    private List<CommentContentInfo> commentContentList;
	/**
	 * Kept as a String, not a number, so code that compares ratings must parse it first;
	 * travelType defaults to 0.
	 */
	private String travelRating;
	private int travelType;
	/**
	 * @返回 the travelRating
	 */
	public String getTravelRating() {
		return travelRating;
	}
	/**
	 * @param travelRating 要设置的 travelRating
	 */
	public void setTravelRating(String travelRating) {
		this.travelRating = travelRating;
	}
	/**
	 * @返回 the travelType
	 */
	public int getTravelType() {
		return travelType;
	}
	/**
	 * @param travelType 要设置的 travelType
	 */
	public void setTravelType(int travelType) {
		this.travelType = travelType;
	}

    public List<CommentContentInfo> getCommentContentList() {
        return commentContentList;
    }

    public void setCommentContentList(List<CommentContentInfo> commentContentList) {
        this.commentContentList = commentContentList;
    }
}
