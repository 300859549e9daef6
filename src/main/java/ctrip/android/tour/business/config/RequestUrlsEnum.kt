/*
 * Maps each named service request to its full endpoint URL for three network environments. Every
 * constant supplies a service path and, optionally, a query suffix used only in FAT. The init
 * block joins these to the fixed bases in Domain once per constant. Each time envUrl is read, it
 * picks one of the three stored strings according to the current network environment type. Callers
 * use envUrl rather than method when they need the complete address.
 */
package ctrip.android.tour.business.config

import ctrip.android.basebusiness.env.Env

/**
 * method is the path appended to every domain and stays readable as a property. fatSubEnv is only
 * a constructor parameter: init consumes it and it is not kept, so it is appended to the FAT URL
 * alone. Its empty default leaves the FAT URL shaped like the other two.
 */
enum class RequestUrlsEnum(val method: String, fatSubEnv: String = "") {
    IndexQueryMenuQuestions("12655/QueryMenuQuestions.json"),
    IndexEntry("13517/VacationHomePage.json"),
    IndexProduct("12355/APIGetBarginProductListForBeiJingSite.json"),
    AroundTravelHome("12446/AroundHomepage.json", "?subEnv=fat66"),

    IndexGroupTravelGuess("12304/json/getTourProductRecommendList"),
    /**
     * IndexSearchBoxText further down holds the same path, so both constants build identical URLs
     * in every environment.
     */
    IndexSearchDefaultCopy("11899/searchBoxText"),

    HomePageResource("13517/homepageresource.json", "?subEnv=fat66"),
    /**
     * Local travel home (destination tabs, product tabs, banners). The tree names no path for it:
     * this is a plain one.
     */
    LocalTravelHome("13517/LocalTravelHome.json"),
    IndexGroupTravel("13517/TourHomePage.json"),

    IndexJudgeLeader("10644/TourAssistJudgeIsLeader.json"),
    IndexGroupTravelSpecialGrid("12355/APIGetBarginProductListByProductType.json"),
    IndexLocation("13310/vtmUserUploadCoordinates.json"),
    IndexGetAdvisorInfo("11419/getAdvisorInfo.json"),
    IndexGetUserToken("11419/encryptUserToken.json"),
    IndexGetLoginUserAdvisorInfo("11419/getLoginUserAdvisorInfo.json"),
    DetailCrnTag("12447/ProductTagGroupInfo.json"),
    /**
     * Paths are joined verbatim. This constant and VacationDetailCollectState differ only by the
     * .json suffix, so they give distinct URLs. The same holds for CrmStoreGetNearbyStore and
     * VacationDetailStore, and for case differences such as HomePageFlowCardV3 and
     * HomePageTopNews.
     */
    IsMyFavorites("10108/IsMyFavorites.json"),
    CreateAggregateTrace("13517/CreateAggregateTrace.json"),
    GetAggregateTrace("13517/GetAggregateTrace.json"),
    GetMyTrace("13517/GetMyTrace.json"),
    GetHotSearchPoi("10882/GetHotSearchPoi.json"),
    IndexHasCrmViewPermission("11419/HasCrmViewPermission.json"),
    IndexVtmImHomeGetGroupDetailInfo("13310/VtmImHomeGetGroupDetailInfo.json"),
    IndexSearchV2("13561/search.json"),

    IndexQuestion("12759/question.json"),
    IndexQuestionWithTransferFlag("12759/questionwithtransferflag.json"),

    HomeGetWhiteList("12446/GetABPreInfo.json"),

    IndexVtmImChatSessionSourceGetInfo("13310/vtmImChatSessionSourceGetInfo.json"),
    IndexCreateOrderEvent("11380/createOrderEvent.json"),

    GetSaleCityInfo("13517/LocationCity.json"),
    DepartureCity("13517/DepartureCity.json"),
    // The paths of these six are not in the tree: five follow the names of the services, and the
    // offline lead goes to the same service as CreateTrackOrder.
    AroundDepartureCity("13517/AroundDepartureCity.json"),
    GetDistrictList("13517/GetDistrictList.json"),
    OldGetDistrictList("13517/DistrictList.json"),
    GetDistrictListSuggest("13517/GetDistrictListSuggest.json"),
    VoiceAroundPoi("13517/VoiceAroundPoi.json"),
    TourOfflineCreateTrack("10291/CreateTrackOrder"),
    IndexVtmImGetGroupToolBar("13310/vtmImGetGroupToolBar.json"),
    IndexVtmImGetGroupGuide("13310/vtmImGetGroupGuide.json"),
    IndexGetIMSessionUrls("11419/getIMSessionUrls.json"),

