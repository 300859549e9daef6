package ctrip.android.tour.vacationDetailNew.lifecycle

import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationAbTestUtils
import ctrip.android.tour.vacationDetailNew.model.ScenesPromotionCoupon

/**
 * The switches of the detail page that depend on A/B results, with the rules of
 * [VacationDetailHelper] they gate.
 */
object AbTestHelper {

    /**
     * Keeps the scene coupons that can still be offered (see VacationDetailHelper.getAvailableCoupons).
     */
    @JvmStatic
    fun filterScenesCoupons(
        presenter: VacationDetailPresenter,
        coupons: ArrayList<ScenesPromotionCoupon?>?
    ): ArrayList<ScenesPromotionCoupon?>? {
        if (coupons == null) return null
        return VacationDetailHelper.getAvailableCoupons(presenter, coupons)
    }

    /**
     * The brand promotion request is keyed by the vendor.
     */
    @JvmStatic
    fun getVendorId(timingInfo: DetailTimingInfoV5): Int {
        return VacationDetailHelper.getVendorId(timingInfo)
    }

    @JvmStatic
    fun getBrandId(timingInfo: DetailTimingInfoV5): Int {
        return VacationDetailHelper.getBrandId(timingInfo)
    }

    /**
     * Once timing info is drawn, the heaven-drop coupon page may be offered.
     */
    @JvmStatic
    fun onTimingInfoReady(presenter: VacationDetailPresenter?, canShowCoupon: Boolean) {
        VacationDetailHelper.showCouponIfNeeded(presenter, canShowCoupon)
    }

    @JvmStatic
    fun shouldShowVendorCoupon(coupon: ScenesPromotionCoupon?): Boolean {
        return VacationDetailHelper.hasAvailableCoupon(coupon)
    }

    @JvmStatic
    fun isVendorEnabled(presenter: VacationDetailPresenter?, showWithoutCondition: Boolean): Boolean {
        return VacationDetailHelper.shouldShowFooterStore(presenter, showWithoutCondition)
    }

    @JvmStatic
    fun isNewStyle(presenter: VacationDetailPresenter?, showWithoutCondition: Boolean): Boolean {
        return VacationDetailHelper.shouldShowFooterStore(presenter, showWithoutCondition)
    }

    @JvmStatic
    fun isScenesPromotionEnabled(): Boolean {
        return VacationAbTestUtils.isShowCouponDialog()
    }
}
