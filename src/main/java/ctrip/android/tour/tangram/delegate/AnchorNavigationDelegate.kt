/*
 * Builds a horizontal bar of anchor tabs for one page floor, where each tab stands for a target
 * floor id read from the parsed AnchorModel. anchorStyle 0 draws text tabs with an underline
 * indicator, and anchorStyle 1 draws image tabs. onBindViewHolder calls bindAnchors, which
 * inflates one item per anchor into anchorViews and remembers the holder. A tap restyles every
 * tab, logs a click, centres the tab and passes its floor id to the callback. scrollToFloor and
 * resetSelection drive the same selection from outside, so they rely on selectedIndex, anchorViews
 * and holder having been filled by an earlier bind.
 */
package ctrip.android.tour.tangram.delegate

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.support.annotation.ColorInt
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.tangram.helper.ImageLoader
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.model.AnchorFloorModel
import ctrip.android.tour.tangram.model.AnchorModel
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.tangram.model.TangramViewHolderType
import ctrip.android.tour.tangram.model.TemplateData
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.vacationhome.component.IHorizontalScrollView
import java.util.ArrayList
import java.util.HashMap

/**
 * When _skipTrack is true, no module exposure is logged.
 */
class AnchorNavigationDelegate(context: Context, val floor: TangramModel.NormalFloor?, templates: ArrayList<TemplateData>?, callback: OnAnchorSelectedListener, private val _skipTrack: Boolean) : BaseDelegate() {

    private val TAG = javaClass.simpleName
    private val context = context
    private val templates = templates
    /**
     * Parsed once in init. When it is null, bindAnchors gets a null list and builds nothing.
     */
    private val anchorConfig: AnchorModel?
    private val inflater: LayoutInflater
    val callback = callback

    /**
     * Holds one item view per anchor, in anchor order, so an index here matches floorIds and
     * selectedIndex. It is cleared and refilled on every bind.
     */
    val anchorViews = ArrayList<View>()

    /**
     * Keeps the last bound holder so that scrollToFloor and resetSelection can scroll its scroll
     * view.
     */
    private var holder: AnchorNavigationViewHolder? = null
    var selectedIndex = 0
    private val paint: Paint = Paint()
    /**
     * For style 0 this is the sum over all anchors of the name width at 14dp plus 16dp padding. It
     * stays 0 for other styles.
     */
    private var textTotalWidth: Float = 0f
    /**
     * Set when all text tabs fit on screen. In that case the leftover width is shared out as
     * margins around the tabs.
     */
    private var shouldExpend: Boolean = false
    private val floorIds = ArrayList<Int>()
    /**
     * Keeps the exposure log to one event per delegate instance.
     */
    private var shouldTrack: Boolean = true

    init {
        // Sets the text size that textTotalWidth is measured with.
        paint.textSize = CommonUtil.dp2px(context, 14f).toFloat()
        anchorConfig = AnchorModel.parse(context, templates)
        viewHolderType = TangramViewHolderType.AnchorNavigation
        inflater = LayoutInflater.from(context)
        if (anchorConfig?.anchorStyle == 0) {//滑动
            val anchorList = anchorConfig.anchorFloorList
            anchorList?.let {
                anchorList.forEach {
                    // Example: two names of 60px and 80px with 16dp equal to 48px give 60+48+80+48
                    // = 236px.
                    textTotalWidth = (paint.measureText(it.anchorName) + CommonUtil.dp2px(context, 16f)) + textTotalWidth
                }
            }
            val screenWidth = CommonUtil.getScreenWidth(context)
            shouldExpend = screenWidth > textTotalWidth
        }
        anchorConfig?.anchorFloorList?.forEach {
            floorIds.add(it.floorId)
        }
    }

    /**
     * Returns a fixed view type.
     */
    override fun getItemViewType(position: Int?): Int {
        return 2013
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_anchor_container, parent, false)
        return AnchorNavigationViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        if (!_skipTrack && shouldTrack) {
            shouldTrack = false
//            模块曝光
            PageLogger.trackModuleExposure(9, floor?.sort?:0, floor?.name?:"", floor?.floorId?:0)
        }