    VacationDetailTimingV5("12447/ProductDetailTimingV5"),
    VacationDetailStore("13642/crmStoreGetNearbyStore"),
    VacationDetailIM("12446/GetIMEntryInfo", "?subEnv=fat66"),
    VacationDetailCollectState("10108/IsMyFavorites"),
    VacationDetailAddCollect("12446/CreateFavorite"),
    VacationDetailCancelCollect("12446/CancelFavorite"),
    VacationDetailEmotional("12447/getProductDetailEmotionalCues"),
    VacationDetailV5("12447/ProductDetailV5"),
    VacationDetailTimingByAuth("12447/ProductDetailByAuth"),
    VacationDetailExtend("12447/ProductDetailExtend"),
    CompositeCouponDisplay("12447/compositeCouponDisplay"),
    PackagePresentSearch("10705/PackagePresentSearch"),

    GuidePreCouponList("12400/GuidePreCouponList"),
    GuideTakeCoupon("12400/guideTakeCoupon"),

    GroupTravelRecommendProduct("13517/json/tourDestProducts"),
    NearViewSpot("10131/json/ViewSpotSearchV1QOC"),
    PushProduct("10252/json/GetWeenkendPushProdcut"),
    IndexQueryMenuAnswer("12655/QueryMenuAnswer.json"),
    IndexGetAdvisorEventV2("10124/GetAdvisorEventV2.json"),
    IndexQueryAdvisorEventResult("10124/QueryAdvisorEventResult.json"),
    IndexGetIMChatSummary("13910/GetIMChatSummary.json"),
    IndexSendCardMessage("12446/SendCardMessage.json"),

    SearchScenesPromotion("16255/SearchScenesPromotion"),
    SearchBrandPromotion("16255/SearchBrandPromotion"),
    GetBrandScore("12329/getBrandScore", "?subEnv=fat66"),

    IndexQueryPromotionDisplayInfo("12447/QueryPromotionDisplayInfo.json", "?subEnv=fat66"),
    IndexProductTagGroupInfo("12447/ProductGroupInfo"),
    IndexProductRankingPortal("15655/getProductRankingPortalV2"),
    IndexSdpProductRanking("16447/getDiyRankInfoList.json"),
    IndexGetCommentSummary("16238/getCommentSummary"),
    DiyGetCommentSummary("15656/getCommentSummary"),
    IndexSearchProductPromotion("16255/searchProductPromotion"),
    IndexTakeCouponCode("16255/TakeCouponCode"),
    IndexUserInfo("12446/GetUserInfo"),

    IndexWindowRecommend("12447/getWindowRecommendProductInfo", "?subEnv=fat66"),

    WechatConfig("12943/json/getFillPageWeChatAppConfig"),
    WechatShareUrl("12943/json/getFillPageWeChatAppShareUrl"),

    ProInfo4Dynamic("11899/proinfo4dynamic.json"),
    ProInfo4Static("11899/proinfo4static.json"),
    CrmStoreGetNearbyStore("13642/crmStoreGetNearbyStore.json"),

    TourDynamicConfig("12446/QConfig"),

    GetDestRecommendList("12304/getDestRecommendList.json"),
    IndexEventOperateSend("11380/eventOperate.json"),
    IndexGetGroup("13910/getGroup.json"),
    IndexAggregateAssignGroupMember("13910/aggregateAssignGroupMember.json"),
    IndexAssignOtherGroupMember("13910/assignOtherGroupMember.json"),
    IndexGetBasicGroupInfo("13910/getBasicGroupInfo.json"),
    IndexQuerySelfMenuAnswer("13910/querySelfMenuAnswer.json"),
    IndexQueryAnswerFromRobotV2("13910/queryAnswerFromRobotV2.json"),



