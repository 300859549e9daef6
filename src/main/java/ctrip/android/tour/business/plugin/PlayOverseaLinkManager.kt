/*
 * Decides whether tour pages should hand off to an overseas play CRN page, and builds that page's
 * URL. isMainJumpPlayOverseas and isSkipPlayOverseas look at city-mapping data or the cached
 * location. When the user is not in the mainland, they open a URL built by getOverSeasURL and
 * passed through jumpOverseaPlayActivity. controlIsShowPlayOversea and
 * controlIsShowAndToPlayOversea render an entry banner into a container, and the latter also opens
 * the page at once. The do*Job methods take React Native maps or H5 JSON, pop any
 * IndependentTravelCRNActivity and then route by src, all through the shared context field.
 */
package ctrip.android.tour.business.plugin

import ctrip.android.tour.R
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.facebook.react.bridge.ReadableMap

import ctrip.android.location.CTLocationUtil
import ctrip.android.tour.business.config.CRNPageManager
import ctrip.android.tour.business.crnactivity.IndependentTravelCRNActivity
import ctrip.android.tour.model.PlayOverseaInfo
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.PageSkipController
import ctrip.android.tour.util.TourActivityManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.business.citymapping.CTCityMappingUtils
import ctrip.business.citymapping.CityMappingLocation

import org.json.JSONObject

class PlayOverseaLinkManager(context: Context?) {
    var context: Context? = null
    /**
     * Has a leading space; jumpOverseaPlayActivity trims the final URL, which removes it before
     * the page opens.
     */
    private val OVERSEAS_PLAY_URL =
        " /rn_ttd_act/_crn_config?CRNModuleName=rn_ttd_act&CRNType=1&initialPage=overseasindex"

    /**
     * homepage selects the location-based check in isInMainland and common selects the current
     * city model; PlayMainlandLinkManager uses the same enum.
     */
    public enum class PageType {
        common,
        homepage
    }

    fun getOVERSEAS_PLAY_URL(): String {
        return OVERSEAS_PLAY_URL;
    }

    /**
     * Returns false with no side effect when isInMainland reports mainland; otherwise it navigates
     * before returning true, so a true result means a page has already been opened.
     */
    fun isSkipPlayOverseas(pageName: String?, type: PageType): Boolean {
        if (isInMainland(type)) {
            return false
        } else {
//            跳转到海外玩乐
            if (type == PageType.homepage) {
                jumpToOverseaPlayForCity(pageName)
            } else {
                openOverseaPlayPage(pageName)
            }
            return true
        }
    }

    /**
     * Uses the first entity of the cached located city. If that lookup or the URL building throws,
     * for example on an empty entity list, it falls back to the vacation home page.
     */
    private fun jumpToOverseaPlayForCity(pageName: String?) {
        if (context != null) {
            try {
                var city =
                    CTLocationUtil.getCachedCtripCity().CityEntities.get(0)

                var crnUrl = "" + getOverSeasURL(
                    "" + city.CityID,
                    "" + city.CityName,
                    getPageSource(pageName)
                )
                jumpOverseaPlayActivity(crnUrl)
            } catch (e: java.lang.Exception) {
                PageSkipController.skipVacationHome(context, null, null);
                e.printStackTrace()
            }
        }
    }

    /**
     * Three outcomes. With no base mapping it defers to isSkipPlayOverseas. With a base mapping
     * where getIsMainLand() is 1 it returns false without navigating. Otherwise it opens the
     * overseas page for the mapped city plus an optional district and returns true, even when
     * building the URL fails and the vacation home opens instead.
     */
    fun isMainJumpPlayOverseas(pageName: String?, type: PageType): Boolean {
        var skipPlayOverseas = true
        var foregroundCity: CityMappingLocation? = findCityMappingLocation("base")
        var districtForegroundCity: CityMappingLocation? = findCityMappingLocation("gs_district")
        if (foregroundCity == null) {
            skipPlayOverseas = isSkipPlayOverseas(pageName, type)
        } else if (foregroundCity.getIsMainLand() == 1) {
            //            不是海外的
            skipPlayOverseas = false
        } else {
            // A base mapping with globalid 100, page source vac and no gs_district mapping yields
            // a URL ending in
            // &cityId=100&cityName=<name>&sourceFrom=vac&districtId=&districtName=.
            try {
                // If there is no "gs_district" mapping, districtId and districtName are left empty.
                var crnUrl = "" + getOverSeasURL(
                    "" + foregroundCity.globalid,
                    "" + foregroundCity.name,
                    getPageSource(pageName)
                ) + "&districtId=" + (districtForegroundCity?.let { it.getGlobalid() } ?: "") +
                        "&districtName=" + (districtForegroundCity?.let { it.getName() } ?: "")
                CTTourLogUtil.e("nx", crnUrl)
                jumpOverseaPlayActivity(crnUrl)
            } catch (e: java.lang.Exception) {
                PageSkipController.skipVacationHome(context, null, null);
                e.printStackTrace()
            }
        }
        return skipPlayOverseas
    }

