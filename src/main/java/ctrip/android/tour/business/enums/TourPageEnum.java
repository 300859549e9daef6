/*
 * Lists the tour pages. Each constant carries a short flag, a Chinese display name, a page code
 * and the activity that shows it, with null where a page lacks one. Default and SelectCity have
 * all four values null. Only VacationHome, GroupTravel and Around name an activity, and only DIY
 * and LocalTravel carry a page code.
 */
package ctrip.android.tour.business.enums;

import ctrip.android.tour.aroundTravel.AroundTravelActivity;
import ctrip.android.tour.grouptravel.GroupTravelActivity;
import ctrip.android.tour.vacationhome.ui.VacationHomeActivity;

public enum TourPageEnum {

    Default(null, null, null, null),
    VacationHome("vac", "度假首页", null, VacationHomeActivity.class),
    GroupTravel("grp", "跟团游", null, GroupTravelActivity.class),
    Search("search", "搜索列表页", null, null),
    Around("around", "周边游", null, AroundTravelActivity.class),
    /**
     * DIY and LocalTravel have a page code but no activity class, so code that launches by
     * getActivityClass gets null for them.
     */
    DIY("diy", "自由行", "10320661776", null),
    LocalTravel("ddy", "当地游", "10320666830", null),
    SelectCity(null, null, null, null);

    private String flag;
    private String name;
    private String pageCode;
    private Class<?> activityClass;

    TourPageEnum(String flag, String name, String pageCode, Class<?> activityClass) {
        this.flag = flag;
        this.name = name;
        this.pageCode = pageCode;
        this.activityClass = activityClass;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * Enum constants are single shared instances, so this and the other setters change the value
     * for every user of the constant for the rest of the process.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

}
