/*
 * A four-tab header bar whose tabs are child views found by id after inflation, each holding a
 * label and an indicator. A click maps the tab's id to an index from 0 to 3, moves the highlight
 * from the previously selected index to that one, and then reports the index to the registered
 * listener. setTitleBarIndicator moves the highlight the same way but does not notify the
 * listener. logNewAction tags each tab with an action string.
 */
package ctrip.android.tour.vacationDetailNew.component

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R

/**
 * This view must be inflated from XML that contains all four tab ids, because onFinishInflate
 * looks them up with !! and throws if any is missing.
 */
class TitleBar : LinearLayout, View.OnClickListener {

    private lateinit var productTab: View
    private lateinit var commentTab: View
    private lateinit var travelTab: View
    private lateinit var recommendTab: View

    private var productLabel: TextView? = null
    private var commentLabel: TextView? = null
    private var travelLabel: TextView? = null
    private var recommendLabel: TextView? = null

    private var productIndicator: View? = null
    private var commentIndicator: View? = null
    private var travelIndicator: View? = null
    private var recommendIndicator: View? = null

    /**
     * This is the index of the selected tab, from 0 to 3, and it changes only through a click or
     * setTitleBarIndicator.
     */
    var currentIndicator = 0
        private set
    /**
     * This is the index of the tab currently drawn as highlighted, so updateTabSelection recolours
     * only on a real change. Both indices start at 0, which matches resetTabs highlighting the
     * product tab.
     */
    private var lastIndicator = 0

    private var itemClickListener: ((Int) -> Unit)? = null
    private val labelList = ArrayList<TextView?>()
    private val indicatorList = ArrayList<View?>()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    /**
     * The lookups run here because the child tabs exist only after inflation has finished.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        productTab = findViewById(R.id.title_bar_item_product)!!
        commentTab = findViewById(R.id.title_bar_item_comment)!!
        travelTab = findViewById(R.id.title_bar_item_travel)!!
        recommendTab = findViewById(R.id.title_bar_item_recommend)!!

        productTab.setOnClickListener(this)
        commentTab.setOnClickListener(this)
        travelTab.setOnClickListener(this)
        recommendTab.setOnClickListener(this)

        productLabel = productTab.findViewById<View>(R.id.tour_titlebar_tab_label) as TextView
        productIndicator = productTab.findViewById<View>(R.id.tour_titlebar_tab_indicator)

        commentLabel = commentTab.findViewById<View>(R.id.tour_titlebar_tab_label) as TextView
        commentIndicator = commentTab.findViewById<View>(R.id.tour_titlebar_tab_indicator)

        travelLabel = travelTab.findViewById<View>(R.id.tour_titlebar_tab_label) as TextView
        travelIndicator = travelTab.findViewById<View>(R.id.tour_titlebar_tab_indicator)

        recommendLabel = recommendTab.findViewById<View>(R.id.tour_titlebar_tab_label) as TextView
        recommendIndicator = recommendTab.findViewById<View>(R.id.tour_titlebar_tab_indicator)

        // Build label and indicator lists
        labelList.add(TITLE_BAR_ITEM_PRODUCT, productLabel)
        // add(index, item) succeeds only because the lists start empty and the constants run 0, 1,
        // 2, 3 in this order. Inserting at any later index first would throw
        // IndexOutOfBoundsException.
        labelList.add(TITLE_BAR_ITEM_COMMENT, commentLabel)
        labelList.add(TITLE_BAR_ITEM_TRAVEL, travelLabel)
        labelList.add(TITLE_BAR_ITEM_RECOMMEND, recommendLabel)

        indicatorList.add(TITLE_BAR_ITEM_PRODUCT, productIndicator)
        indicatorList.add(TITLE_BAR_ITEM_COMMENT, commentIndicator)
        indicatorList.add(TITLE_BAR_ITEM_TRAVEL, travelIndicator)
        indicatorList.add(TITLE_BAR_ITEM_RECOMMEND, recommendIndicator)

        // The initial state shows the product label in #0088FF with its indicator visible, and the
        // other three indicators hidden.
        resetTabs()
    }

    private fun resetTabs() {
        productLabel?.text = TITLE_BAR_ITEM_PRODUCT_NAME
        productLabel?.setTextColor(Color.parseColor("#0088FF"))
        productIndicator?.visibility = View.VISIBLE

        commentLabel?.text = TITLE_BAR_ITEM_COMMENT_NAME
        commentIndicator?.visibility = View.GONE

        travelLabel?.text = TITLE_BAR_ITEM_TRAVEL_NAME
        travelIndicator?.visibility = View.GONE

        recommendLabel?.text = TITLE_BAR_ITEM_RECOMMEND_NAME
        recommendIndicator?.visibility = View.GONE
    }

    /**
     * An unrecognised id leaves currentIndicator unchanged. The listener is still invoked, even
     * when the clicked tab was already selected.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_bar_item_product -> currentIndicator = TITLE_BAR_ITEM_PRODUCT
            R.id.title_bar_item_comment -> currentIndicator = TITLE_BAR_ITEM_COMMENT
            R.id.title_bar_item_travel -> currentIndicator = TITLE_BAR_ITEM_TRAVEL
            R.id.title_bar_item_recommend -> currentIndicator = TITLE_BAR_ITEM_RECOMMEND
        }
        updateTabSelection()
        itemClickListener?.invoke(currentIndicator)
    }

    private fun updateTabSelection() {
        // Example: with tab 0 selected, selecting tab 2 turns label 2 blue and shows indicator 2,
        // then greys label 0, hides indicator 0 and sets lastIndicator to 2. Selecting the current
        // tab again changes nothing.
        if (currentIndicator != lastIndicator) {
            // Highlight current tab
            labelList[currentIndicator]?.setTextColor(Color.parseColor("#0088FF"))
            indicatorList[currentIndicator]?.visibility = View.VISIBLE

            // Unhighlight previous tab
            labelList[lastIndicator]?.setTextColor(Color.parseColor("#333333"))
            indicatorList[lastIndicator]?.visibility = View.GONE

            lastIndicator = currentIndicator
        }
    }

    /**
     * indicator must be between 0 and 3 because it indexes labelList and indicatorList. Unlike a
     * click, this call does not invoke the listener.
     */
    fun setTitleBarIndicator(indicator: Int) {
        currentIndicator = indicator
        updateTabSelection()
    }

