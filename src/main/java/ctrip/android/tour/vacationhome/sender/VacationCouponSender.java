package ctrip.android.tour.vacationhome.sender;

/**
 * Coupon sender of the home cards; the cards only create it.
 */
public class VacationCouponSender {
}