    /**
     * Uses the departure city name for the banner title; with no current city model nothing is
     * rendered or cleared.
     */
    fun controlIsShowPlayOversea(pageName: String?, container: LinearLayout?) {
        val currentCityModel = CurrentCityManager.getCurrentCityModel()
        if (null != currentCityModel) {
            refreshOverseaPlay(currentCityModel.getDepartureCityName(), pageName, container)
        }
    }

    /**
     * Uses the common type, so the city model, not the coordinate, decides; in the mainland the
     * container is emptied.
     */
    private fun refreshOverseaPlay(cityName: String?, pageName: String?, layout: LinearLayout?) {
        if (isInMainland(PageType.common)) {
            layout?.removeAllViews()
        } else {
            showOverseaEntry(layout, cityName, pageName)
        }
    }

    fun controlIsShowAndToPlayOversea(pageName: String?, container: LinearLayout?) {
        val currentCityModel = CurrentCityManager.getCurrentCityModel()
        if (null != currentCityModel) {
            refreshAndOpenOverseaPlay(currentCityModel.getDepartureCityName(), pageName, container)
        }
    }

    /**
     * Same check as refreshOverseaPlay, but outside the mainland it also opens the overseas page
     * right after adding the entry.
     */
    private fun refreshAndOpenOverseaPlay(
        cityName: String?,
        pageName: String?,
        layout: LinearLayout?
    ) {
        if (isInMainland(PageType.common)) {
            layout?.removeAllViews()
        } else {
            showOverseaEntry(layout, cityName, pageName)
            openOverseaPlayPage(pageName)
        }
    }

