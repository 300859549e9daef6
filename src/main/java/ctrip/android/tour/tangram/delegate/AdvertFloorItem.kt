/*
 * Delegate that renders one full-width advert banner floor in the tangram list. The banner config
 * is parsed once from the template data at construction. Binding sizes the image to the screen
 * width while keeping the configured aspect ratio, loads the image, paints the background and
 * wires a click that logs the event and opens the configured link. Exposure is logged on the first
 * bind of live data only.
 */
package ctrip.android.tour.tangram.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ctrip.android.tour.R
import ctrip.android.tour.tangram.helper.H5Launcher
import ctrip.android.tour.tangram.helper.ImageLoader
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.model.BannerConfigModel
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.tangram.model.TangramViewHolderType
import ctrip.android.tour.tangram.model.TemplateData
import ctrip.android.tour.util.CommonUtil
import java.util.ArrayList
import java.util.HashMap

class AdvertFloorItem(private val context: Context?, val normalFloor: TangramModel.NormalFloor,
                      templateDataList: ArrayList<TemplateData>,
                      private val cacheData: Boolean) : BaseDelegate() {

    private val tag = javaClass.simpleName

    private var itemIndex: Int? = null
    private var firstBind = true

    var templateModel: BannerConfigModel? = BannerConfigModel.parse(templateDataList)
        private set

    private var inflater: LayoutInflater? = LayoutInflater.from(context)

    init {
        viewHolderType = TangramViewHolderType.Advert
    }

    override fun getItemViewType(position: Int?): Int {
        itemIndex = position
        return 2000
    }

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        return ImageHolder(inflater?.inflate(R.layout.tour_business_vh_tangram_advert, group, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val imageHolder = holder as? ImageHolder
        // Cached data never clears firstBind and never logs; for live data the flag drops after
        // the first bind, so rebinding the same delegate logs nothing more.
        if (!cacheData && firstBind) {
            firstBind = false
            PageLogger.trackModuleExposure(2, normalFloor.sort, normalFloor.name, normalFloor.floorId)
        }
        val imageView = imageHolder?.imageView
        val layoutParams = imageView?.layoutParams
        // Height keeps the banner's aspect ratio at full screen width, e.g. a 1080 px screen with
        // a 750x300 image gives 1080*300/750 = 432 px.
        layoutParams?.height = (CommonUtil.getScreenWidth(context).toFloat() * (templateModel?.imageHeight ?: 0) / (templateModel?.imageWidth
                ?: 0)).toInt()
        layoutParams?.width = CommonUtil.getScreenWidth(context)
        imageView?.layoutParams = layoutParams
        ImageLoader.displayImageWithColorPlaceholder(templateModel?.bannerImageLink, imageView)
        // A missing colour falls back to 0, which is fully transparent.
        imageHolder?.itemView?.setBackgroundColor(templateModel?.backgroundColor ?: 0)
        imageHolder?.itemView?.setOnClickListener {
            val map = HashMap<String, String>()
            map["moduleid"] = "2"
            map["module_sort"] = normalFloor.sort.toString()
            map["floor"] = normalFloor.name
            map["floorid"] = normalFloor.floorId.toString()
            map["button"] = "photo"
            PageLogger.trackButtonClick(map)
            // The links are passed in the order native, hybrid, then http.
            H5Launcher.openFirstValidUrl(context, templateModel?.clickLinkNative, templateModel?.clickLinkHybrid, templateModel?.clickLinkHttp)
        }
    }

    /**
     * Inflation must yield a view: a null view throws here, before the image lookup runs.
     */
    private class ImageHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val imageView = view?.findViewById<ImageView>(R.id.img_tangram_advert)
    }

}
