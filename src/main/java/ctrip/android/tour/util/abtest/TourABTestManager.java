/*
 * Turns A/B experiment results into feature switches for tour pages. Each switch asks
 * TourABTestUtil for one experiment code through the one-argument lookup, which passes A as the
 * default, and is on only when the result equals B ignoring case; getEnvCode returns the raw
 * result instead. Logged-in members on the white list get B from every lookup, so for them each
 * switch is on except isShowMyAdviser, which is fixed.
 */
package ctrip.android.tour.util.abtest;

public class TourABTestManager {

    /**
     * Experiment codes used as lookup keys; several switches below pass their codes inline
     * instead.
     */
    public static final String SEARCH_REQUEST_ENVCODE = "170406_vag_nwgla"; // 搜索请求环境变量

    public static final String VAC_HOME_RANK_LEVEL_SWITCH = "170626_vacag_hpads";

    public static final String HOME_SINGLE_CHAT_OR_GROUP_CHAT = "171103_vacag_imstg";

    public static final String SKIP_CRN_FREE_TOUR_PAGE = "170616_vag_diyhp";

    public static final String TOUR_ADVANCED_SEARCH = "181018_vag_vhasa";  // 独日高级版搜索

    public static final String DIY_OPTIMIZE_List = "181223_vaf_sdpba";     // DIY二级列表优化

    /**
     * 获取搜索请求的环境变量
     */
    public static String getEnvCode() {
        // For a white-listed member this is B, whatever the experiment holds.
        return TourABTestUtil.getABTestResultByExpCode(SEARCH_REQUEST_ENVCODE);
    }

    public static boolean isShowMyAdviser() {
        // Fixed off; no experiment is consulted.
        return false;
    }

    public static boolean isExpoRankLevelDialog() {
        // Calling equalsIgnoreCase on the literal means a null result gives false instead of
        // throwing.
        return "B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(VAC_HOME_RANK_LEVEL_SWITCH));
    }

    public static boolean isGo2GroupChat() {
        return "B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(HOME_SINGLE_CHAT_OR_GROUP_CHAT));
    }

    public static boolean isSkipCRNFreeTourPage() {
        return "B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(SKIP_CRN_FREE_TOUR_PAGE));
    }

    public static boolean isSkipCRNDestination() {
        return "B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("180621_vag_mddya"));
    }

    public static boolean useAdvancedSearch() {
        return "B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(TOUR_ADVANCED_SEARCH));
    }
    public static boolean showDIYList() {
        //DIY二级列表优化
        return "B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(DIY_OPTIMIZE_List));
    }

    public static boolean callIMPlus(){
        return "B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("181120_vacag_imadd"));
    }


    public static boolean displayRecommProEntry() {// 列表“一键出行”按钮ABTest
        return "B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("190118_vag_recgr"));
    }

    public static boolean isSearchAroundTabChoice(){//搜索结果页“周边”按钮展示
        return "B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("190325_vag_ardjx"));
    }

    public static boolean isAssociateSearchDest(){  // 结果页二级联想搜索
        return "B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("190515_vag_dest"));
    }

    public static boolean isSearchIM(){
        return "B".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("190520_vag_lbykf"));
    }
}