        val anchorList = anchorConfig?.anchorFloorList
        bindAnchors(anchorList, holder as AnchorNavigationViewHolder)
    }


    private fun bindAnchors(anchorList: ArrayList<AnchorFloorModel>?, anchorViewHolder: AnchorNavigationViewHolder?) {
        if (anchorList == null) {
            return
        }
        if (anchorViewHolder == null) {
            return
        }
        holder = anchorViewHolder

        // Every rebind highlights the first anchor again.
        selectedIndex = 0
        //设置高度&清楚上次的数据
        val itemView = anchorViewHolder.itemView
        val layoutParams = itemView?.layoutParams
        // Text style rows are 44dp high and image style rows are 60dp high.
        if (anchorConfig?.anchorStyle == 0) {
            layoutParams?.height = CommonUtil.dp2px(context,44f)
        } else {
            layoutParams?.height = CommonUtil.dp2px(context, 60f)
        }
        itemView?.layoutParams = layoutParams
        // Clearing the old children and anchorViews stops a rebind from adding duplicate tabs.
        anchorViewHolder.container?.removeAllViews()
        anchorViews.clear()

        anchorViewHolder.scrollView?.flag = true

        // Falls back to white when no floor background colour is configured.
        anchorViewHolder.scrollView?.setBackgroundColor(anchorConfig?.floorBackgroundColor ?: Color.parseColor("#FFFFFF"))

        val size = anchorList.size

        for (index in 0 until size) {
            val anchorView = inflater.inflate(R.layout.layout_anchor_item, anchorViewHolder.container, false)
            val anchortab = anchorView.findViewById<View>(R.id.tab_text) as? TextView
            val rltab = anchorView.findViewById<View>(R.id.rl_tab) as? RelativeLayout
            val subitem = anchorView.findViewById<View?>(R.id.sub_item)
            val indicator = anchorView.findViewById<View?>(R.id.indicator)
            val imageView = anchorView.findViewById<View>(R.id.image_view) as? ImageView
            val indicatorLayout = anchorView.findViewById<View?>(R.id.rl_indicator)
            if (anchorConfig?.anchorStyle == 1) {
//                        图片
                indicatorLayout?.setBackgroundColor(Color.TRANSPARENT)
                try {
                    val lp = imageView?.layoutParams
                    lp?.let {
                        val height = CommonUtil.dp2px(context, 60f).toFloat()
                        // Scales the image to a 60dp height while keeping its aspect ratio.
                        // Example: imageWidth 200 and imageHeight 100 with 60dp equal to 180px
                        // gives a width of 360px. A missing dimension throws and is swallowed, so
                        // the width from the layout stays.
                        val width = (height * anchorConfig!!.imageWidth!!) / anchorConfig!!.imageHeight!!
                        lp.width = width.toInt()
                    }
                    imageView?.layoutParams = lp
                } catch (e: Throwable) {
                }
                //设置image，在selectStyle中设置
            }
            subitem?.visibility = View.GONE
            anchortab?.text = anchorList[index].anchorName
            // The leftover width is divided into size+1 gaps: a left margin on each tab plus a
            // right margin on the last one. Example: screen 1080px, textTotalWidth 840px and 3
            // anchors give 240/4 = 60px. The value is only used for style 0.
            val total = (CommonUtil.getScreenWidth(context) - textTotalWidth) / (size + 1)
            anchorViews.add(anchorView)
            anchorViewHolder.container?.addView(anchorView)
            // This cast holds because the item was inflated against the LinearLayout container,
            // which gave it LinearLayout parameters.
            val linearparam = anchorView.layoutParams as LinearLayout.LayoutParams
            if (anchorConfig?.anchorStyle == 0) {
                linearparam.leftMargin = if (shouldExpend) total.toInt() else 0
            } else {
                linearparam.leftMargin = 0
            }
            //必须是最后一个且布满整个屏幕时间间隔是2个，否则是一个
            if (index == size - 1) {
                if (anchorConfig?.anchorStyle == 0) {
                    linearparam.rightMargin = if (shouldExpend) total.toInt() else 0
                } else {
                    linearparam.rightMargin = 0
                }
            }

            anchorView.layoutParams = linearparam
            // At bind time the text views have not been laid out yet, so applySelectedStyle sizes
            // the indicator from the measured text.
            if (index == selectedIndex) {
                applySelectedStyle(anchortab, rltab, indicator, imageView)
            } else {
                applyUnselectStyle(anchortab, rltab, indicator, imageView)
            }
            // Captures index, so each listener selects its own tab.
            anchorView.setOnClickListener {
                selectedIndex = index
                // Child views are looked up again by id for every item, and all tabs are restyled
                // so that only one stays selected.
                for (position in 0 until anchorViews.size) {
                    val itemView = anchorViews.getOrNull(position)
                    val tab_text = itemView?.findViewById<View>(R.id.tab_text) as? TextView
                    val rl_tab = itemView?.findViewById<View>(R.id.rl_tab) as? RelativeLayout
                    val indicator = itemView?.findViewById<View?>(R.id.indicator)
                    val image_view = itemView?.findViewById<View>(R.id.image_view) as? ImageView
                    if (position == index) {
                        val map = HashMap<String, String>()
                        map["moduleid"] = "9"
                        map["module_sort"] = floor?.sort.toString()
                        map["floor"] = floor?.name?:""
                        map["floorid"] = floor?.floorId.toString()

                        map["button"] = "anchor"
                        map["tabname"] = tab_text?.text.toString()
                        // The click position is logged 1-based.
                        PageLogger.trackButtonClick(map, position + 1)
                        applySelectedStyle(tab_text, rl_tab, indicator, image_view)
                    } else {
                        applyUnselectStyle(tab_text, rl_tab, indicator, image_view)
                    }
                }
                // Works out the relative scroll that centres the tab. Example: x 900, width 200,
                // screen 1080 and scrollX 100 give 900 - 440 - 100 = 360.
                val scrollWidth = anchorView.x - ((CommonUtil.getScreenWidth(context) - anchorView.width) / 2) - anchorViewHolder.scrollView?.getScrollX()!!
                anchorViewHolder.scrollView?.smoothScrollBy(scrollWidth.toInt(), 0)
                // The callback runs after restyling and scrolling, with the floor id of the tapped
                // anchor.
                callback.onAnchorSelected(anchorList[index].floorId)
            }
        }
        // The listener set here does nothing when scrolling completes.
        anchorViewHolder.scrollView?.setOnChangeStatelistener(ScrollCompleteListener)
    }

    /**
     * Returns -1 when the floor has no anchor.
     */
    fun getPositionOfFloor(floorId: Int): Int {
        return floorIds.indexOf(floorId)
    }

    /**
     * floorIndex indexes floorIdList. The loop walks back to the nearest floor at or before it
     * that has an anchor. Example: floorIdList [10,20,30,40], anchors [10,30] and floorIndex 3
     * lead to 30, which is position 1. If no floor matches, floorId stays 0.
     */
    fun scrollToFloor(floorIndex: Int, floorIdList: ArrayList<Int>) {
        var i = floorIndex
        var floorId = 0
        while (i >= 0) {
            val curId = floorIdList.getOrNull(i) ?: 0
            if (this.floorIds.indexOf(curId) != -1) {
                floorId = curId
                break
            }
            i--
        }
        val position = getPositionOfFloor(floorId)
        if (position != -1) {
            // Returning early while the same section is current avoids repeated logging and
            // scrolling.
            if (selectedIndex == position) {
                return
            }
            val anchorView = anchorViews.getOrNull(position)
            selectedIndex = position
            for (index in 0 until anchorViews.size) {
                val view = anchorViews.getOrNull(index)
                val anchortab = view?.findViewById<View>(R.id.tab_text) as? TextView
                val rltab = view?.findViewById<View>(R.id.rl_tab) as? RelativeLayout
                val indicator = view?.findViewById<View?>(R.id.indicator)
                val imageView = view?.findViewById<View>(R.id.image_view) as? ImageView

                if (index == position) {
                    val map = HashMap<String, String>()
                    map["moduleid"] = "9"
                    map["module_sort"] = floor?.sort.toString()
                    map["floor"] = floor?.name?:""
                    map["floorid"] = floor?.floorId.toString()

                    map["button"] = "anchor"
                    map["tabname"] = anchortab?.text.toString()
                    // Logs the same click event as a tap, with a 1-based index.
                    PageLogger.trackButtonClick(map, index + 1)
                    applySelectedStyle(anchortab, rltab, indicator, imageView)
                } else {
                    applyUnselectStyle(anchortab, rltab, indicator, imageView)
                }
            }
            // Needs a previous bind: anchorView and the holder's scroll view are force-unwrapped
            // here.
            val scrollWidth = anchorView!!.x - ((CommonUtil.getScreenWidth(context) - anchorView.width) / 2) - holder?.scrollView?.getScrollX()!!
            holder?.scrollView?.smoothScrollBy(scrollWidth.toInt(), 0)
        }
    }

    /**
     * Selects the first anchor again, logs it as a click and scrolls it to the centre. With no
     * bound anchors, the force-unwrap of anchorView throws.
     */
    fun resetSelection() {
        selectedIndex = 0
        val anchorView = anchorViews.getOrNull(selectedIndex)

        for (index in 0 until anchorViews.size) {
            Log.d(TAG, "position anchor = " + index)
            val view = anchorViews.getOrNull(index)
            val anchortab = view?.findViewById<View>(R.id.tab_text) as? TextView
            val rltab = view?.findViewById<View>(R.id.rl_tab) as? RelativeLayout
            val indicator = view?.findViewById<View?>(R.id.indicator)
            val imageView = view?.findViewById<View>(R.id.image_view) as? ImageView

            if (index == selectedIndex) {
                val map = HashMap<String, String>()
                map["moduleid"] = "9"
                map["module_sort"] = floor?.sort.toString()
                map["floor"] = floor?.name?:""
                map["floorid"] = floor?.floorId.toString()

                map["button"] = "anchor"
                map["tabname"] = anchortab?.text.toString()
                PageLogger.trackButtonClick(map, index + 1)
                applySelectedStyle(anchortab, rltab, indicator, imageView)
            } else {
                applyUnselectStyle(anchortab, rltab, indicator, imageView)
            }
        }
        val scrollWidth = anchorView!!.x - ((CommonUtil.getScreenWidth(context) - anchorView.width) / 2) - holder?.scrollView?.getScrollX()!!
        holder?.scrollView?.smoothScrollBy(scrollWidth.toInt(), 0)

    }

    /**
     * Marked not recyclable, so the views cached in anchorViews stay tied to this holder.
     */
    class AnchorNavigationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val container: LinearLayout? = itemView.findViewById<View>(R.id.anchor_container) as? LinearLayout
        val scrollView: IHorizontalScrollView? = itemView.findViewById<View>(R.id.anchor_scroll) as? IHorizontalScrollView

        init {
            setIsRecyclable(false)
        }
    }

    /**
     * Receives the floor id of the anchor the user tapped.
     */
    interface OnAnchorSelectedListener {
        fun onAnchorSelected(floorId: Int)
    }

    /**
     * A shared no-op listener for scroll completion.
     */
    object ScrollCompleteListener : IHorizontalScrollView.OnChangeStatelistener {
        override fun onScrollerComplete() {
        }
    }

    /**
     * In style 1 the indicator is hidden and the selected image is loaded. Otherwise the text is
     * faked bold and the indicator is sized to the text, tinted with the selected text colour and
     * shown over a selected background.
     */
    private fun applySelectedStyle(textView: TextView?, relativeLayout: RelativeLayout?, indicator: View?, imageView: ImageView?) {
        textView?.setTextColor(anchorConfig?.selectedTextColor ?: Color.parseColor("#ffffff"))
        val paint = textView?.paint
        paint?.setFakeBoldText(anchorConfig?.anchorStyle == 0)
        if (anchorConfig?.anchorStyle == 1) {
            indicator?.visibility = View.GONE
            ImageLoader.displayImage(anchorConfig?.selectedBgImage, imageView)
        } else {
            val layoutParams = indicator?.layoutParams
            var width = textView?.width
            // A text view has width 0 before its first layout, so the width of the measured text
            // is used instead.
            if (width == 0) {
                width = paint?.measureText(textView?.text.toString())?.toInt() ?: 0
            }
            layoutParams?.width = width!!
            indicator?.layoutParams = layoutParams
            indicator?.visibility = View.VISIBLE
            applyIndicatorColor(anchorConfig?.selectedTextColor
                    ?: Color.parseColor("#ffffff"), indicator)
            relativeLayout?.setBackgroundColor(anchorConfig?.selectedBgColor ?: Color.parseColor("#ffffff"))
        }
    }

    /**
     * Resets the text colour and bold, swaps in the default image for style 1 and hides the
     * indicator in every style.
     */
    private fun applyUnselectStyle(textView: TextView?, relativeLayout: RelativeLayout?, indicator: View?, imageView: ImageView?) {
        textView?.setTextColor(anchorConfig?.defaultTextColor ?: Color.parseColor("#ffffff"))
        val paint = textView?.paint
        paint?.setFakeBoldText(false)
        if (anchorConfig?.anchorStyle == 1) {
            ImageLoader.displayImage(anchorConfig.defaultBgImage, imageView)
        }
        indicator?.visibility = View.GONE
    }

    /**
     * Builds a new rounded-rectangle background with 1.5dp corners in the given colour each time
     * it is called.
     */
    private fun applyIndicatorColor(@ColorInt color: Int, indicator: View?) {
        val drawable = GradientDrawable()
        drawable.cornerRadius = CommonUtil.dp2px(context, 1.5f).toFloat()
        drawable.setColor(color)
        indicator?.background = drawable
    }
}
