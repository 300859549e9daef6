/*
 * Holds stateless helpers for the vacation home page, plus two pieces of process-wide state in a
 * singleton. It formats prices, reads one A/B switch, filters content blocks and adapter
 * delegates, and shows toasts. Several helpers scale sizes against a 375-unit design width. The
 * shared state is a stored page index, which is read and written through its getter and setter,
 * and a per-key map of click times used for throttling. Nothing here is synchronized.
 */
package ctrip.android.tour.vacationhome.util

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.abtest.TourABTestUtil
import ctrip.android.tour.vacationhome.delegate.AdapterDelegate
import ctrip.android.tour.vacationhome.model.BlocksInfo
import ctrip.android.tour.vacationhome.model.HomePageModule
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import java.text.DecimalFormat

object VacationHomeUtil {

    /**
     * One value for the whole process, reachable only through getCurrentIndex and setCurrentIndex.
     */
    private var currentIndex = 0
    /**
     * The pattern keeps at most three fraction digits and drops trailing zeros, so 12.50 gives
     * "12.5" and 3.14159 gives "3.142".
     */
    val formater: DecimalFormat by lazy { DecimalFormat("0.###") }

    fun getCurrentIndex(): Int = currentIndex

    fun setCurrentIndex(currentIndex: Int) {
        VacationHomeUtil.currentIndex = currentIndex
    }

    fun formatPrice(price: Double): String {
        // Zero returns "0" at once, and a formatting failure falls back to the plain Double
        // string.
        return if (price == 0.0) {
            "0"
        } else {
            try {
                formater.format(price)
            } catch (e: Exception) {
                "$price"
            }
        }
    }

    fun isXxlgzEnabled(): Boolean {
        // True only when the result is "B" in either case; a null or any other result gives false.
        return "B".equals(
            TourABTestUtil.getABTestResultByExpCode("190410_oth_xxlgz"),
            ignoreCase = true
        )
    }

    /**
     * Keeps the input order and returns a new list. Blocks of any other type are dropped. A block
     * is also dropped when the unit matching its type is null or lacks any required string.
     */
    fun filterValidBlocks(blocks: List<BlocksInfo>): List<BlocksInfo> {
        return mutableListOf<BlocksInfo>().apply {
            for (block in blocks) {
                val type = block.type
                val isValid = when (type) {
                    HomePageModule.BlockTypes.product() -> {
                        val productUnit = block.productUnit
                        productUnit != null && !productUnit.imgUrl.isNullOrEmpty() &&
                                !productUnit.linkUrl.isNullOrEmpty() &&
                                !productUnit.productName.isNullOrEmpty() &&
                                !productUnit.productPrice.isNullOrEmpty()
                    }
                    HomePageModule.BlockTypes.advert() -> {
                        val advertUnit = block.advertUnit
                        advertUnit != null && !advertUnit.linkUrl.isNullOrEmpty() && !advertUnit.imgUrl.isNullOrEmpty()
                    }
                    HomePageModule.BlockTypes.guide() -> {
                        val guideUnit = block.guideUnit
                        if (guideUnit == null) {
                            false
                        } else {
                            val tags = guideUnit.tags
                            // Only the first tag is checked; later tags may be null or empty.
                            !guideUnit.linkUrl.isNullOrEmpty() &&
                                    !guideUnit.imgUrl.isNullOrEmpty() &&
                                    !guideUnit.guideName.isNullOrEmpty() &&
                                    tags != null && tags.isNotEmpty() &&
                                    !tags[0].isNullOrEmpty()
                        }
                    }
                    HomePageModule.BlockTypes.ranking() -> {
                        val rankingUnit = block.rankingUnit
                        rankingUnit != null && !rankingUnit.imgUrl.isNullOrEmpty() &&
                                !rankingUnit.linkUrl.isNullOrEmpty()
                    }
                    else -> false
                }
                if (isValid) add(block)
            }
        }
    }

