package ctrip.android.tour.vacationDetail.utils;

import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;

/**
 * Product kinds of the detail page, as the business codes see them: SDP (pattern 2 with sale mode
 * "s", code 02000100), custom tours (categories 33/34/41/42, code 01330100), overseas tours and the
 * rest (group tours, code 01090100). Missing basic info counts as a plain group tour.
 */
public class VacationProductTypeUtils {

    public static boolean isSdp(VacationDetailPresenter presenter) {
        return VacationDetailPredicates.isSpecialSaleMode(presenter);
    }

    public static boolean isCustomTour(VacationDetailPresenter presenter) {
        return VacationDetailPredicates.isCategoryInGroup(presenter);
    }

    public static boolean isOverseasTour(VacationDetailPresenter presenter) {
        return VacationDetailUtils.getBasicInfo(presenter) != null && !VacationDetailUtils.getBasicInfo(presenter).getIsInternal();
    }

    public static boolean isProposalOrder(VacationDetailPresenter presenter) {
        return VacationDetailPredicates.isProposalOrder(presenter);
    }

    /**
     * The group-tour business line: neither SDP nor custom tour.
     */
    public static boolean isPrimaryPageBu(VacationDetailPresenter presenter) {
        return !isSdp(presenter) && !isCustomTour(presenter);
    }

    /**
     * The custom-tour business line.
     */
    public static boolean isAlternatePageBu(VacationDetailPresenter presenter) {
        return isCustomTour(presenter);
    }

    /**
     * Theme products have their own page id, whatever their category.
     */
    public static boolean hasCategoryOverride(VacationDetailPresenter presenter) {
        return VacationDetailPredicates.isThemeProduct(presenter);
    }

    /**
     * SDP products are traced under the DIY prefix.
     */
    public static boolean usesAlternateTracePrefix(VacationDetailPresenter presenter) {
        return isSdp(presenter);
    }
}
