/*
 * Static getters return fixed Chinese messages, and DateTimeHelper repeats several of the outer
 * texts. Texts that contain %s or %d are format patterns: the max-person tips need two arguments.
 */
package ctrip.android.tour.priceCalendar.model;

/** Messages the price calendar shows when a choice cannot be booked. */
public class ErrorStrings {
    public static String priceErrorMessage() {
        return "价格获取失败，请稍后重试";
    }

    public static String getMinPersonTip() {
        return "该产品成人+儿童最少为%s人";
    }

    public static String getMaxPersonTip() {
        return "该产品成人+儿童最多为%s人，超过%s人请分批预订";
    }

    public static String getDateError() {
        return "请选择线路";
    }

    public static String getMultiLineRequiredTip() {
        return "请选择线路";
    }

    public static class DateTimeHelper {
        public static String departDateEmptyTip() {
            return "请选择出发日期";
        }

        public static String multiLineEmptyTip() {
            return "请选择线路";
        }

        public static String minPersonTip() {
            return "该产品成人+儿童最少为%s人";
        }

        public static String maxPersonTip() {
            return "该产品成人+儿童最多为%s人，超过%s人请分批预订";
        }

        public static String totalPriceEmptyTip() {
            return "暂无价格，请重新选择";
        }

        public static String hintTip() {
            return "请填写完整的联系人信息";
        }

        public static String unbookableFormat() {
            return "当前选择暂不可预订，请重新选择";
        }

        /**
         * %d accepts only integers. For example, String.format(inventoryShortFormat(), 3) fills in
         * the count, while passing a String throws an IllegalFormatConversionException.
         */
        public static String inventoryShortFormat() {
            return "库存仅剩%d，请调整出行人数";
        }
    }
}
