package ctrip.android.tour.vacationDetail.utils;

import android.text.TextUtils;

import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;

/**
 * 度假详情常用属性的计算（有的是标志位）（谓词）
 */
public class VacationDetailPredicates {

    //是否是方案订单：isProposalOrder
    public static boolean isProposalOrder(VacationDetailPresenter detail) {
        // Category 13 always reports false, whatever the intent order says. Missing extend info or
        // intent order info also gives false.
        if (isProductCategory13(detail)
                || VacationDetailUtils.getExtendInfo(detail) == null
                || VacationDetailUtils.getExtendInfo(detail).getIntentOrderInfo() == null) {
            return false;
        }
        return VacationDetailUtils.getExtendInfo(detail).getIntentOrderInfo().getIsProposalOrder();

    }

    //判断品类是否为13
    public static boolean isProductCategory13(VacationDetailPresenter detail) {
        // Missing basic info counts as not category 13.
        if (VacationDetailUtils.getBasicInfo(detail) == null) {
            return false;
        }
        return VacationDetailUtils.getBasicInfo(detail).getProductCategoryId() == 13;
    }

    //是否是审核状态 isAudit
    public static boolean isAudit(VacationDetailPresenter detail) {
        // Missing extend info or basic extend info is treated as not under audit.
        if (VacationDetailUtils.getExtendInfo(detail) == null
                || VacationDetailUtils.getExtendInfo(detail).getBasicExtendInfo() == null) {
            return false;
        }

        return VacationDetailUtils.getExtendInfo(detail).getBasicExtendInfo().getIsAudit();
    }

    //是否是主题产品
    public static boolean isThemeProduct(VacationDetailPresenter detail) {
        return VacationDetailUtils.getBasicInfo(detail) != null ? VacationDetailUtils.getBasicInfo(detail).getIsThemeProduct() : false;
    }

    /**
     * True only when basic info exists and its pattern id is 2.
     */
    public static boolean isProductPattern2(VacationDetailPresenter detail) {
        if (VacationDetailUtils.getBasicInfo(detail) == null) {
            return false;
        }
        return VacationDetailUtils.getBasicInfo(detail).getProductPatternId() == 2;
    }

    //S组合
    public static boolean isSpecialSaleMode(VacationDetailPresenter detail) {
        boolean isSpecialSale = false;
        // S combo needs pattern 2 and sale mode "s" in any case, so "S" and "s" both match. Any
        // exception while reading leaves the result false.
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
     * Returns "" rather than null when entry info or share type is missing.
     */
    private static String getShareType(VacationDetailPresenter detail) {
        if (VacationDetailUtils.getEntryInfo(detail) != null && !TextUtils.isEmpty(VacationDetailUtils.getEntryInfo(detail).getSharetype())) {
            return VacationDetailUtils.getEntryInfo(detail).getSharetype();
        }
        return "";
    }

    /**
     * Missing entry info and activity ids of zero or below all collapse to -1, so callers only
     * need to test for a value above zero.
     */
    private static int getActivityId(VacationDetailPresenter detail) {
        return VacationDetailUtils.getEntryInfo(detail) != null ?
                (VacationDetailUtils.getEntryInfo(detail).getActivityid() > 0 ?
                        VacationDetailUtils.getEntryInfo(detail).getActivityid() : -1) : -1;
    }

    private static boolean isVshopFrom(VacationDetailPresenter detail) {
        return VacationDetailUtils.getEntryInfo(detail) != null ? VacationDetailUtils.getEntryInfo(detail).getVshopFrom() : false;
    }

    /**
     * True if any one entry signal holds: share type exactly "privileged", a positive activity id,
     * or the vshop flag.
     */
    public static boolean isPrivilegedOrActivity(VacationDetailPresenter detail) {
        return TextUtils.equals(getShareType(detail), "privileged") || getActivityId(detail) > 0 || isVshopFrom(detail);
    }

    //是vshop来源
    public static boolean isVshopSource(VacationDetailPresenter detail) {
        return isVshopFrom(detail);
    }

    /**
     * Unlike isSpecialSaleMode, this match is case-sensitive, so "r" does not count.
     */
    public static boolean isSaleModeR(VacationDetailPresenter detail) {
        return VacationDetailUtils.getBasicInfo(detail) != null && TextUtils.equals(VacationDetailUtils.getBasicInfo(detail).getSaleMode(), "R");
    }

    //是否是品类33/34/41/42
    public static boolean isCategoryInGroup(VacationDetailPresenter detail) {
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
        return VacationDetailUtils.getEffectTimeInfo(detail) != null
                && !TextUtils.isEmpty(VacationDetailUtils.getEffectTimeInfo(detail).getEffectTime())
                && VacationDetailUtils.getEffectTimeInfo(detail).getEffectTime().indexOf("-0000") == -1;
    }

    public static boolean isCanBook(VacationDetailPresenter detail) {
        return VacationDetailUtils.getEntryInfo(detail) != null && VacationDetailUtils.getEntryInfo(detail).isCanBook();
    }

    public static boolean isXckapEnabled(VacationDetailPresenter detail) {
        // The S combo check runs first, so the AB test is never queried for S combo products.
        return !isSpecialSaleMode(detail) && VacationAbTestUtils.isXckapAbTest();
    }
}
