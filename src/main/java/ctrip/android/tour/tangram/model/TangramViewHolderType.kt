package ctrip.android.tour.tangram.model

/**
 * 所有的业务 Item 的类型。
 *
 */
enum class TangramViewHolderType {
    Advert,
    NoType,
    FloorDivider, //分区
    LoopAd,
    DivideEqual, //均分模板
    CommonProduct,
    Coupon, //优惠券
    NavigationGridView,
    FloorTitle1,
    FloorTitle2,
    FloorTitle3,
    LabelProduct1,
    LabelProduct2,
    MultiTabsItem,
    AnchorNavigation, //锚点导航
    DepartureSearch, //出发地
    GraphicStyle1,
    GraphicStyle2,
    MultiTabsCard,
    LabelProductList,
    PictureHotArea, //图片热区组件
    SpreadGrid //展开收起宫格组件
}
