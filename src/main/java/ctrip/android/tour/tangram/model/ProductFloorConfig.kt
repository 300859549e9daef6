/*
 * Builds a product floor's card layout and styling settings from key/value template entries.
 * fromTemplates scans the entries once, writes the value of each recognised columnKey into a new
 * ProductFloorConfig and ignores the rest, so absent keys keep the declared defaults. Spacing keys
 * are converted from rpx to dp, color keys go through Color.parseColor inside try blocks, and
 * bindProductGroup is parsed from a JSON array.
 */
package ctrip.android.tour.tangram.model

import android.content.Context
import android.graphics.Color
import ctrip.android.tour.tangram.helper.DimenUtil
import ctrip.android.tour.util.JsonHelper

class ProductFloorConfig {
    var travelNumber = 0//旅游产品每行显示数量
    /**
     * Filled from the productGap key, converted to dp.
     */
    var productMarginY = 0f//卡片间距
    var productNumberEveryLine = 1//板块中每行显示的数量
    var maxLineNumber = 1
    /**
     * Filled from the productPadding key, converted to dp.
     */
    var productMarginX = 0f//产品与卡牌的距离
    var productTagColor = Color.parseColor("")//推荐标签的颜色
    var productTagBgColor = Color.parseColor("")//推荐标签的背景颜色
    var productScore = 0//评分
    var productPrice = 0//价格
    var productTag = 0//从标签列表中选择优质推荐标签
    var productRecommendationText = 0//卡片推荐标签
    /**
     * Set from the bindProductGroup JSON array; stays null when that key is absent.
     */
    var bindProductGroups:List<BindProductGroup>? =null
    var priceColor = Color.parseColor("")
    /**
     * Holds half the productCardRounded value, so "24" stores 12f; null or non-numeric input
     * stores 0f.
     */
    var cardRounded = 0f
    var floorBackgroundColor = 0
    companion object {
        /**
         * The context is needed only for the rpx-to-dp conversions of productGap and
         * productPadding.
         */
        fun fromTemplates(context: Context, templateDataList: ArrayList<TemplateData>): ProductFloorConfig {
            val productFloorConfig = ProductFloorConfig()
            for (data in templateDataList){
                // Keys are matched exactly, and a later duplicate overwrites an earlier one.
                when (data.columnKey) {
                    "bindProductGroup" -> productFloorConfig.bindProductGroups =
                        JsonHelper.parseArray(data.columnValue, BindProductGroup::class.java)
                    "floorBackgroundColor" ->
                        try {
                            // Any Throwable from an invalid or missing color string is caught and
                            // printed, which leaves the field at its previous value. The
                            // priceColor, productTagColor and productTagBgColor branches handle
                            // errors the same way.
                            productFloorConfig.floorBackgroundColor =Color.parseColor(data.columnValue)
                        } catch (exeption:Throwable) {
                            exeption.printStackTrace();
                        }
                    "travelNumber" -> productFloorConfig.travelNumber = data.columnValue?.toIntOrNull() ?: 0
                    "productGap" -> productFloorConfig.productMarginY =
                            DimenUtil.rpxToDp(context, data.columnValue?.toIntOrNull() ?: 0)
                    "productNumberEveryLine" -> productFloorConfig.productNumberEveryLine =
                            data.columnValue?.toIntOrNull() ?: 0

                    "productCardRounded" ->productFloorConfig.cardRounded =
                            (data.columnValue?.toFloatOrNull() ?: 0f) / 2f
                    "maxLineNumber" -> productFloorConfig.maxLineNumber = data.columnValue?.toIntOrNull() ?: 0

                    "priceColor" -> try {
                        productFloorConfig.priceColor = Color.parseColor(data.columnValue)
                    } catch (exeption:Throwable) {
                        exeption.printStackTrace();
                    }
                    "productPadding" -> productFloorConfig.productMarginX =
                            DimenUtil.rpxToDp(context, data.columnValue?.toIntOrNull() ?: 0)
                    "productTagColor" -> try {
                            productFloorConfig.productTagColor = Color.parseColor(data.columnValue)
                        } catch (exeption:Throwable) {
                            exeption.printStackTrace();
                        }
                    "productTagBgColor" ->try {
                        productFloorConfig.productTagBgColor = Color.parseColor(data.columnValue)
                    } catch (exeption:Throwable) {
                        exeption.printStackTrace();
                    }
                    "productRecommendationText" ->
                            productFloorConfig.productRecommendationText = data.columnValue?.toIntOrNull() ?:0
                    "productPrice" -> productFloorConfig.productPrice = data.columnValue?.toIntOrNull() ?: 0
                    "productScore" -> productFloorConfig.productScore = data.columnValue?.toIntOrNull() ?: 0
                    "productTag" -> productFloorConfig.productTag = data.columnValue?.toIntOrNull() ?: 0
                }
            }
            return productFloorConfig
        }
    }
}
