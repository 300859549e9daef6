/*
 * Maps search filter keys to a type string, a display name, a short type and a default code.
 * Constants come in two groups holding the same data. The first group is named by type and the
 * second mostly by short type, so valueOf can resolve either form of key. A few constants share a
 * code or have an empty one, so a code does not always identify a single filter.
 */
package ctrip.android.tour.search_native.enu;

public enum  FilterEnum {
    /**
     * Every constant in this group except Promotion and OnSale has a twin in the second group with
     * the same four values; the twins stay distinct objects, so ProductLine == l is false.
     */
    ProductPattern("ProductPattern","产品类型","n","n"),
    DIYX("DIYX","产品类型","DIYX","DIYX"),
    ProductLine("ProductLine","游玩线路","l","l"),
    DepartureDate("DepartureDate", "出发时间","dd","dd"),
    TravelDays("TravelDays","行程天数","u","u"),
    Month("Month", "出发日期","mo","mo"),
    /**
     * BeginDate and EndDate keep different short types but share the code dpdarea, so looking one
     * up by code cannot tell them apart.
     */
    BeginDate("BeginDate", "最早出发时间", "ea","dpdarea"),
    EndDate("EndDate","最晚出发时间","fa","dpdarea"),
    SaleDepartureStat("SaleDepartureStat","出发城市","dc","dc"),
    Traffic("Traffic","交通工具","h","h"),
    ProductLevel("ProductLevel","产品等级","g","g"),
    /**
     * The code is empty here, as for ADGatherPlace, while the short type still has a value.
     */
    priceAndPromotion("priceAndPromotion","价格与优惠","pp",""),

    ADTheme("ADTheme","主题","adt","adt"),
    ADSuitPersons("ADSuitPersons","适用人群","adsp","adsp"),
    ADLineCharacteristic("ADLineCharacteristic","线路特色","adlc","adlc"),
    ADShoppingSelfPay("ADShoppingSelfPay","购物特色","adssp","adssp"),
    ADSpecialProject("ADSpecialProject","特色项目","adpr","adpr"), //@特色项目
    ADHotelCharacteristic("ADHotelCharacteristic","酒店特色","adhc","adhc"),
    ADHotelBrand("ADHotelBrand","酒店品牌","adhb","adhb"),
    ADHotelLocation("ADHotelLocation","酒店位置","adhl","adhl"),
    ADHotelArea("ADHotelArea","酒店商圈","adha","adha"),
    ADMealSituation("ADMealSituation","含餐情况","adms","adms"), //@含餐情况
    ADSpecialMeal("ADSpecialMeal","特色餐","adsm","adsm"),
    ADIsDirectFlight("ADIsDirectFlight","航班特色","adif","adif"), //@航班特色
    ADViaCity("ADViaCity","进出城市","advc","advc"),
    ADGatherPlace("ADGatherPlace","岛屿等级","adgp",""), //@岛屿等级
    ADEndCity("ADEndCity","结束城市","adec","adec"),
    ADSeaWay("ADSeaWay","出海方式","adsw","adsw"),
    ADLandIslandWay("ADLandIslandWay","上岛方式","adiw","adiw"),
    ADIslandCharacteristic("ADIslandCharacteristic","岛屿特色","adic","adic"), //@岛屿特色
    ADCruiseBrand("ADCruiseBrand","游轮品牌","adcb","adcb"),             //@游轮品牌
    ProviderBrand("ProviderBrand","供应商","pb","pb"),
    NewDestinationNavIDs("NewDestinationNavIDs","途经地","aod","aod"),
    /**
     * ProductDistrict has the short type d but reuses the code aod of NewDestinationNavIDs.
     */
    ProductDistrict("ProductDistrict","途经景区","d","aod"),

    ServicesTag("ServicesTag","服务标签","tag","tag"),
    LabelYXTagIds("LabelYXTagIds","非常旅游","yxtag","yxtag"),

