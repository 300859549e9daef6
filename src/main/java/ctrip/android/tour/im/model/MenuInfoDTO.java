/*
 * Serializable menu node for question-and-answer entries. Each node carries an id, a level,
 * question and answer text and several integer flags, and it may nest children of the same type in
 * subMenuList to form a tree. Two fields get values when the object is built: type starts at 50
 * and time at the creation instant. The other fields keep Java defaults until a setter runs.
 */
package ctrip.android.tour.im.model;

import java.io.Serializable;
import java.util.List;

public class MenuInfoDTO implements Serializable {
    private long menuID;
    private int productLine;
    private int pageSource;
    private int artificialFlag;
    private String question;
    private String answer;
    private int menuLevel;
    /**
     * Holds child nodes of this same type. It stays null until setSubMenuList is called, so code
     * that walks the tree has to treat null as a leaf.
     */
    private List<MenuInfoDTO> subMenuList;


    /**
     * Every new instance starts at 50, and setType overrides it. Java deserialization does not
     * rerun this initializer, so a deserialized node keeps whatever value was serialized.
     */
    private int type = 50;

    /**
     * Epoch milliseconds stamped when the instance is constructed, not when it is later shown or
     * sent. setTime overwrites it.
     */
    private long time = System.currentTimeMillis();

    private String title;

    private String aid;

    private boolean youFlag;

    private boolean judgeVisaPeopleService;


    public long getMenuID() {
        return menuID;
    }

    public void setMenuID(long menuID) {
        this.menuID = menuID;
    }

    public int getProductLine() {
        return productLine;
    }

    public void setProductLine(int productLine) {
        this.productLine = productLine;
    }

    public int getPageSource() {
        return pageSource;
    }

    public void setPageSource(int pageSource) {
        this.pageSource = pageSource;
    }

    public int getArtificialFlag() {
        return artificialFlag;
    }

    public void setArtificialFlag(int artificialFlag) {
        this.artificialFlag = artificialFlag;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getMenuLevel() {
        return menuLevel;
    }

    public void setMenuLevel(int menuLevel) {
        this.menuLevel = menuLevel;
    }

    public List<MenuInfoDTO> getSubMenuList() {
        return subMenuList;
    }

    /**
     * Stores the given list reference without copying it, so later changes to that list are
     * visible through this node.
     */
    public void setSubMenuList(List<MenuInfoDTO> subMenuList) {
        this.subMenuList = subMenuList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public boolean isYouFlag() {
        return youFlag;
    }

    public void setYouFlag(boolean youFlag) {
        this.youFlag = youFlag;
    }

    public boolean isJudgeVisaPeopleService() {
        return judgeVisaPeopleService;
    }

    public void setJudgeVisaPeopleService(boolean judgeVisaPeopleService) {
        this.judgeVisaPeopleService = judgeVisaPeopleService;
    }
}