    fun setOnTitleBarItemClickListener(listener: ((Int) -> Unit)?) {
        this.itemClickListener = listener
    }

    /**
     * Each tab gets a tag under the action key of the form newAction-tabName.
     */
    fun logNewAction(newAction: String) {
        productTab.setTag(R.id.tour_vacation_detail_new_action, "$newAction-$TITLE_BAR_ITEM_PRODUCT_NAME")
        commentTab.setTag(R.id.tour_vacation_detail_new_action, "$newAction-$TITLE_BAR_ITEM_COMMENT_NAME")
        travelTab.setTag(R.id.tour_vacation_detail_new_action, "$newAction-$TITLE_BAR_ITEM_TRAVEL_NAME")
        recommendTab.setTag(R.id.tour_vacation_detail_new_action, "$newAction-$TITLE_BAR_ITEM_RECOMMEND_NAME")
    }

    companion object {
        /**
         * These tab indices also serve as positions in labelList and indicatorList.
         */
        const val TITLE_BAR_ITEM_PRODUCT = 0
        const val TITLE_BAR_ITEM_COMMENT = 1
        const val TITLE_BAR_ITEM_TRAVEL = 2
        const val TITLE_BAR_ITEM_RECOMMEND = 3

        /**
         * These names become the label text in resetTabs and the suffix of the tags in
         * logNewAction.
         */
        const val TITLE_BAR_ITEM_PRODUCT_NAME = "产品"
        const val TITLE_BAR_ITEM_COMMENT_NAME = "点评"
        const val TITLE_BAR_ITEM_TRAVEL_NAME = "行程"
        const val TITLE_BAR_ITEM_RECOMMEND_NAME = "推荐"
    }
}