    ADNLineCharacteristic("ADNLineCharacteristic","线路特色","adnlc","adnlc"),

    ADNSpecialProject("ADNSpecialProject","特色项目","adnpr","adnpr"),

    Sort("Sort","排序","s","s"),

    /**
     * Promotion is the only constant whose short type and code are both empty.
     */
    Promotion("Promotion","优惠立减","",""),

    OnSale("OnSale", "限时特卖","OnSale","OnSale"),


    /**
     * Names in this group are the short types, so valueOf("l") gives the same data as ProductLine.
     */
    n("ProductPattern","产品类型","n","n"),
    l("ProductLine","游玩线路","l","l"),
    dd("DepartureDate", "出发时间","dd","dd"),
    u("TravelDays","行程天数","u","u"),
    mo("Month", "出发日期","mo","mo"),
    ea("BeginDate", "最早出发时间", "ea","dpdarea"),
    fa("EndDate","最晚出发时间","fa","dpdarea"),
    dc("SaleDepartureStat","出发城市","dc","dc"),
    h("Traffic","交通工具","h","h"),
    g("ProductLevel","产品等级","g","g"),
    pp("priceAndPromotion","价格与优惠","pp",""),

    adt("ADTheme","主题","adt","adt"),
    adsp("ADSuitPersons","适用人群","adsp","adsp"),
    adlc("ADLineCharacteristic","线路特色","adlc","adlc"),
    adssp("ADShoppingSelfPay","购物特色","adssp","adssp"),
    adpr("ADSpecialProject","特色项目","adpr","adpr"), //@特色项目
    adhc("ADHotelCharacteristic","酒店特色","adhc","adhc"),
    adhb("ADHotelBrand","酒店品牌","adhb","adhb"),
    adhl("ADHotelLocation","酒店位置","adhl","adhl"),
    adha("ADHotelArea","酒店商圈","adha","adha"),
    adms("ADMealSituation","含餐情况","adms","adms"), //@含餐情况
    adsm("ADSpecialMeal","特色餐","adsm","adsm"),
    adif("ADIsDirectFlight","航班特色","adif","adif"), //@航班特色
    advc("ADViaCity","进出城市","advc","advc"),
    adgp("ADGatherPlace","岛屿等级","adgp",""), //@岛屿等级
    adec("ADEndCity","结束城市","adec","adec"),
    adsw("ADSeaWay","出海方式","adsw","adsw"),
    adiw("ADLandIslandWay","上岛方式","adiw","adiw"),
    adic("ADIslandCharacteristic","岛屿特色","adic","adic"), //@岛屿特色
    adcb("ADCruiseBrand","游轮品牌","adcb","adcb"),             //@游轮品牌
    pb("ProviderBrand","供应商","pb","pb"),
    aod("NewDestinationNavIDs","途经地","aod","aod"),
    d("ProductDistrict","途经景区","d","aod"),

    tag("ServicesTag","服务标签","tag","tag"),
    yxtag("LabelYXTagIds","非常旅游","yxtag","yxtag"),

    adnlc("ADNLineCharacteristic","线路特色","adnlc","adnlc"),

    adnpr("ADNSpecialProject","特色项目","adnpr","adnpr"),

    /**
     * This twin is named in lower case while its short type stays DIYX, so valueOf("DIYX") returns
     * DIYX, not this constant.
     */
    diyx("DIYX","产品类型","DIYX","DIYX"),

    s("Sort","排序","s","s");

    private String type;// 类型
    private String name;// 说明
    private String shortType;
    /**
     * Equal to shortType except for the entries noted above.
     */
    private String code;//默认code

    FilterEnum(String type, String name, String shortType, String code) {
        this.type = type;
        this.name = name;
        this.shortType = shortType;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Each setter changes the single shared constant, so every user sees the new value for the
     * rest of the process; its twin constant keeps the old value.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortType() {
        return shortType;
    }

    public void setShortType(String shortType) {
        this.shortType = shortType;
    }
}