    /*一日游*/
    OnedayTravelHomepageDetail("10220/json/HomePageByPrdCate"),
    OnedayTravelHomepage("14580/json/homePage"),
    OnedayTravelRecommendList("10220/json/RecommendActivityList"),
    /**
     * The query here is part of method itself, so it is sent in all three environments, unlike a
     * second-argument suffix, which reaches FAT only.
     */
    OnedayTravelLocation("10131/json/GSCurrentDistrictByLatLngQOC?_fxpcqlniredt=CLIENT_ID_PLACEHOLDER"),

    TicketProductCount("11899/ticketProductCount.json"),

    HomePageAlbumCard("13517/HomePageAlbumCard", "?subEnv=fat66"),
    HomePageTravelCal("13517/getvhometravelcalendar","?subEnv=fat66"),
    HomePageMarketing("12355/aPIGetHotProductListForTourHomepage"),
    HomePageFlowCard("13517/HomePageFlowCardsV2", "?subEnv=fat66"),
    HomePageFlowCardV3("13517/HomePageFlowCardsV3", "?subEnv=fat66"),
    HomePageFlowCardV4("13517/homepageflowcardsv4", "?subEnv=fat66"),
    HomePageMainCities("13517/FlowCardsCity"),
    HomePageDestination("13517/GetVHomeDestPage"),
    HomePageTopNews("13517/homepageflowcardsv3", "?subEnv=fat66"),
    OutsideLink("13558/url"),

    FloorInformation("13517/GetPageFloors", "?subEnv=fat66"),
    HomePageLookDestination("13517/GetCategoryDests", "?subEnv=fat66"),
    HomePageCoupon("13517/getvhomepop", "?subEnv=fat66"),

    SendCardMessageForGateWay("15529/json/SendCardMessageForGateWay"),


    SearchRecommendProduct("14785/productrecommend"),
    PriceCalendarV2("12433/pricecalendarv2"),
    GetCalendarData("12447/GetCalendarDataInfo"),
    ProductScheduleTourInfo("12447/ProductScheduleTourInfo"),//行程
    CreateProposalOrder("12448/CreateProposalOrder"), //倡议
    CreateTrackOrder("10291/CreateTrackOrder"),//追加线索
    GetUserCommonInfo("12448/GetUserCommonInfo"),
    RecommendXSearch("13592/RecommendXSearchPrice"),
    IndexVtmChatSessionSource("13310/vtmChatSessionSourceSend"),
    AssociationSearch("13558/newMobileSuggest"),
    QuestionAnswer("10130/GetHotelAskStatus"),

    BarginProduct("13517/BarginProduct", "?subEnv=fat66"),
    AlternationSearch("14785/alternationsearchv2"),
    SearchPrerequisite("14785/searchprerequisite"),
    IndexCouponSdp("12400/getDPCouponList"),
    IndexMD5Token("15529/getMD5Token"),
    IndexGenerateImUrl("15529/GenerateImEntryUrlByPlatform"),

    IndexStatus("13310/vtmImHomeGetLbsStatus.json"),
    IndexShareFlag("13310/vtmSetCoordinateSharedFlag.json"),
    IndexHotSalePoi("13310/vtmImGetNearbyHotSaleProductList.json"),
    IndexHotSaleLatestOrderTime("13310/vtmGetLatestOrderTimeByProductIds.json"),
    IndexNearbyUserCollections("13310/vtmImGetNearByUserCollections.json"),
    IndexNearbyUserList("13310/vtmImGetNearByUsersByGeoHash.json"),
    IndexVtmImGetRewardUserIdentity("13310/VtmImGetRewardUserIdentity.json"),
    IndexVtmImGetUserIntegral("13310/VtmImGetUserIntegral.json"),
    IndexVtmImGetLeaderInfo("13310/VtmImGetLeaderInfo.json"),
    IndexVtmImRewardLeaderIntegral("13310/VtmImRewardLeaderIntegral.json"),
    IndexMapUserInfo("13310/VtmImGetUserInfo.json"),
    IndexVTMInvitedStatus("13310/VtmGetInvitedStatusByUid.json"),
    IndexApplyJoinGroup("13310/VtmImHomeApplyJoinGroup.json"),
    IndexVtmImHomeApplyExitGroup("13310/VtmImHomeApplyExitGroup.json"),
    IndexVtmImIsShowCustomerService("13310/VtmImIsShowCustomerService.json"),
    IndexVtmImGetBulletinInfos("13310/VtmImGetBulletinInfos.json"),
    IndexVtmImGetUserDisabledInfo("13310/vtmGetUserDisabledInfo.json"),
    IndexVtmImTourGroupUpdateMessageViewTime("13310/VtmImTourGroupUpdateMessageViewTime.json"),
    IndexVtmImGetNearByGuideProducts("13310/VtmImGetNearByGuideProducts.json"),
    IndexGetAdvisorSummaryListByUids("13310/VtmImGetAdvisorSummaryListByUids.json"),