    /**
     * Builds the same entry view as PlayMainlandLinkManager. Clearing before adding keeps one
     * entry, and a tap opens the overseas page through openOverseaPlayPage.
     */
    private fun showOverseaEntry(layout: LinearLayout?, cityName: String?, pageName: String?) {

        try {
            if (null != context) {
                var contentView: View? = inflateEntryView(pageName)
                var cityNameTextView = contentView?.findViewById<View>(R.id.flow_entry_title) as? TextView
                if (cityNameTextView !is TextView) {
                    cityNameTextView = null
                }
                var openButtonTextView = contentView?.findViewById<View>(R.id.flow_entry_button) as? TextView
                if (openButtonTextView !is TextView) {
                    openButtonTextView = null
                }
                layout?.removeAllViews()
                layout?.addView(contentView)
                setTruncatedText(cityNameTextView, cityName)
                if ("跟团游主页".equals(pageName) || "当地游主页".equals(pageName)) {
                    openButtonTextView?.setText("]" + pageName);
                } else {
                    openButtonTextView?.setText("]" + pageName + ", " + "点击");
                }

                contentView?.setOnClickListener(View.OnClickListener { view ->
                    openOverseaPlayPage(pageName)
                })
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    //... 跳转海外玩乐 ...//
    private fun openOverseaPlayPage(pageName: String?) {
        // Reads the departure city id and name from CurrentCityManager at click time, not the
        // values in use when the banner was drawn.
        if (null != context) {
            var url = "" + getOverSeasURL(
                "" + CurrentCityManager.getDepartureCityId(),
                "" + CurrentCityManager.getDepartureCityName(),
                getPageSource(pageName)
            )
            jumpOverseaPlayActivity(url)
        }
    }

    /**
     * Scans the vacation city-mapping list in order and returns the first entry whose type equals
     * the argument; a null list, no match or an exception yields null.
     */
    private fun findCityMappingLocation(type: String): CityMappingLocation? {
        try {
            val cityMappingConfig_home = CTCityMappingUtils.getCurrentCityMappingLocations("vacation")
            if (cityMappingConfig_home != null) {
                val size = cityMappingConfig_home.size
                for (i in 0 until size) {
                    val locations = cityMappingConfig_home[i]
                    if (locations != null && (type == locations.getType())) return locations
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return null
    }

    //... 准备 Kit ...//
    private fun inflateEntryView(pageName: String?): View? {
        if (null == context)
            return LayoutInflater.from(context).inflate(R.layout.flow_entry_item_play, null)
        if ("当地游主页".equals(pageName)) {
            return LayoutInflater.from(context).inflate(R.layout.flow_entry_item_play_simple, null)
        } else {
            return LayoutInflater.from(context).inflate(R.layout.flow_entry_item_play, null)
        }
    }

    /**
     * Maps the three landing page names to vac, grp or local; any other name, including null,
     * falls back to vac.
     */
    private fun getPageSource(pageName: String?): String {
        if ("旅游主页".equals(pageName)) {
            return "vac";
        } else if ("跟团游主页".equals(pageName)) {
            return "grp";
        } else if ("当地游主页".equals(pageName)) {
            return "local";
        }
        return "vac";
    }

    private fun isInMainland(type: PageType): Boolean {
        // Defaults to true, so a null city model or an exception counts as mainland. homepage
        // checks the cached coordinate with isOverseaLocation and isLocationInHMT. common marks
        // the city non-mainland when it is not internal or its province or departure city id
        // matches one of the fixed ids.
        var isInMainland = true
        try {
            if (type == PageType.homepage) {
                val coordinate = CTLocationUtil.getCachedCoordinate()
                isInMainland =
                    !(CTLocationUtil.isOverseaLocation(coordinate) || CTLocationUtil.isLocationInHMT())
            } else {
                val currentCityModel = CurrentCityManager.getCurrentCityModel()
                if (null != currentCityModel) {
                    if (!currentCityModel.getIsInternal() ||
                        currentCityModel.getProvinceId().toInt() == 53 ||
                        currentCityModel.getDepartureCityId().toInt() == 58 ||
                        currentCityModel.getDepartureCityId().toInt() == 59
                    ) {
                        isInMainland = false
                    }
                }
            }
            return isInMainland
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return isInMainland
    }

    fun doH5Job(inJsonObj: JSONObject?) {
        try {
            // A parse failure is caught here and leaves info null, in which case no activity is
            // popped and no page opens.
            var info: PlayOverseaInfo? = null
            if (null != context) {
                try {
                    info = JsonHelper.parseObject(
                        if (inJsonObj != null) inJsonObj.toString() else null,
                        PlayOverseaInfo::class.java
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (null != info) {
                    removeRNAndH5Activity()
                    // src values vac, grp, local and diy_crn each open their page; any other value
                    // only pops the activity.
                    if ("vac".equals(info.src)) {
                        PageSkipController.skipVacationHome(context, null, null)
                    }else if ("grp".equals(info.src)){
                        PageSkipController.skipGroupTravelPage(context,null)
                    }else if ("local".equals(info.src)){
                        PageSkipController.skipLocalTravel(context)
                    }else if ("diy_crn".equals(info.src)){
                        PageSkipController.skipDiyPage(context)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun doIndependentTravelRNJob(param: ReadableMap?) {

        try {
            if (null != context && null != param) {
                // src is passed straight through as sourceFrom, unlike the page-name mapping used
                // elsewhere. A missing key throws before the pop, so nothing changes on failure.
                var crnUrl = "" + getOverSeasURL(
                    "" + param.getInt("cityId"),
                    "" + param.getString("cityName"),
                    param.getString("src")
                )

                removeRNAndH5Activity()
                jumpOverseaPlayActivity(crnUrl)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun doIndependentTravelH5Job(inJsonObj: JSONObject?) {
        try {
            if (null != context && null != inJsonObj) {
                // Same as the React Native variant; the JSONObject getters throw on a missing key,
                // which is caught before any activity is popped.
                var crnUrl = "" + getOverSeasURL(
                    "" + inJsonObj.getInt("cityId"),
                    "" + inJsonObj.getString("cityName"),
                    inJsonObj.getString("src")
                )
                removeRNAndH5Activity()
                jumpOverseaPlayActivity(crnUrl)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    fun getDestId(param: ReadableMap?): String {
        var destId = ""
        try {
            // Returns the integer as text, or an empty string when the map is null or the read
            // throws.
            destId = if (null == param) "" else "" + param.getInt("destId")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return destId
    }

    fun getDestId(inJsonObj: JSONObject?): String {
        var destId = ""
        try {
            // Same rule as the ReadableMap overload: an empty string for null input or a failed
            // read.
            destId = if (null == inJsonObj) "" else "" + inJsonObj.getInt("destId")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return destId
    }

    //    跟团游与当地玩乐落地页不去海外玩乐逻辑
    fun doIndependentTravelCRNJob(param: ReadableMap?) {

        try {
            if (null != context && null != param) {
                // Unlike the mainland version, this passes no destination parameters and also
                // handles grp_rn; an unknown src only pops the activity.
                removeRNAndH5Activity()
                if ("vac".equals(param.getString("src"))) {
                    PageSkipController.skipVacationHome(context, null, null)
                } else if ("grp".equals(param.getString("src"))) {
                    PageSkipController.skipGroupTravelPage(context, null)
                } else if ("local".equals(param.getString("src"))) {
                    PageSkipController.skipLocalTravel(context)
                } else if ("diy_crn".equals(param.getString("src"))) {
                    PageSkipController.skipDiyPage(context)
                } else if ("grp_rn".equals(param.getString("src"))) {
                    PageSkipController.skipGroupTravelCRNPage(context)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    fun jumpOverseaPlayActivity(url: String?) {
        if (null != context) {
            // Trimming strips the leading space of OVERSEAS_PLAY_URL; a null url stays null when
            // passed on.
            CRNPageManager.openCRNPage(context, (url)?.trim())
        }
    }

    private fun setTruncatedText(textView: TextView?, cityName: String?) {
        try {
            var text: String? = cityName ?: "上海"
            // Same truncation as PlayMainlandLinkManager: null shows a fixed default name, and a
            // nine-character name keeps five leading and one trailing character with ... between
            // them.
            if (text!!.length > MAX_DISPLAYED_TEXT_LENGTH) {
                val head = text.substring(0, 5)
                val tail = text.substring(text.length - 1, text.length)
                text = "$head...$tail"
            }
            textView?.setText(text)
        } catch (e: Exception) {
            textView?.setText(cityName)
        }
    }

    fun removeRNAndH5Activity() {
        // Pops one IndependentTravelCRNActivity if present; the do*Job methods call it before
        // navigating, so any open instance is removed before the new page opens.
        if (TourActivityManager.getInstance().isexist(IndependentTravelCRNActivity::class.java)) {
            CTTourLogUtil.e("xz", "海外玩乐删除IndependentTravelCRNActivity")
            TourActivityManager.getInstance().popOneActivity(IndependentTravelCRNActivity::class.java)
        }
    }

    /**
     * 海外玩乐rn页
     * @param   cityId 目的地id
     * @param    sourceFrom  页面来源, vac(旅游首页)
     */
    fun getOverSeasURL(cityId: String?, cityName: String?, sourceFrom: String?): String {
        // Plain concatenation: cityId 2, cityName X and source vac give OVERSEAS_PLAY_URL followed
        // by &cityId=2&cityName=X&sourceFrom=vac, and a null argument becomes the text null.
        return  OVERSEAS_PLAY_URL +
                "&cityId=" + cityId +
                "&cityName=" + cityName +
                "&sourceFrom=" + sourceFrom
    }

    companion object {
        const val MAX_DISPLAYED_TEXT_LENGTH = 8
    }

    /**
     * Must stay after the context property declaration: Kotlin runs initializers in textual order,
     * so placed earlier, the = null initializer would overwrite the constructor argument.
     */
    init {
        this.context = context
    }
}
