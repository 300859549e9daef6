/*
 * Holds one comment label's title, name, score, question id and grade as plain fields. Each
 * accessor only reads or writes its field, with no checks or conversion.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

/**
 * 评论标签数据类
 */
public class SubCommentLevelInfo implements Serializable {
    /**
     * Fields are private and reached only through the accessors. Unset strings stay null and unset
     * numbers stay 0.
     */
    private String title;
    private String name;
    /**
     * Kept as a double with no range check, so any value set, including a negative one, comes back
     * unchanged from getScore.
     */
    private double score;
    private int questionId;
    /**
     * Held as an int, and this class gives no meaning to any particular value.
     */
    private int gradeDesc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getGradeDesc() {
        return gradeDesc;
    }

    public void setGradeDesc(int gradeDesc) {
        this.gradeDesc = gradeDesc;
    }
}