    fun setTextSizeByScreen(context: Context, textView: TextView?, size: Float) {
        if (textView != null) {
            // Comparing first avoids a relayout when the size is unchanged.
            val textSize = CommonUtil.getScreenWidth(context) * (size / 375f)
            if (textView.textSize != textSize) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }
        }
    }

    fun setTextSizeScaled(context: Context, textView: TextView?, size: Float, scale: Float) {
        if (textView != null) {
            // The caller's scale takes the place of the screen width, so a scale of 750 gives the
            // same 28 px for size 14.
            val textSize = size / 375f * scale
            if (textView.textSize != textSize) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }
        }
    }

    /**
     * Width and height are applied unscaled, while the four margins are scaled from the 375 design
     * width. A view whose params are not MarginLayoutParams, or a null view, is left as it is.
     */
    fun setViewBounds(
        view: View?,
        screenWidth: Int,
        width: Int,
        height: Int,
        leftMargin: Int,
        topMargin: Int,
        rightMargin: Int,
        bottomMargin: Int
    ) {
        val layoutParams = view?.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.let {
            it.width = width
            it.height = height
            // toInt truncates, so margin 10 on a 1080 px screen gives 28.8, which becomes 28.
            it.leftMargin = scaleByDesignWidth(screenWidth, leftMargin).toInt()
            it.topMargin = scaleByDesignWidth(screenWidth, topMargin).toInt()
            it.rightMargin = scaleByDesignWidth(screenWidth, rightMargin).toInt()
            it.bottomMargin = scaleByDesignWidth(screenWidth, bottomMargin).toInt()
        }
        // Assigning the params back makes the view request a new layout, so the edited values take
        // effect.
        if (layoutParams != null) view?.layoutParams = layoutParams
    }

    fun scaleByDesignWidth(screenWidth: Int, value: Int): Float {
        // A value equal to 375 maps to the full screenWidth.
        return value / 375f * screenWidth
    }

    /**
     * Returns a new list holding only the delegates whose viewType is in the list below, in their
     * original order. A null entry is skipped because its viewType evaluates to null.
     */
    fun filterDisplayDelegates(delegates: ArrayList<AdapterDelegate>): ArrayList<AdapterDelegate> {
        val result = ArrayList<AdapterDelegate>()
        if (delegates.size > 0) {
            val list = listOf(
                VacationHomeViewHolderType.HandInHand,
                VacationHomeViewHolderType.Strategy,
                VacationHomeViewHolderType.Product,
                VacationHomeViewHolderType.AdvertUnit,
                VacationHomeViewHolderType.AudioPlyer,
                VacationHomeViewHolderType.AudioTitle,
                VacationHomeViewHolderType.DestCluster,
                VacationHomeViewHolderType.LimitedTimeSale,
                VacationHomeViewHolderType.DataStreamTicket,
                VacationHomeViewHolderType.DataStreamGuide,
                VacationHomeViewHolderType.FLOW_TYPE_LOADING,
                VacationHomeViewHolderType.FLOW_TYPE_LOADING_WHEN_TAB_CHANGED,
                VacationHomeViewHolderType.FLOW_TYPE_NO_RESULT,
                VacationHomeViewHolderType.FLOW_TYPE_IMG_TXT,
                VacationHomeViewHolderType.FLOW_TYPE_LOCAL_GUIDE,
                VacationHomeViewHolderType.FLOW_TYPE_RANK_LIST,
                VacationHomeViewHolderType.FLOW_TYPE_ADVERTISEMENT_BANNER
            )
            for (i in delegates.indices) {
                if (delegates[i]?.viewType in list) {
                    result.add(delegates[i])
                }
            }
        }
        return result
    }

    /**
     * One entry per distinct key, never removed, so the map grows with each new key.
     */
    private val lastRequestTimes = mutableMapOf<String, Long>()

    /**
     * 点击防抖，1秒内只处理一次点击
     *
     * @param key 防抖的唯一标识
     * @param interval 防抖间隔，默认1000ms
     */
    fun isThrottled(key: String, interval: Long = 1000L): Boolean {
        // A key with no time, or a time of 0 or less, passes and starts its window.
        val lastTime = lastRequestTimes[key]
        if (lastTime == null || lastTime <= 0) {
            lastRequestTimes[key] = System.currentTimeMillis()
            return false
        }
        // A throttled call does not refresh the time, so the window counts from the last accepted
        // call. With the 1000 ms default, calls at 0, 600 and 1100 ms pass, are blocked and pass.
        if (System.currentTimeMillis() - lastTime < interval) {
            return true
        }
        lastRequestTimes[key] = System.currentTimeMillis()
        return false
    }

    /**
     * Null, blank, padded, non-numeric or out-of-range text all yield 0; for example, " 12" gives
     * 0.
     */
    fun parseIntSafe(value: String?): Int {
        return try {
            Integer.valueOf(value)
        } catch (e: Exception) {
            0
        }
    }

    fun showCenteredToast(context: Context, message: String) {
        try {
            val screenHeight = CommonUtil.getScreenHeight(context)
            val toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
            // A top gravity with an offset of half the screen height puts the toast near the
            // middle. Any failure while showing it is swallowed.
            toast.setGravity(Gravity.TOP, 0, screenHeight / 2)
            toast.show()
        } catch (ignored: Throwable) {
        }
    }
}