    IndexGetPageFloors("13517/getpagefloors"),
    IndexAroundHomePageV2("12446/aroundhomepagev2"),
    IndexSearchBoxText("11899/searchBoxText"),
    IndexAroundHomeSecKill("13517/AroundHomeSecKill"),
    IndexAroundRankingList("13517/aroundRankingList"),
    /**
     * The subEnv query sits inside method rather than in the second argument, so the UAT and PRD
     * URLs carry it too.
     */
    IndexAroundHotScenic("13517/AroundHotScenic?subEnv=fat66"),

    AdvancedSearchCalendar("11899/latestSchedule"),
    GetRecDay("11899/getRecDay"),

    // 自定义卡容器-一日游
    TangramGetPage("16035/getPage", "?subEnv=fat95"),
    /**
     * These two Tangram entries use a fat95 sub-environment suffix where the other suffixed
     * entries use fat66; it still reaches the FAT URL only.
     */
    TangramGetContent("16035/getContent.json", "?subEnv=fat95"),


    // 签证材料照片、相册 (material/, fragment/XiangCeFragment, PhotoFragment): no service path for these is in
    // the module, so each is named after its operation
    VisaPhotoList("visa/photo/list"),
    /**
     * These paths carry no numeric service prefix, yet init joins them to the same domain bases as
     * every other constant.
     */
    VisaPhotoBigImage("visa/photo/bigImage"),
    VisaPhotoUpload("visa/photo/upload"),
    VisaPhotoCreate("visa/photo/create"),
    VisaPhotoDelete("visa/photo/delete"),
    VisaPhotoSubmit("visa/photo/submit"),
    // 自由行首页 (independentTravel/): no service path for these is in the module either
    DiyHomeTabList("diy/home/tabList"),
    DiyHomeSpecialSellingImg("diy/home/specialSellingImg"),

    ENUM_END("");

    /**
     * The three URL fields are declared before init, so their empty initializers run first and
     * init then overwrites them. Moving init above these declarations would reset every URL back
     * to empty. They are private and set only in init, so each constant's URLs are fixed after
     * construction.
     */
    private var fatEnvUrl = ""

    private var uatEnvUrl = ""

    private var prdEnvUrl = ""

    /**
     * Reads the environment type on every access rather than caching it, so a change of network
     * environment at runtime is picked up on the next read. Any type other than FAT or UAT falls
     * through to the production URL.
     */
    val envUrl: String
        get() = when (Env.getNetworkEnvType()) {
            Env.eNetworkEnvType.FAT -> fatEnvUrl
            Env.eNetworkEnvType.UAT -> uatEnvUrl
            Env.eNetworkEnvType.PRD -> prdEnvUrl
            else -> prdEnvUrl
        }

    /**
     * Each base ends in a slash, so method paths are joined directly without a separator. They are
     * compile-time constants, which is why init can use them while the enum constants are being
     * built.
     */
    object Domain {
        const val fatDomain = "https://gateway.fat.example/restapi/soa2/"
        const val prdDomain = "https://m.prd.example/restapi/soa2/"
        const val uatDomain = "https://gateway.uat.example/restapi/soa2/"
    }

    /**
     * Builds each URL by plain concatenation: domain, then method, then, for FAT only, the
     * sub-environment suffix. No separator or encoding is added, so a method that already contains
     * a query keeps it as written.
     */
    init {
        fatEnvUrl = Domain.fatDomain + method + fatSubEnv
        uatEnvUrl = Domain.uatDomain + method
        prdEnvUrl = Domain.prdDomain + method
    }
}
