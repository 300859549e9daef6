/*
 * Checks the static predicates of a VacationDetailPresenter built with null collaborators and then
 * filled in step by step. product installs a BasicInfoV5 parsed from JSON, entry installs the
 * query parsed from a detail URL, and setTimingInfo supplies timing data. Each setter replaces
 * what the predicates read, so a later call in a test overrides an earlier one.
 */
package ctrip.android.tour.vacationDetail.utils;

import android.net.Uri;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ctrip.android.tour.vacationDetail.modelV5.BasicInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.DetailTimingInfoV5;
import ctrip.android.tour.vacationDetail.modelV5.ProductInfoV5;
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter;

import static ctrip.android.tour.vacationDetail.utils.VacationDetailPredicates.*;
import static org.junit.Assert.*;

/** The product-kind and page-feature rules the detail sections branch on, from the V5/timing data and the entry URL. */
@RunWith(RobolectricTestRunner.class)
public class VacationDetailPredicatesTest {
    private VacationDetailPresenter p;

    @Before
    public void setUp() {
        // Only the application context is given, so the presenter starts with no product, entry or
        // timing data.
        p = new VacationDetailPresenter(null, RuntimeEnvironment.getApplication(), null, null);
    }

    private void product(int pattern, int category, String saleMode) {
        ProductInfoV5 info = new ProductInfoV5();
        info.setBasicInfoV5(JSON.parseObject("{\"ProductId\":1,\"ProductPatternId\":" + pattern + ",\"ProductCategoryId\":"
                + category + ",\"SaleMode\":" + (saleMode == null ? "null" : "\"" + saleMode + "\"") + "}", BasicInfoV5.class));
        VacationDetailUtils.setProductInfoV5(p, info);
    }

    private void entry(String query) {
        // productid=1 is always present and the given text is appended as is, so it must start
        // with an ampersand.
        String url = "ctrip://wireless/tour_vacation_detail?productid=1" + query;
        VacationDetailUtils.setDetailQueryInfo(p, VacationDetailUtils.parseDetailQuery(Uri.parse(url), url));
    }

    @Test
    public void withoutDataEveryKindIsFalseAndDefaultsHold() {
        assertFalse(isVend(p) || isGroup(p) || isCustomTour(p) || isJProduct(p) || isPrivateTour(p) || isFreeTrip(p));
        assertFalse(isSpecialSale(p) || hasSaleTimeLimit(p) || isCouponDisabled(p) || isMainBranch(p));
        // These four are true when no product is set; custom-tour categories switch some of them
        // off below.
        assertTrue(needsProfileTiming(p) && showMoreTags(p) && isGuaranteeTagsEnabled(p) && isGuaranteeLinkEnabled(p));
    }

    @Test
    public void sdpNeedsPattern2AndSaleModeSInAnyCase() {
        // Pattern 2 with sale mode S counts as vend, DIY and group, and then neither plane-hotel
        // nor guarantee tags apply.
        product(2, 1, "S");
        assertTrue(isVend(p) && isDiyTour(p) && isGroup(p));
        assertFalse(isPlaneHotel(p));
        assertFalse(isGuaranteeTagsEnabled(p));
        // The same pattern with another sale mode falls back to plane-hotel and is no longer vend.
        product(2, 1, "x");
        assertTrue(isPlaneHotel(p));
        assertFalse(isVend(p));
        // Lowercase s would pass the case-blind sale mode check, but pattern 1 fails, so neither
        // vend nor group holds.
        product(1, 1, "s");
        assertFalse(isVend(p) || isGroup(p));
    }

    @Test
    public void jProductSaleModeRIsCaseSensitive() {
        product(1, 1, "R");
        assertTrue(isJProduct(p));
        // Unlike S for vend, R must match exactly, so lowercase r gives false.
        product(1, 1, "r");
        assertFalse(isJProduct(p));
    }

    @Test
    public void customTourCategoriesSwitchSections() {
        // Categories 33, 34, 41 and 42 all count as custom tour; 35 next to them does not, and 13
        // marks a free trip.
        for (int category : new int[]{33, 34, 41, 42}) {
            product(1, category, null);
            assertTrue(isCustomTour(p) && isPhoneConsultEnabled(p) && isNearStoreHidden(p));
            assertFalse(needsProfileTiming(p) || isGuaranteeTagsEnabled(p));
        }
        product(1, 35, null);
        assertFalse(isCustomTour(p) || isPhoneConsultEnabled(p) || isNearStoreHidden(p));
        product(1, 13, null);
        assertTrue(isFreeTrip(p));
    }

    @Test
    public void privilegedActivityOrVshopEntryIsSpecialSale() {
        entry("&sharetype=privileged");
        assertTrue(isSpecialSale(p) && isMarketingBannerEnabled(p));
        assertFalse(showMoreTags(p));
        // An activity id of 0 counts as no activity, so the entry is not special sale, while 7
        // makes a special product.
        entry("&activityid=0");
        assertFalse(isSpecialSale(p));
        entry("&activityid=7");
        assertTrue(isSpecialProduct(p));
        // vshopfrom=true turns on special sale, store detail and hiding the group name together.
        entry("&vshopfrom=true");
        assertTrue(isSpecialSale(p) && isStoreDetail(p) && shouldHideGroupName(p));
    }

    @Test
    public void timingGivesSaleLimitAndPrivateTour() {
        // A readable EffectTime gives a sale time limit, and a nonzero PrivateTourInfo ProductId
        // marks a private tour, which also hides the near store.
        p.setTimingInfo(JSON.parseObject("{\"BookInfo\":{\"EffectTime\":\"2026-12-20 10:00\"},\"PrivateTourInfo\":{\"ProductId\":5}}",
                DetailTimingInfoV5.class));
        assertTrue(hasSaleTimeLimit(p));
        assertTrue(isPrivateTour(p) && isNearStoreHidden(p));
        // An EffectTime in the /Date(...)/ form gives no sale limit here, and ProductId 0 is not a
        // private tour.
        p.setTimingInfo(JSON.parseObject("{\"BookInfo\":{\"EffectTime\":\"/Date(1700000000000-0000)/\"},\"PrivateTourInfo\":{\"ProductId\":0}}",
                DetailTimingInfoV5.class));
        assertFalse(hasSaleTimeLimit(p) || isPrivateTour(p));
    }
}
