/*
 * Reads experiment results from TourABTestUtil by experiment code. getAbTestResult returns the raw
 * result. Each is… method compares a result with a fixed string, ignoring case, and reports
 * whether they match. Several methods pass the same code literal and compare with the same string,
 * so they always give the same answer; changing one does not change its twins.
 */
package ctrip.android.tour.vacationDetail.utils;

import ctrip.android.tour.util.abtest.TourABTestUtil;

public class VacationAbTestUtils {

    public static String getAbTestResult() {
        // Returns the result string unchanged, with no comparison.
        return TourABTestUtil.getABTestResultByExpCode("");
    }

    public static Boolean isSecondAbTest() {
        // The literal is the receiver of equalsIgnoreCase, so a null result gives false instead of
        // throwing. The return type is a boxed Boolean, but it is never null because it wraps a
        // primitive comparison.
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static Boolean isAlbumAbTest() {
        // One of the few methods with its own dated experiment code; only this code's result
        // decides the answer.
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("190522_vag_album"));
    }

    public static Boolean isFourthAbTest() {
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static Boolean isFifthAbTest() {
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static Boolean isSixthAbTest() {
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static boolean isSeventhAbTest() {
        // From here on the methods return primitive boolean, so callers need no unboxing.
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static boolean isEighthAbTest() {
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static boolean isNinthAbTest() {
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static boolean isTenthAbTest() {
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static boolean isGroupCaAbTest() {
        // Reads its own distinct experiment code.
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("190122_vag_grpca"));
    }

    public static boolean isTwelfthAbTest() {
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static boolean isXckapAbTest() {
        // Also reads a distinct code of its own; its result is independent of the shared-literal
        // methods.
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("190218_vag_xckap"));
    }

    public static boolean isGrcoaAbTest() {
        // The fourth method with its own code; the remaining methods go back to the shared
        // literal.
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode("190117_vag_grcoa"));
    }

    public static boolean isShowIMInquery() {
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static boolean isShowCouponDialog() {
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static boolean isShowFooterStore() {
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static boolean isNewStoreUrl() {
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static boolean isEmotionalCueDisabled() {
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static boolean isNearStoreHiddenForMember() {
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static boolean isWindowRecommendEnabled() {
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }

    public static boolean isRankEntryEnabled() {
        return "".equalsIgnoreCase(TourABTestUtil.getABTestResultByExpCode(""));
    }
}
