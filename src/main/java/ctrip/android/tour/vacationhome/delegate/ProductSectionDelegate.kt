/*
 * Binds one horizontally scrolling row of the vacation home page and reports exposure events for
 * it. The row shows either spot products or guides, chosen by the view type passed to the
 * constructor, which also fixes the data unit. onCreateViewHolder inflates the section layout into
 * a SectionViewHolder. onBindViewHolder fills it, installs the matching adapter, wires the "more"
 * link and attaches a scroll listener. Exposure state lives on the delegate, not the holder:
 * loggedPositions and the two "more" flags persist across rebinds, so each item index and each
 * "more" event is traced at most once per delegate instance.
 */
package ctrip.android.tour.vacationhome.delegate

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.vacationhome.adapter.GuideProductAdapter
import ctrip.android.tour.vacationhome.adapter.MustSpotAdapter
import ctrip.android.tour.vacationhome.component.SlidingConflictRecyclerView
import ctrip.android.tour.vacationhome.model.GroupProductUnitInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil
import java.util.ArrayList
import java.util.HashMap

/**
 * 度假首页中必玩景点和当地向导的横滑区域
 */
class ProductSectionDelegate(
    context: Context?,
    rootView: View?,
    type: VacationHomeViewHolderType?,
    info: GroupProductUnitInfo?,
    tabName: String?
) : AdapterDelegate() {

    val context: Context?

    val unitInfo: GroupProductUnitInfo?

    private var inflater: LayoutInflater? = null

    private var pendingPosition = 0

    private var rootView: View? = null
    private var visible = true

    private var tabName:String? = "精选"

    /**
     * Item indices within the horizontal list that have already been traced. The scroll listener
     * and the default first-two pass both add to it, and nothing here clears it, so rebinding or
     * scrolling back never logs an index twice.
     */
    val loggedPositions = ArrayList<Int>()//记录已曝光

    /**
     * Set before the first vac_must_more_expo trace, so later binds of this delegate skip that
     * event.
     */
    private var mustMoreLogged = false//必玩tab更多曝光通是否已上报

    /**
     * Same once-only rule for vac_guide_more_expo in the guide branch.
     */
    private var guideMoreLogged = false//向导tab更多曝光通是否已上报

    init {
        this.context = context
        this.tabName = tabName
        this.rootView = rootView
        this.unitInfo = info
        inflater = LayoutInflater.from(this.context)
        viewType = type
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        return createViewHolder(parent)
    }

    /**
     * The parent argument is not used; the layout is inflated detached and RecyclerView attaches
     * it later.
     */
    fun createViewHolder(parent: ViewGroup?): SectionViewHolder? {
        val view = inflater?.inflate(R.layout.vacation_home_product_section, null, false)
        return SectionViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // Stores the queried position, then maps the fixed viewType: DataStreamTicket gives
        // TYPE_DATA_STREAM_TICKET, and every other value, null included, gives
        // TYPE_DATA_STREAM_GUIDE.
        pendingPosition = position
        return if (viewType == VacationHomeViewHolderType.DataStreamTicket) VacationHomeViewTypes.TYPE_DATA_STREAM_TICKET else VacationHomeViewTypes.TYPE_DATA_STREAM_GUIDE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val viewHolder: SectionViewHolder? = holder as? SectionViewHolder
        if (viewHolder == null) return
        // Resets first because the holder may be recycled from an earlier bind: the section starts
        // hidden and the previous scroll listener is removed. Without the removal, each rebind
        // would stack another listener on the same RecyclerView.
        viewHolder.container?.visibility = View.GONE
        viewHolder.scrollListener?.let { viewHolder.recyclerView?.removeOnScrollListener(it) }
        viewHolder.scrollListener = null
        // With no unit data, the section stays hidden.
        if (unitInfo == null) return
        //横向列表
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        viewHolder.recyclerView?.layoutManager = linearLayoutManager
        // Falls back to city id 0 when no current city model is available.
        val cityId: Int = CurrentCityManager.getCurrentCityModel()?.saleCityId ?: 0
        //必玩景点
        if (viewType == VacationHomeViewHolderType.DataStreamTicket) {
            // A null product list gives -1 and keeps the section hidden; an empty list gives 0 and
            // still shows it.
            var tourCount: Int = unitInfo?.products?.size ?: -1
            if (tourCount >= 0) {
                viewHolder.container?.visibility = View.VISIBLE
                // holder.layoutPosition is read once here, at bind time, and passed to the adapter
                // as the row's position.
                val adapter = MustSpotAdapter(context, unitInfo?.products, cityId, viewType, holder?.layoutPosition ?: 0 , unitInfo?.cityName )
                viewHolder.recyclerView?.adapter = adapter
                viewHolder.moreTextView?.text = unitInfo?.moreTitle
                // When the server title is null or empty, a fixed default title is used.
                if(TextUtils.isEmpty(unitInfo?.title)){
                    viewHolder.titleView?.text = "您附近的景点"
                }else{
                    viewHolder.titleView?.text = unitInfo?.title
                }
                //上报
                val recommendTag = if (unitInfo?.products?.getOrNull(0)?.recommendTag?.contains("TOP") == true) "必玩" else "附近"
                // The tag depends on the first product only. For example, a first recommendTag of
                // "TOP1" gives 必玩, while any other tag, a null tag or an empty list gives 附近.
                val logParams = HashMap<String, Any?>()
                logParams["rec_type"] = recommendTag
                val unionMap = HashMap<String, Any?>()
                unionMap["data"] = logParams
                if (!mustMoreLogged){
                    mustMoreLogged = true
                    CtripActionLogUtil.logTrace("vac_must_more_expo",unionMap)
                }
                // The tag string embeds recommendTag, e.g. "vac-vac_home-must-more-附近".
                viewHolder.moreLayout?.setTag(R.id.vacation_beoperator_data,"vac-vac_home-must-more-${recommendTag}")
                // unitInfo.moreUrl is read at click time and handed to CtripH5Manager.openUrl.
                viewHolder.moreLayout?.setOnClickListener {
                    CtripH5Manager.openUrl(context, unitInfo?.moreUrl, null)
                }
                //必玩tab的滑动曝光
                viewHolder.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                    }

                    // Runs on every scroll state change, not only when scrolling stops. The
                    // find*VisibleItemPosition calls return -1 when nothing is laid out, which the
                    // guard skips. The loop walks the visible range inclusively: for example,
                    // first 2 and last 4 check 2, 3 and 4, tracing only indices not yet in
                    // loggedPositions.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        var firstItem =
                            linearLayoutManager.findFirstVisibleItemPosition()
                        val itemCount =
                            linearLayoutManager.findLastVisibleItemPosition()
                        if (firstItem >= 0 && itemCount >= 0 && firstItem <= itemCount ) {
                            while (true) {
                                if (!loggedPositions.contains(firstItem)) {
                                    loggedPositions.add(firstItem)
                                    val logParams = HashMap<String, Any?>()
                                    // Unlike the bind-time value, num is read from the holder when
                                    // the event fires, so it reflects the row's layout position at
                                    // that moment.
                                    logParams["num"] = holder?.layoutPosition ?: 0
                                    // String templates turn a null city name or product id into
                                    // the text "null".
                                    logParams["dtcityname"] = "${unitInfo?.cityName}"
                                    logParams["pkgid"] = "${unitInfo?.products?.getOrNull(firstItem)?.productID}"
                                    // sortid is 1-based, so index 0 is reported as 1.
                                    logParams["sortid"] = firstItem + 1
                                    if (unitInfo?.products?.getOrNull(firstItem)?.recommendTag?.contains("TOP") == true) {
                                        logParams["rec_type"] = "必玩"
                                    } else {
                                        logParams["rec_type"] = "附近"
                                    }
                                    val unionMap = HashMap<String, Any?>()
                                    unionMap["data"] = logParams
                                    CtripActionLogUtil.logTrace("vac_must_spot_expo",unionMap)
                                }
                                if (firstItem == itemCount) {
                                    break
                                }
                                firstItem++
                            }
                        }
                    }
                }.also { viewHolder.scrollListener = it })
                //默认前两个item曝光
                var position: Int? = 0
                // Positions 0 and 1 are traced at bind time without checking the list size, so a
                // one-product list still logs index 1 with pkgid "null". Because these share
                // loggedPositions with the scroll listener, a later scroll over them adds nothing.
                while (position != null && position < 2) {
                    if (!loggedPositions.contains(position)) {
                        loggedPositions.add(position)
                        val logParams = HashMap<String, Any?>()
                        logParams["num"] = holder?.layoutPosition ?: 0
                        logParams["dtcityname"] = "${unitInfo?.cityName}"
                        logParams["pkgid"] = "${unitInfo?.products?.getOrNull(position)?.productID}"
                        logParams["sortid"] = position + 1
                        if (unitInfo?.products?.getOrNull(position)?.recommendTag?.contains("TOP") == true) {
                            logParams["rec_type"] = "必玩"
                        } else {
                            logParams["rec_type"] = "附近"
                        }
                        val unionMap = HashMap<String, Any?>()
                        unionMap["data"] = logParams
                        CtripActionLogUtil.logTrace("vac_must_spot_expo",unionMap)
                    }
                   position ++
                }
            }
        } else if (viewType == VacationHomeViewHolderType.DataStreamGuide) {
            //当地向导
            var guideCount: Int =unitInfo?.guides?.size ?: -1
            // Same rule as the spot branch: a null guide list keeps the section hidden, while an
            // empty one shows it.
            if (guideCount >= 0) {
                viewHolder.container?.visibility = View.VISIBLE
                val adapter = GuideProductAdapter(context, unitInfo?.guides, cityId, viewType, holder?.layoutPosition ?: 0, unitInfo?.cityName)
                viewHolder.recyclerView?.adapter = adapter
                val guideMap = HashMap<String, Any?>()
                // Here data is the literal string "{}" rather than a nested map as in the spot
                // branch.
                guideMap["data"] = "{}"
                if (!guideMoreLogged){//上报曝光通
                    guideMoreLogged = true
                    CtripActionLogUtil.logTrace("vac_guide_more_expo",guideMap)
                }
                viewHolder.moreTextView?.text = unitInfo?.moreTitle
                // When the title is null or empty, the guide default title is used.
                if(TextUtils.isEmpty(unitInfo?.title)){
                    viewHolder.titleView?.text = "当地人气向导"
                }else{
                    viewHolder.titleView?.text = unitInfo?.title
                }
                // The guide tag is fixed; it carries no recommendation suffix.
                viewHolder.moreLayout?.setTag(R.id.vacation_beoperator_data,"vac-vac_home-guide-more")
                viewHolder.moreLayout?.setOnClickListener {
                    CtripH5Manager.openUrl(context, unitInfo?.moreUrl, null)
                }
                //向导tab的滑动曝光
                viewHolder.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                    }

                    // Same inclusive walk over the visible range as the spot listener, but it
                    // traces guideId as pkgid and sets no rec_type.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        var firstItem =
                            linearLayoutManager.findFirstVisibleItemPosition()
                        val itemCount =
                            linearLayoutManager.findLastVisibleItemPosition()
                        if (firstItem >= 0 && itemCount >= 0 && firstItem <= itemCount ) {
                            while (true) {
                                if (!loggedPositions.contains(firstItem)) {
                                    loggedPositions.add(firstItem)
                                    var logParams = HashMap<String, Any?>()
                                    // num is read when the event fires, as in the spot listener.
                                    logParams["num"] = holder?.layoutPosition ?: 0
                                    logParams["dtcityname"] = "${unitInfo?.cityName}"
                                    logParams["pkgid"] = "${unitInfo?.guides?.getOrNull(firstItem)?.guideId}"
                                    logParams["sortid"] = firstItem + 1
                                    val unionMap = HashMap<String, Any?>()
                                    unionMap["data"] = logParams
                                    CtripActionLogUtil.logTrace("vac_guide_product_expo",unionMap)
                                }

                                if (firstItem == itemCount) {
                                    break
                                }
                                firstItem++
                            }
                        }
                    }
                }.also { viewHolder.scrollListener = it })
                //默认前两个item曝光
                var position: Int? = 0
                // The same default pass over positions 0 and 1, logged as guide product exposures
                // even when fewer than two guides exist.
                while (position != null && position < 2) {
                    if (!loggedPositions.contains(position)) {
                        loggedPositions.add(position)
                        var logParams = HashMap<String, Any?>()
                        logParams["num"] = holder?.layoutPosition ?: 0
                        logParams["dtcityname"] = "${unitInfo?.cityName}"
                        logParams["pkgid"] = "${unitInfo?.guides?.getOrNull(position)?.guideId}"
                        logParams["sortid"] = position + 1
                        val unionMap = HashMap<String, Any?>()
                        unionMap["data"] = logParams
                        CtripActionLogUtil.logTrace("vac_guide_product_expo",unionMap)
                    }
                    position ++
                }
            }
        }
    }

    /**
     * Caches the section's views. view!! throws if inflation produced no view. scrollListener
     * keeps the listener added in the latest bind so the next bind can remove it before adding a
     * new one.
     */
    inner class SectionViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val recyclerView: SlidingConflictRecyclerView? = view?.findViewById(R.id.track_recycler_view)
        val container: LinearLayout? = view?.findViewById(R.id.product_section_container)
        val moreTextView: TextView? = view?.findViewById(R.id.product_section_more_text)
        val titleView : TextView? = view?.findViewById(R.id.product_section_title)
        val moreLayout: RelativeLayout? = view?.findViewById(R.id.product_section_more)
        var scrollListener: RecyclerView.OnScrollListener? = null
    }
}
