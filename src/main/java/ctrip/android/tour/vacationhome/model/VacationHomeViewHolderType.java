package ctrip.android.tour.vacationhome.model;

/**
 * View kinds for the home page list. Adding or reordering constants shifts their ordinal() values.
 */
public enum VacationHomeViewHolderType {
    /**
     * NoType is declared first, so its ordinal is 0.
     */
    NoType,
    AdViewStub,         // 第一个广告位
    LocalGuideV2,   // 地接玩向导
    NavigationGridView, // 金刚位5宫格
    ThreeBanner,        // 3个Banner
    Strategy,         // 海报
    HandInHand,       // 手把手
    Marketing,        // 营销
    DestCluster,      // 目的地聚类
    Focus,            // 对应关注视图
    Product,      // 商品卡片
    AdvertUnit, //广告单元

    SixSecurity, //六大保障
    LimitedTimeSale, //限时特卖
    PlayOversea, //境外玩乐
    SelectBar, //分栏招商
    AudioPlyer, //语音播放器
    AudioTitle, //语音标题
    SelectBarV3, //分栏tab招商
    FocusCity,// 城市切换区
    PlayMainland, //国内玩乐

    AdSale,//推荐
    TopNews,//实时热门
    SearchView,//搜索
    Oversea,//境外热销
    DataStreamTicket,//门票
    DataStreamGuide,//玩乐包车
    Mainland,//国内热门
    VHCard,//卡券
    TravelCalendar,//行事历
    FocusCityV3,// 城市切换区
    FLOW_TYPE_LOADING, //信息流加载中
    FLOW_TYPE_LOADING_WHEN_TAB_CHANGED, //信息流切换tab加载中
    FLOW_TYPE_NO_RESULT, //信息流无结果
    FLOW_TYPE_IMG_TXT, //信息流图文
    FLOW_TYPE_LOCAL_GUIDE, //信息流向导
    FLOW_TYPE_RANK_LIST, //信息流榜单
    FLOW_TYPE_ADVERTISEMENT_BANNER, //信息流广告
    FLOW_TYPE_SELECT_BAR, //信息流tab

}
