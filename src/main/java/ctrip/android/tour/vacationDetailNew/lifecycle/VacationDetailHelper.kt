/*
 * Static helpers for the vacation detail page: picking claimable coupons from a promotion
 * response, deciding when to show the coupon page, reading vendor and brand IDs, building the
 * brand shop URL, gating the footer store entry and reading the cached city. Coupon display is
 * throttled by a timestamp kept in CTStorage under "tourDetail", and the page itself is opened by
 * the presenter. Most helpers read presenter data through VacationDetailUtils and accept a null
 * presenter.
 */
package ctrip.android.tour.vacationDetailNew.lifecycle

import android.text.TextUtils
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.location.CTLocationUtil
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationAbTestUtils
import ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.android.tour.vacationDetailNew.model.ScenesPromotionCoupon

class VacationDetailHelper {

    companion object Utils {
        /**
         * 筛选出可用、未领取且抵扣类型为3的优惠券
         */
        fun getAvailableCoupons(
            presenter: VacationDetailPresenter,
            scenesPromotionCouponList: ArrayList<ScenesPromotionCoupon?>
        ): ArrayList<ScenesPromotionCoupon?>? {
            // Only the first promotion entry is used. An empty list or a nonzero code makes the
            // check fail, and the method returns null.
            val promotionCoupon = scenesPromotionCouponList.getOrNull(0)
            if (promotionCoupon?.code != 0) return null

            val coupons = scenesPromotionCouponList.getOrNull(0)?.couponList
            val realCoupons = ArrayList<ScenesPromotionCoupon.CouponModel?>()
            // A coupon is kept only if it is available, not yet taken and has deductionTypeId 3;
            // e.g. [A ok, B taken, C type 2] keeps just [A].
            coupons?.forEach { couponModel ->
                if (couponModel.isAvailable && !couponModel.isTaken && couponModel.deductionTypeId == 3) {
                    realCoupons.add(couponModel)
                }
            }

            if (realCoupons.size <= 0) {
                return null
            } else {
                if (realCoupons[0]?.isAvailable == true && realCoupons[0]?.isTaken == false
                    && realCoupons[0]?.deductionTypeId == 3
                ) {
                    // Overwrites couponList on the entry taken from the input list, then wraps
                    // that same entry in a new single-element list.
                    promotionCoupon?.couponList = realCoupons
                    val scenesPromotionCouponList1 = ArrayList<ScenesPromotionCoupon?>()
                    scenesPromotionCouponList1.add(promotionCoupon)
                    return scenesPromotionCouponList1
                }
            }

            return null
        }

        fun showCouponIfNeeded(presenter: VacationDetailPresenter?, canShowCoupon: Boolean) {
            // All three must hold: the caller allows it, the A/B switch is on, and at least a day
            // has passed since the stored coupon time.
            if (canShowCoupon && VacationAbTestUtils.isShowCouponDialog() && isCouponTimeExpired()) {
                presenter?.loadHeavenDropPage()
            }
        }

        /**
         * 判断距上次记录的优惠券时间是否已超过1天
         */
        fun isCouponTimeExpired(): Boolean {
            var shouldShowDialog = false
            var couponInfoStSt = CTStorage.getInstance().get("tourDetail", "COUPON_TIME", "")
            // No stored time counts as expired, so the first visit may show the coupon.
            if (couponInfoStSt.isEmpty()) {
                return true
            }
            val couponInfoTime = couponInfoStSt.toLong()
            val nowTime = System.currentTimeMillis()
            val delt = nowTime - couponInfoTime
            // A stored time in the future writes an empty string and counts as expired, so the
            // next call also returns true at the empty check.
            if (couponInfoTime > nowTime) {
                CTStorage.getInstance().set("tourDetail", "COUPON_TIME", "", 86400.toLong())
                shouldShowDialog = true
            } else {
                // 86400000 ms is 24 hours; e.g. a time stored 25 hours ago gives true, and one
                // stored 23 hours ago gives false.
                shouldShowDialog = delt > 86400000
            }
            return shouldShowDialog
        }

        fun getVendorId(detailTimingInfo: DetailTimingInfoV5): Int {
            val vendorInfo = detailTimingInfo.vendorInfo
            // Missing vendor info yields 0, and getBrandId does the same.
            if (vendorInfo != null) {
                return vendorInfo.venderId
            } else {
                return 0
            }
        }

        fun getBrandId(detailTimingInfo: DetailTimingInfoV5): Int {
            val vendorInfo = detailTimingInfo.vendorInfo
            if (vendorInfo != null) {
                return vendorInfo.brandId
            } else {
                return 0
            }
        }

        /**
         * 是不是有可用优惠券
         */
        fun hasAvailableCoupon(scenesPromotionCouponList: ScenesPromotionCoupon?): Boolean {
            var result = false
            // Returns true once any coupon is available, whether or not it is taken; a null entry
            // or list gives false.
            scenesPromotionCouponList?.couponList?.forEach { couponModel ->
                run {
                    result = if (couponModel.isAvailable) true else result
                }
            }
            return result
        }

        /**
         * 获取品牌页的url
         */
        @JvmStatic
        fun getBrandShopUrl(presenter: VacationDetailPresenter?): String {
            // Nullable parts are concatenated as they are, so a missing value appears as the text
            // null in the query.
            var brandShopUrl = TourConfig.getInstance().GetEnvH5URL() +
                    "vacations/shop/home?" +
                    "brandId=" +
                    presenter?.brandData?.brandScoreInfo?.brandId +
                    "&desCityId=" +
                    VacationDetailUtils.getBasicInfo(presenter)?.destCityId +
                    "&detailId=" +
                    VacationDetailUtils.getProductId(presenter) +
                    "&proId=" +
                    presenter?.brandData?.brandScoreInfo?.providerId +
                    "&saleMode=" +
                    VacationDetailUtils.getBasicInfo(presenter)?.saleMode +
                    "&isHideNavBar=YES"
            // ShopId is appended only when it is positive; a null shop ID counts as 0.
            if ((presenter?.brandData?.shopId ?: 0L) > 0L) {
                brandShopUrl += "&ShopId=" + presenter?.brandData?.shopId
            }
            if (VacationAbTestUtils.isNewStoreUrl()) {
                brandShopUrl += "&isNewStyle=true"
            }
            return brandShopUrl
        }

        /**
         * 是否需要显示店铺入口
         */
        @JvmStatic
        fun shouldShowFooterStore(
            presenter: VacationDetailPresenter?,
            showWithoutCondition: Boolean
        ): Boolean {
            val basicInfo = VacationDetailUtils.getBasicInfo(presenter)
            val brandData = VacationDetailUtils.getBrandData(presenter)
            val brandScoreInfo = brandData?.brandScoreInfo

            val brandName = brandScoreInfo?.brandName
            val isVendorId = !TextUtils.isEmpty(brandName)
            // Elvis binds tighter than >, so this reads (length ?: 0) > 0. A non-empty customer
            // count or a positive integer score qualifies.
            val isBrandScore = (brandScoreInfo?.customersCount?.length ?: 0 > 0 ||
                    (brandScoreInfo?.totalScore?.toInt() ?: 0) > 0)
            val hasBrandScore = brandScoreInfo != null && isVendorId && isBrandScore
            val isStoreNotInFooter = (!VacationDetailPredicates.isPrivateTour(presenter) &&
                    !basicInfo?.saleMode.equals("G", true) &&
                    !VacationDetailPredicates.isSingleChat(presenter))
            val shouldShowInFooter = isStoreNotInFooter && hasBrandScore

            // showWithoutCondition skips only the A/B check; the brand and tour-type conditions
            // still apply.
            val showStore: Boolean = shouldShowInFooter && if (showWithoutCondition) {
                true
            } else {
                VacationAbTestUtils.isShowFooterStore()
            }
            return showStore
        }

        /**
         * 从定位组件缓存的城市数据中取当前城市ID，取不到时返回-1
         */
        @JvmStatic
        fun getCachedCityId(): Int {
            val location = CTLocationUtil.getCachedCtripCity()
            if (location?.CityEntities != null && location.CityEntities.size > 0 && location.CityEntities[0] != null) {
                // A CityID that fails to convert is swallowed, and the method falls through to −1.
                try {
                    return location.CityEntities[0].CityID.toInt()
                } catch (e: java.lang.Exception) {
                }
            }
            return -1
        }
    }


}
