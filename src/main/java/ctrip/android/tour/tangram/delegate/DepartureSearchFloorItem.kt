/*
 * Delegate that renders the floor holding a search box and the current departure city. Colours,
 * hint, arrow style and link targets come from the search model, with white or transparent used
 * whenever the model or a field is missing. Each bind rereads the departure city name, rebuilds
 * the rounded dot background and sets two click handlers. Each handler logs a button event and
 * opens the model's native or hybrid link, one for search and one for the departure city.
 */
package ctrip.android.tour.tangram.delegate

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.component.CTTourIconFont
import ctrip.android.tour.tangram.helper.H5Launcher
import ctrip.android.tour.tangram.helper.ImageLoader
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.model.DepartureSearchModel
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.tangram.model.TangramViewHolderType
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import java.util.HashMap

class DepartureSearchFloorItem(val context: Context?, val normalFloor: TangramModel.NormalFloor,
                               private var searchModel: DepartureSearchModel?) : BaseDelegate() {

    init {
        viewHolderType = TangramViewHolderType.DepartureSearch
    }

    override fun getItemViewType(integer: Int?): Int {
        return 2014
    }

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.tour_business_vh_tangram_departure_search, group, false)
        return DepartureSearchHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val h = holder as? DepartureSearchHolder
        h?.hintView?.hint = searchModel?.hint
        h?.hintView?.setHintTextColor(searchModel?.hintColor ?: Color.WHITE)
        h?.cityNameView?.setTextColor(searchModel?.textColor ?: Color.WHITE)
        // This colour is overridden at the end of the bind when the model asks for a transparent
        // background.
        h?.containerLayout?.setBackgroundColor(searchModel?.backgroundColor ?: Color.TRANSPARENT)
        h?.iconView?.setTextColor(searchModel?.hintColor ?: Color.WHITE)

        h?.searchLayout?.setOnClickListener {
            val map: HashMap<String, String> = HashMap()
            map["moduleid"] = "17"
            map["module_sort"] = normalFloor.sort.toString()
            map["floor"] = normalFloor.name
            map["floorid"] = normalFloor.floorId.toString()
            map["button"] = "search"
            PageLogger.trackButtonClick(map)

            // The second slot gets an empty string, and the model's hybrid url goes in the third
            // slot.
            H5Launcher.openFirstValidUrl(context, searchModel?.searchNativeUrl, "", searchModel?.searchHybridUrl)
        }

        h?.departCityLayout?.setOnClickListener {
            val map: HashMap<String, String> = HashMap()
            map["moduleid"] = "17"
            map["module_sort"] = normalFloor.sort.toString()
            map["floor"] = normalFloor.name
            map["floorid"] = normalFloor.floorId.toString()
            map["button"] = "departcity"
            // The city id is read when the click happens, so it reflects the departure city at
            // that moment rather than the one shown when the view was bound.
            map["departcityid"] = CurrentCityManager.getDepartureCityId().toString()
            PageLogger.trackButtonClick(map)
            H5Launcher.openFirstValidUrl(context, searchModel?.departNativeUrl, "", searchModel?.departHybridUrl)
        }

        // 设置城市名
        h?.cityNameView?.text = formatCityName(CurrentCityManager.getDepartureCityName())
        // 箭头添加小黑点
        if (searchModel?.displayType == 1) {
            // Only displayType 1 shows the loaded image arrow; any other value, including a
            // missing model, shows the icon-font arrow instead.
            h?.arrowImage?.visibility = View.VISIBLE
            ImageLoader.displayImage(searchModel?.imageUrl, h?.arrowImage)
            h?.arrowIcon?.visibility = View.GONE
        } else {
            h?.arrowImage?.visibility = View.GONE
            h?.arrowIcon?.visibility = View.VISIBLE
        }
        val drawable = GradientDrawable()
        // A 50 dp corner radius rounds the dot layout's ends, and a missing iconColor paints it
        // white.
        drawable.cornerRadius = CommonUtil.dp2px(context, 50.0f).toFloat()
        drawable.setColor(searchModel?.iconColor ?: Color.WHITE)
        h?.backgroundLayout?.background = drawable

        // This check runs after the container colour was set above, so transparentBackground 1
        // wins over any configured backgroundColor.
        if (searchModel?.transparentBackground == 1) {
            h?.containerLayout?.setBackgroundColor(Color.TRANSPARENT)
        }
    }


    /**
     * Each holder is marked non-recyclable, so RecyclerView never puts it back into its pool for
     * reuse at another position.
     */
    class DepartureSearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            setIsRecyclable(false)
        }

        val hintView = itemView.findViewById<TextView>(R.id.tv_search_hint)
        val containerLayout = itemView.findViewById<LinearLayout>(R.id.ll_departure_search)
        val searchLayout = itemView.findViewById<LinearLayout>(R.id.ll_search_hint)
        val departCityLayout = itemView.findViewById<LinearLayout>(R.id.cl_departure_city)
        val cityNameView = itemView.findViewById<TextView>(R.id.tv_city_name)
        val arrowImage = itemView.findViewById<ImageView>(R.id.iv_arrow_image)
        val arrowIcon = itemView.findViewById<CTTourIconFont>(R.id.tv_arrow_icon)
        val backgroundLayout = itemView.findViewById<LinearLayout>(R.id.ll_small_dot)
        val iconView = itemView.findViewById<CTTourIconFont>(R.id.tv_search_icon)
    }

    /**
     * 格式化城市名称，最多位数显示为3，超过三则后续省略，并在最后拼接一个"站"字
     */
    private fun formatCityName(cityName: String): String {
        // An empty name returns an empty string with no suffix.
        if (cityName.isNotEmpty()) {
            // Length counts UTF-16 chars, so ABCD gives ABC...站, ABC gives ABC站 and AB gives AB站.
            if (cityName.length > 3) {
                return cityName.substring(0, 3) + "...站"
            } else {
                return cityName + "站"
            }
        } else {
            return ""
        }
    }

}
