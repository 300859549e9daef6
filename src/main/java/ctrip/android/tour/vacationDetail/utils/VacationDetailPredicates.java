/*
 * Static yes/no checks over a VacationDetailPresenter, each reading one part of the detail data
 * through VacationDetailUtils getters. A few base checks do the actual reading: category, product
 * pattern, sale mode, audit flag, query source, booking, effect time, tags, timing and IM entry.
 * These return false when the data they read is missing. Most other public methods are named views
 * that delegate to one base check or negate it, so changing a base check changes every view built
 * on it. Negating views such as needsProfileTiming therefore return true when the data is missing.
 * The class keeps no state, and getters are called again for each field instead of being held in a
 * local.
 */
package ctrip.android.tour.vacationDetail.utils;

import android.text.TextUtils;

import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;

/**
 * 度假详情常用属性的计算（有的是标志位）（谓词）
 */
public class VacationDetailPredicates {

    //是否是方案订单：isProposalOrder
    public static boolean isProposalOrder(VacationDetailPresenter detail) {
        // Category 13 products are never proposal orders, whatever the intent-order flag says. The
        // extend info and intent-order info are both null-checked first, so the final chained read
        // cannot start from null.
        if (isProductCategory13(detail)
                || VacationDetailUtils.getDetailExtendInfo(detail) == null
                || VacationDetailUtils.getDetailExtendInfo(detail).getIntentOrderInfo() == null) {
            return false;
        }
        return VacationDetailUtils.getDetailExtendInfo(detail).getIntentOrderInfo().getIsProposalOrder();

    }

    //判断品类是否为13
    public static boolean isProductCategory13(VacationDetailPresenter detail) {
        // Missing basic info counts as not category 13. isFreeTrip then returns false, and
        // isProposalOrder goes on to its other checks.
        if (VacationDetailUtils.getBasicInfo(detail) == null) {
            return false;
        }
        return VacationDetailUtils.getBasicInfo(detail).getProductCategoryId() == 13;
    }

    //是否是审核状态 isAudit
    public static boolean isAudit(VacationDetailPresenter detail) {
        // Audit defaults to false when either the extend info or its basic extend info is absent.
        // isCouponDisabled returns this value and isGuaranteeLinkEnabled returns its negation, so
        // the two always move together.
        if (VacationDetailUtils.getDetailExtendInfo(detail) == null
                || VacationDetailUtils.getDetailExtendInfo(detail).getBasicExtendInfo() == null) {
            return false;
        }

        return VacationDetailUtils.getDetailExtendInfo(detail).getBasicExtendInfo().getIsAudit();
    }

    //是否是主题产品
    public static boolean isThemeProduct(VacationDetailPresenter detail) {
        return VacationDetailUtils.getBasicInfo(detail) != null ? VacationDetailUtils.getBasicInfo(detail).getIsThemeProduct() : false;
    }

    /**
     * Pattern 2 is used directly by isGroup and, with S sale mode excluded, by isPlaneHotel.
     */
    public static boolean isProductPattern2(VacationDetailPresenter detail) {
        if (VacationDetailUtils.getBasicInfo(detail) == null) {
            return false;
        }
        return VacationDetailUtils.getBasicInfo(detail).getProductPatternId() == 2;
    }

