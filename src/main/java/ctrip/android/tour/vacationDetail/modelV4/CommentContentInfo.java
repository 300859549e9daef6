/*
 * Holds one review as a serializable bean: date and text strings, several int counters and scores,
 * and an essence flag. Values move through the accessors unchanged, with no parsing of commentDate
 * and no range checks on the scores.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

public class CommentContentInfo implements Serializable {
    /**
     * Kept as a String; no date parsing or format check happens here.
     */
    private String commentDate;
    private int commentId;
    /**
     * commentScore and grade are separate ints stored as given; neither is derived from the other.
     */
    private int commentScore;
    private String content;
    private int grade;
    private boolean essence;
    private int promotionAmount;
    private String title;
    private int travelType;
    private int usefulCount;
    private String userName;

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getCommentScore() {
        return commentScore;
    }

    public void setCommentScore(int commentScore) {
        this.commentScore = commentScore;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public boolean isEssence() {
        return essence;
    }

    /**
     * Setter adds an Is prefix the getter isEssence lacks, so JavaBeans naming reports two
     * different properties for this one field.
     */
    public void setIsEssence(boolean isEssence) {
        this.essence = isEssence;
    }

    public int getPromotionAmount() {
        return promotionAmount;
    }

    public void setPromotionAmount(int promotionAmount) {
        this.promotionAmount = promotionAmount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTravelType() {
        return travelType;
    }

    public void setTravelType(int travelType) {
        this.travelType = travelType;
    }

    public int getUsefulCount() {
        return usefulCount;
    }

    public void setUsefulCount(int usefulCount) {
        this.usefulCount = usefulCount;
    }

    /**
     * Null until setUserName runs; the other string fields behave the same way.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
