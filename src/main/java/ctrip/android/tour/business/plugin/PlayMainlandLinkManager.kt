/*
 * Decides whether to show a mainland play entry banner inside a container, and routes React Native
 * bridge requests to tour landing pages. controlIsMainPlay reads the current city model.
 * refreshMainPlay then checks the cached location through isPlayAvailable and either has
 * showPlayLayout inflate an entry view into the container or clears the container. Tapping the
 * entry opens the CRN page passed in as mainlandUri. doIndependentTravelCRNJob pops any
 * IndependentTravelCRNActivity and picks a page by the map's src value, and every action reads the
 * shared context field.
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
import ctrip.android.tour.util.PageSkipController
import ctrip.android.tour.util.TourActivityManager
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.business.ubt.CtripActionLogUtil

//跳转国内玩乐的相关逻辑
class PlayMainlandLinkManager {
    /**
     * Shared by every method, set by the constructor and public, so a caller can replace it;
     * rendering and navigation are skipped while it is null.
     */
    var context: Context? = null

    /**
     * Does nothing when there is no current city model; otherwise the departure city name becomes
     * the banner title.
     */
    fun controlIsMainPlay(pageName: String?, container: LinearLayout?, mainlandUri: String) {
        val currentCityModel = CurrentCityManager.getCurrentCityModel()
        if(null!=currentCityModel){
            refreshMainPlay(currentCityModel.getDepartureCityName(), pageName, container, mainlandUri)
        }
    }

    private fun refreshMainPlay(cityName: String?, pageName: String?, layout: LinearLayout?, mainlandUri: String) {
        // Always asks with the homepage type, so availability here comes from the cached
        // coordinate rather than the city model; when unavailable the container is emptied so no
        // earlier entry stays visible.
        if (isPlayAvailable(PlayOverseaLinkManager.PageType.homepage)) {
            CTTourLogUtil.e("xz","PlayMainlandlinkmanager-controlIsShowMain")
            showPlayLayout(layout, cityName, pageName, mainlandUri)
        } else {
            if (null != layout) {
                layout.removeAllViews()
            }
        }
    }

    /**
     * Starts at true and only turns false on a matched condition, so a null city model or an
     * exception inside the try both yield true.
     */
    private fun isPlayAvailable(type: PlayOverseaLinkManager.PageType): Boolean {
        var available = true
        try {
            if (type == PlayOverseaLinkManager.PageType.homepage) {
                val coordinate = CTLocationUtil.getCachedCoordinate()
                available =
                    !(CTLocationUtil.isOverseaLocation(coordinate) || CTLocationUtil.isLocationInHMT())
            } else {
                val currentCityModel = CurrentCityManager.getCurrentCityModel()
                if (null != currentCityModel) {
                    // Not available when the city is not internal, or when the province id or
                    // departure city id equals one of the fixed ids checked here.
                    if (!currentCityModel.isInternal ||
                        currentCityModel.getProvinceId().toInt() == 53 ||
                        currentCityModel.getDepartureCityId().toInt() == 58 ||
                        currentCityModel.getDepartureCityId().toInt() == 59
                    ) {
                        available = false
                    }
                }
            }
            return available
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return available
    }

    private fun showPlayLayout(layout: LinearLayout?, cityName: String?, pageName: String?, mainlandUri:String) {
        try {
            if (context != null) {
                CTTourLogUtil.e("xz","showPlayLy-contanier:"+layout+"  ,cityName:"+cityName+"  ,pageName:"+pageName+"  ,mainlandUri:"+mainlandUri)
                var contentView: View? = inflateEntryView(pageName)
                var cityNameTextView = contentView?.findViewById<View>(R.id.flow_entry_title) as? TextView
                if (cityNameTextView !is TextView) {
                    cityNameTextView = null
                }
                var openButtonTextView = contentView?.findViewById<View>(R.id.flow_entry_button) as? TextView
                if (openButtonTextView !is TextView) {
                    openButtonTextView = null
                }
                // Clearing first keeps at most one entry in the container across repeated
                // refreshes.
                layout?.removeAllViews()
                layout?.addView(contentView)
                setTruncatedText(cityNameTextView, cityName)
                // The two listed page names get the button text without the trailing click suffix;
                // every other page name, including null, gets the suffix.
                if ("跟团游主页".equals(pageName) || "当地游主页".equals(pageName)) {
                    openButtonTextView?.setText("]" + pageName);
                } else {
                    openButtonTextView?.setText("]" + pageName + ", " + "点击");
                }

                CtripActionLogUtil.logTrace("vac_home_top_entry_expo", "")
                // The exposure trace is logged once per render; the click code is logged after
                // openCrnPage is called.
                contentView?.setOnClickListener {
                    //.. 打开国内玩乐页面
                    openCrnPage(mainlandUri)
                    CtripActionLogUtil.logCode("vac-vac_home-top-entry");
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun inflateEntryView(pageType: String?): View? {
        if (null == context)
            return LayoutInflater.from(context).inflate(R.layout.flow_entry_item_play, null)
        if ("当地游主页".equals(pageType)) {
            return LayoutInflater.from(context).inflate(R.layout.flow_entry_item_play_simple, null)
        } else {
            return LayoutInflater.from(context).inflate(R.layout.flow_entry_item_play, null)
        }
    }

    private fun setTruncatedText(textView: TextView?, cityName: String?) {
        try {
            // Null falls back to a fixed default name. Names longer than MAX_DISPLAYED_TEXT_LENGTH
            // keep their first five characters and their last one, so a ten-character name
            // ABCDEFGHIJ shows as ABCDE...J, while an eight-character name is shown whole.
            var text: String? = cityName ?: "上海"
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

    private fun openCrnPage(mainlandUri:String?) {
        if (null != context) {
            CRNPageManager.openCRNPage(context, mainlandUri)
        }
    }

    constructor(context: Context?) {
        this.context = context
    }


    //跳转国内玩乐的相关逻辑
    fun doIndependentTravelCRNJob(param: ReadableMap?) {
        try {
            if (null != context && null!= param) {
                // destId and destName are passed on only for the vac source; the other sources
                // open their page without parameters, and an unknown src only pops the activity. A
                // missing or mistyped key makes the ReadableMap getter throw, which the catch
                // logs.
                var skipParams = HashMap<String,String>()
                skipParams.put("destId",param.getInt("cityId").toString())
                skipParams.put("destName",param.getString("cityName"))
                CTTourLogUtil.e("xz","PlayMainlandLinkManager-param:"+skipParams)
                removeRNAndH5Activity()
                if ("vac".equals(param.getString("src"))) {
                    PageSkipController.skipVacationHome(context,null,skipParams)
                }else if ("grp".equals(param.getString("src"))){
                    PageSkipController.skipGroupTravelPage(context,null)
                }else if ("local".equals(param.getString("src"))){
                    PageSkipController.skipLocalTravel(context)
                }else if ("diy_crn".equals(param.getString("src"))){
                    PageSkipController.skipDiyPage(context)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            CTTourLogUtil.e("xz","PlayMainlandLinkManager-ex:"+e.message)
        }
    }

    /**
     * Pops one IndependentTravelCRNActivity only when the activity manager reports that one
     * exists, so calling it with none open does nothing.
     */
    fun removeRNAndH5Activity() {
        if (TourActivityManager.getInstance().isexist(IndependentTravelCRNActivity::class.java)) {
            CTTourLogUtil.e("xz", "国内玩乐删除IndependentTravelCRNActivity")
            TourActivityManager.getInstance().popOneActivity(IndependentTravelCRNActivity::class.java)
        }
    }


    companion object {
        const val MAX_DISPLAYED_TEXT_LENGTH = 8
    }
}
