package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;
import java.util.List;

public class PercentInfo implements Serializable {

	private String goodComment;
	/**
	 * Elements are boxed Integers, so a null entry throws when unboxed. goodComment is kept as
	 * text.
	 */
	private List<Integer> goodAGrades;
	/**
	 * @返回 the goodAGrades
	 */
	public List<Integer> getGoodAGrades() {
		return goodAGrades;
	}
	/**
	 * @param goodAGrades 要设置的 goodAGrades
	 */
	public void setGoodAGrades(List<Integer> goodAGrades) {
		this.goodAGrades = goodAGrades;
	}
	/**
	 * @返回 the goodComment
	 */
	public String getGoodComment() {
		return goodComment;
	}
	/**
	 * @param goodComment 要设置的 goodComment
	 */
	public void setGoodComment(String goodComment) {
		this.goodComment = goodComment;
	}
	

}