    //S组合
    public static boolean isSpecialSaleMode(VacationDetailPresenter detail) {
        // The result starts false and stays false if any getter in the chain throws; the exception
        // is only printed. The sale mode is lower-cased before the comparison, so "S" and "s" both
        // match, but only on pattern 2. For example, pattern 2 with mode "S" gives true, while
        // pattern 1 with mode "S" gives false.
        boolean isSpecialSale = false;
        try {
            isSpecialSale =
                    VacationDetailUtils.getBasicInfo(detail) != null &&
                            VacationDetailUtils.getBasicInfo(detail).getProductPatternId() == 2 &&
                            VacationDetailUtils.getBasicInfo(detail).getSaleMode() != null &&
                            TextUtils.equals(VacationDetailUtils.getBasicInfo(detail).getSaleMode().toLowerCase(), "s");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSpecialSale;
    }

    /**
     * Returns an empty string instead of null when the query info or its share type is missing, so
     * the comparison in isPrivilegedOrActivity always gets a non-null value.
     */
    private static String getShareType(VacationDetailPresenter detail) {
        if (VacationDetailUtils.getQueryInfo(detail) != null && !TextUtils.isEmpty(VacationDetailUtils.getQueryInfo(detail).getSharetype())) {
            return VacationDetailUtils.getQueryInfo(detail).getSharetype();
        }
        return "";
    }

    /**
     * Missing query info and non-positive activity ids both collapse to -1, so callers only need
     * to test for a value above 0.
     */
    private static int getActivityId(VacationDetailPresenter detail) {
        return VacationDetailUtils.getQueryInfo(detail) != null ?
                (VacationDetailUtils.getQueryInfo(detail).getActivityid() > 0 ?
                        VacationDetailUtils.getQueryInfo(detail).getActivityid() : -1) : -1;
    }

    private static boolean isVshopFrom(VacationDetailPresenter detail) {
        return VacationDetailUtils.getQueryInfo(detail) != null ? VacationDetailUtils.getQueryInfo(detail).getVshopFrom() : false;
    }

    public static boolean isPrivilegedOrActivity(VacationDetailPresenter detail) {
        // True when any one of three source signals holds: a share type exactly equal to
        // "privileged" (case-sensitive), a positive activity id, or the vshop flag.
        // isSpecialProduct, isSpecialSale and isMarketingBannerEnabled all return this same value.
        return TextUtils.equals(getShareType(detail), "privileged") || getActivityId(detail) > 0 || isVshopFrom(detail);
    }

    //是vshop来源
    public static boolean isVshopSource(VacationDetailPresenter detail) {
        return isVshopFrom(detail);
    }

    /**
     * Unlike isSpecialSaleMode, this comparison is case-sensitive and ignores the product pattern,
     * so only an upper-case "R" matches, on any pattern.
     */
    public static boolean isSaleModeR(VacationDetailPresenter detail) {
        return VacationDetailUtils.getBasicInfo(detail) != null && TextUtils.equals(VacationDetailUtils.getBasicInfo(detail).getSaleMode(), "R");
    }

    //是否是品类33/34/41/42
    public static boolean isCategoryInGroup(VacationDetailPresenter detail) {
        // The category id is read again for each comparison. This result drives the custom-tour
        // views further down: isCustomTour, needsProfileTiming, isNearStoreHidden,
        // isGuaranteeTagsEnabled and isPhoneConsultEnabled.
        return VacationDetailUtils.getBasicInfo(detail) != null
                && (VacationDetailUtils.getBasicInfo(detail)
                .getProductCategoryId() == 33
                || VacationDetailUtils.getBasicInfo(detail)
                .getProductCategoryId() == 34
                || VacationDetailUtils.getBasicInfo(detail)
                .getProductCategoryId() == 41
                || VacationDetailUtils.getBasicInfo(detail)
                .getProductCategoryId() == 42);
    }

    //是否有生效时间（非空且不含"-0000"）
    public static boolean hasEffectTime(VacationDetailPresenter detail) {
        // Null book info, empty text, or "-0000" anywhere in the string all give false;
        // hasSaleTimeLimit returns exactly this value.
        return VacationDetailUtils.getBookInfo(detail) != null
                && !TextUtils.isEmpty(VacationDetailUtils.getBookInfo(detail).getEffectTime())
                && VacationDetailUtils.getBookInfo(detail).getEffectTime().indexOf("-0000") == -1;
    }

    /**
     * Booking permission comes from the query info, not the product data. canBook and
     * canSelectDate both return this value, so they cannot differ.
     */
    public static boolean isCanBook(VacationDetailPresenter detail) {
        return VacationDetailUtils.getQueryInfo(detail) != null && VacationDetailUtils.getQueryInfo(detail).isCanBook();
    }

    public static boolean isXckapEnabled(VacationDetailPresenter detail) {
        // The S-mode check runs first; for S-mode products the && stops there and the AB-test
        // utility is not called.
        return !isSpecialSaleMode(detail) && VacationAbTestUtils.isXckapAbTest();
    }

    // ---- product kinds ----

    //DIY（自由行/SDP）产品
    public static boolean isDiy(VacationDetailPresenter detail) {
        // The DIY views below (isVend, isDiyTour, isDiyTravel, isSdpDetail) all return this same
        // result from VacationProductTypeUtils.isSdp.
        return VacationProductTypeUtils.isSdp(detail);
    }

    //卖场（DIY）详情：DIY 评论、DIY H5 详情、分期/定向优惠
    public static boolean isVend(VacationDetailPresenter detail) {
        return isDiy(detail);
    }

    public static boolean isDiyTour(VacationDetailPresenter detail) {
        return isDiy(detail);
    }

    public static boolean isDiyTravel(VacationDetailPresenter detail) {
        return isDiy(detail);
    }

    public static boolean isSdpDetail(VacationDetailPresenter detail) {
        return isDiy(detail);
    }

    //自由行：品类13
    public static boolean isFreeTrip(VacationDetailPresenter detail) {
        return isProductCategory13(detail);
    }

    //机+酒：产品形态2、非S组合
    public static boolean isPlaneHotel(VacationDetailPresenter detail) {
        // Example: a pattern 2 product with sale mode "s" gives false here, while isGroup still
        // gives true. The two views differ only for S-mode products.
        return isProductPattern2(detail) && !isSpecialSaleMode(detail);
    }

    //目的地参团（自由行跟团）：产品形态2
    public static boolean isGroup(VacationDetailPresenter detail) {
        return isProductPattern2(detail);
    }

    //定制游：品类33/34/41/42
    public static boolean isCustomTour(VacationDetailPresenter detail) {
        return isCategoryInGroup(detail);
    }

    //游学：有游学特色标签
    public static boolean isStudyTour(VacationDetailPresenter detail) {
        // Needs a non-empty study character tag list; an empty list counts the same as a missing
        // one. isYouXue and isStarEnabled return this value.
        return VacationDetailUtils.getProductInfoV5(detail) != null
                && VacationDetailUtils.getProductInfoV5(detail).getTagGroupInfo() != null
                && VacationDetailUtils.getProductInfoV5(detail).getTagGroupInfo().getStudyCharacterTagList() != null
                && VacationDetailUtils.getProductInfoV5(detail).getTagGroupInfo().getStudyCharacterTagList().size() > 0;
    }

    public static boolean isYouXue(VacationDetailPresenter detail) {
        return isStudyTour(detail);
    }

    //J 产品：销售模式 R
    public static boolean isJProduct(VacationDetailPresenter detail) {
        return isSaleModeR(detail);
    }

    //私家团：时效里有私家团产品
    public static boolean isPrivateTour(VacationDetailPresenter detail) {
        // A private tour is recognised only by a positive product id in the timing info's private
        // tour data, not by any category or pattern field.
        return VacationDetailUtils.getDetailTimingInfo(detail) != null
                && VacationDetailUtils.getDetailTimingInfo(detail).getPrivateTourInfo() != null
                && VacationDetailUtils.getDetailTimingInfo(detail).getPrivateTourInfo().getProductId() > 0;
    }

    //特卖（特权/活动/微店来源）
    public static boolean isSpecialProduct(VacationDetailPresenter detail) {
        return isPrivilegedOrActivity(detail);
    }

    public static boolean isSpecialSale(VacationDetailPresenter detail) {
        return isPrivilegedOrActivity(detail);
    }

    //主站产品（非分销）
    public static boolean isMainBranch(VacationDetailPresenter detail) {
        // Missing basic info gives false, so a lack of data is not read as a main-site product.
        return VacationDetailUtils.getBasicInfo(detail) != null && !VacationDetailUtils.getBasicInfo(detail).getIsDistribution();
    }

    //微店（店铺）来源的详情
    public static boolean isStoreDetail(VacationDetailPresenter detail) {
        return isVshopSource(detail);
    }

    public static boolean isMicroShopOwner(VacationDetailPresenter detail) {
        return isVshopSource(detail);
    }

    //单聊客服
    public static boolean isSingleChat(VacationDetailPresenter detail) {
        // Only the exact upper-case chat type "SINGLE" counts; missing IM entry info gives false.
        return VacationDetailUtils.getIMEntryInfo(detail) != null
                && TextUtils.equals(VacationDetailUtils.getIMEntryInfo(detail).getChatType(), "SINGLE");
    }

    // ---- page features ----

    //新版布局（非S组合且命中实验）
    public static boolean isNewLayout(VacationDetailPresenter detail) {
        // isNewStyleDetail and useNewH5Detail return this same value, so all three switch together
        // on the S-mode check and the AB test.
        return isXckapEnabled(detail);
    }

    public static boolean isNewStyleDetail(VacationDetailPresenter detail) {
        return isNewLayout(detail);
    }

    public static boolean useNewH5Detail(VacationDetailPresenter detail) {
        return isNewLayout(detail);
    }

    //标题区需要时效数据（定制游不需要）
    public static boolean needsProfileTiming(VacationDetailPresenter detail) {
        // When basic info is missing, the product is not a custom tour, so this returns true and
        // timing is still wanted.
        return !isCustomTour(detail);
    }

    //定制游、私家团不展示门店
    public static boolean isNearStoreHidden(VacationDetailPresenter detail) {
        // Either condition hides the store section. Both default to false when their data is
        // missing, so stores are shown by default.
        return isCustomTour(detail) || isPrivateTour(detail);
    }

    public static boolean canBook(VacationDetailPresenter detail) {
        return isCanBook(detail);
    }

    public static boolean canSelectDate(VacationDetailPresenter detail) {
        return isCanBook(detail);
    }

    //有售卖时间限制
    public static boolean hasSaleTimeLimit(VacationDetailPresenter detail) {
        return hasEffectTime(detail);
    }

    //审核中的产品不发券
    public static boolean isCouponDisabled(VacationDetailPresenter detail) {
        return isAudit(detail);
    }

    //店铺详情不显示券分组名
    public static boolean shouldHideGroupName(VacationDetailPresenter detail) {
        return isStoreDetail(detail);
    }

    //游学产品用特色标签星级，不用等级星
    public static boolean isStarEnabled(VacationDetailPresenter detail) {
        return isStudyTour(detail);
    }

    //特卖时显示“特卖汇”而不是更多标签
    public static boolean showMoreTags(VacationDetailPresenter detail) {
        // Negation of the special-sale source check, so missing query info still shows the extra
        // tags.
        return !isSpecialSale(detail);
    }

    //审核中的产品不跳保障页
    public static boolean isGuaranteeLinkEnabled(VacationDetailPresenter detail) {
        return !isAudit(detail);
    }

    //跟团游展示服务保障标签
    public static boolean isGuaranteeTagsEnabled(VacationDetailPresenter detail) {
        // True only when the product is neither a custom tour nor DIY/SDP; missing basic info
        // counts as not a custom tour.
        return !isCustomTour(detail) && !isDiy(detail);
    }

    //营销 banner：特权/活动来源
    public static boolean isMarketingBannerEnabled(VacationDetailPresenter detail) {
        return isPrivilegedOrActivity(detail);
    }

    //定制游用电话咨询
    public static boolean isPhoneConsultEnabled(VacationDetailPresenter detail) {
        // Uses the same 33/34/41/42 category set that hides nearby stores and drops the guarantee
        // tags.
        return isCustomTour(detail);
    }
}
