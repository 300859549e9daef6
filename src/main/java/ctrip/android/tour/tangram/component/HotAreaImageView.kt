/*
 * Makes an image into a set of tappable rectangles. setData stores the region list and the floor,
 * and derives imageScale from screen width over the image's native width. onTouchEvent hit-tests
 * each ACTION_DOWN against the scaled rectangles, and on the following ACTION_UP opens the chosen
 * region's link and logs a click. selectedIndex carries the hit from down to up and is then reset,
 * and every event still reaches ImageView's own handling.
 */
package ctrip.android.tour.tangram.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.model.PictureHotAreaModel
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.util.CheckDoubleClick

class HotAreaImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {
    private var hotAreaModel: PictureHotAreaModel? = null
    private var floor: TangramModel.NormalFloor? = null
    /**
     * Ratio from image pixels to screen pixels, on the basis that the image spans the full screen
     * width.
     */
    private var imageScale = 1f
    private var downX = 0f
    private var downY = 0f
    private var selectedIndex = -1
    /**
     * 1-based position of the last hit region, sent with the click log.
     */
    private var clickedPosition = 1
    init {
        isClickable = true
    }

    fun setData(pictureHotAreaModel: PictureHotAreaModel?,normalFloor: TangramModel.NormalFloor?){
        this.hotAreaModel = pictureHotAreaModel
        this.floor = normalFloor
        // Example: a 1080px screen and an imageWidth of 750 give a scale of 1.44.
        imageScale = CommonUtil.getScreenWidth(context) / hotAreaModel?.imageWidth!!.toFloat()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when(event?.action){
            MotionEvent.ACTION_DOWN -> {
                selectedIndex = -1
                // A fast repeat press returns with selectedIndex still -1, so the following
                // ACTION_UP opens nothing.
                if (CheckDoubleClick.isFastDoubleClick()) return super.onTouchEvent(event)   // 处理快速点击事件
                downX = event!!.x
                downY = event.y

                for ((index, model) in hotAreaModel?.hotList.orEmpty().withIndex()) {
                    val imageWidthOnScreen = model.width * imageScale
                    val imageHeightOnScreen = model.height * imageScale
                    // Example: startLeft 100 and width 200 at scale 1.44 span x from 144 to 432 on
                    // screen.
                    val currentLeft = model.startLeft * imageScale
                    val currentTop = model.startTop * imageScale
                    CTTourLogUtil.e("xyz","点击 imageWidthOnScreen= $imageWidthOnScreen ,imageHeightOnScreen = $imageHeightOnScreen")
                    // The bounds are strict, so a touch exactly on an edge misses; when regions
                    // overlap, the first one in list order wins.
                    if(downX > currentLeft && downX < imageWidthOnScreen + currentLeft && downY > currentTop && downY < currentTop + imageHeightOnScreen){
                        selectedIndex = index
                        clickedPosition = index + 1
                        break
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (selectedIndex < 0) return super.onTouchEvent(event)
                val hotList = hotAreaModel?.hotList ?: return super.onTouchEvent(event)
                val hotInfo = hotList.getOrNull(selectedIndex) ?: return super.onTouchEvent(event)
                val linkUrls = hotInfo.linkUrls ?: return super.onTouchEvent(event)

                // With all three keys present, the loop below puts the native, hybrid and http
                // entries in slots 0, 1 and 2, so they are tried in that order; a repeated key
                // keeps its last entry.
                val videoUrls: ArrayList<PictureHotAreaModel.LinkUrls> = ArrayList(linkUrls)
                // With fewer than three link entries, nothing is opened or logged.
                if (linkUrls.size >= 3) {  // 不足三个数据时会报错
                    linkUrls.forEach {
                        when(it.key) {
                            "clickLinkNative" -> videoUrls[0] = it
                            "clickLinkHybrid" -> videoUrls[1] = it
                            "clickLinkHttp" -> videoUrls[2] = it
                        }
                    }
                    // Takes the first entry with a non-empty value, e.g. an empty native link
                    // falls through to the hybrid one.
                    val targetUrl = videoUrls.firstOrNull { !it.value.isNullOrEmpty() }
                    if (targetUrl != null) {
                        val map: HashMap<String, String> = HashMap()
                        map["moduleid"] = "21"
                        map["module_sort"] = floor?.sort.toString()
                        map["floor"] = floor?.name.toString()
                        map["floorid"] = floor?.floorId.toString()
                        map["button"] = "adimg"
                        PageLogger.trackButtonClick(map, clickedPosition)

                        CtripH5Manager.openUrl(context, targetUrl.value, "")
                    }
                }
                // Cleared so a later ACTION_UP without a new hit does nothing.
                selectedIndex = -1
            }
        }
        // Returning the superclass result keeps the normal press and click handling for every
        // event.
        return super.onTouchEvent(event)
    }

    companion object
}
