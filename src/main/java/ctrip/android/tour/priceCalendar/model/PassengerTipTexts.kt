package ctrip.android.tour.priceCalendar.model

/**
 * 人数提示文案常量
 */
object PassengerTipTexts {

    /**
     * 国内行程人数上限提示
     * 参数 %s = 成人+儿童上限
     */
    val domesticGroupTip: String =
        "\u56fd\u5185\u884c\u7a0b\uff0c\u6210\u4eba+\u513f\u7ae5\u4e0d\u80fd\u8d85\u8fc7%s\u4eba\uff0c" +
                "\u6210\u4eba+\u513f\u7ae5+\u5a74\u513f\u4e0d\u80fd\u8d85\u8fc79\u4eba\u54e6~"

    /**
     * 国外行程人数上限提示
     * 参数 %s = 成人+儿童上限
     */
    val overseasGroupTip: String =
        "\u56fd\u5916\u884c\u7a0b\uff0c\u6210\u4eba+\u513f\u7ae5\u4e0d\u80fd\u8d85\u8fc7%s\u4eba\uff0c" +
                "\u5a74\u513f\u4e0d\u80fd\u8d85\u8fc74\u4eba\u54e6~"

    /**
     * 儿童超限
     */
    val childLimitTip: String =
        "\u6bcf\u540d12\u5c81\u53ca\u4ee5\u4e0a\u7684\u51fa\u884c\u4eba\u6700\u591a\u53ef\u643a\u5e26" +
                "2\u540d12\u5c81\u4ee5\u4e0b\u7684\u513f\u7ae5\u54e6~"

    /**
     * 儿童+婴儿超限
     */
    val childAndInfantLimitTip: String =
        "\u6bcf\u540d12\u5c81\u53ca\u4ee5\u4e0a\u7684\u51fa\u884c\u4eba" +
                "\u6700\u591a\u53ef\u643a\u5e262\u540d12\u5c81\u4ee5\u4e0b\u7684\u513f\u7ae5" +
                "\u62161\u540d12\u5c81\u4ee5\u4e0b\u7684\u513f\u7ae5+1\u540d\u5a74\u513f\u54e6~"

    /**
     * 婴儿超限
     */
    val infantLimitTip: String =
        "\u6bcf\u540d12\u5c81\u53ca\u4ee5\u4e0a\u7684\u51fa\u884c\u4eba" +
                "\u6700\u591a\u53ef\u643a\u5e262\u540d12\u5c81\u4ee5\u4e0b" +
                "\u513f\u7ae5\u548c1\u540d\u5a74\u513f\u54e6~"

    /**
     * 成人+儿童最少人数
     * 参数 %s = 最小值
     */
    val minGroupSizeTip: String =
        "\u8be5\u4ea7\u54c1\u6210\u4eba+\u513f\u7ae5\u6700\u5c11\u4e3a%s\u4eba"

}
