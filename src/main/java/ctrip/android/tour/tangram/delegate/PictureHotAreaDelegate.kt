/*
 * Shows a single picture floor whose image view is given hot-area data. The constructor parses the
 * template list into hotAreaModel. onBindViewHolder sends a one-time exposure event for data that
 * is not cached. Then, if the model has an image link and a positive width and height, it makes
 * the HotAreaImageView visible, scales its height to the screen width, loads the image and passes
 * it the model and floor.
 */
package ctrip.android.tour.tangram.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import ctrip.android.tour.R
import ctrip.android.tour.tangram.component.HotAreaImageView
import ctrip.android.tour.tangram.helper.ImageLoader
import ctrip.android.tour.tangram.helper.PageLogger
import ctrip.android.tour.tangram.model.PictureHotAreaModel
import ctrip.android.tour.tangram.model.TangramModel
import ctrip.android.tour.tangram.model.TangramViewHolderType
import ctrip.android.tour.tangram.model.TemplateData
import ctrip.android.tour.util.CommonUtil
import java.util.ArrayList

class PictureHotAreaDelegate(
        private val context: Context?,
        private val normalFloor: TangramModel.NormalFloor,
        templateDataList: ArrayList<TemplateData>,
        private val cacheData: Boolean) : BaseDelegate() {

    private val simpleName = javaClass.simpleName

    private var itemIndex: Int? = 0
    /**
     * Cleared on the first bind, so exposure logging happens once per delegate.
     */
    private var firstLoad = true
    private var hotAreaModel: PictureHotAreaModel? = null
    private var layoutInflater: LayoutInflater? = null

    init {
        this.hotAreaModel = PictureHotAreaModel.parse(templateDataList)
        this.layoutInflater = LayoutInflater.from(context)
        viewHolderType = TangramViewHolderType.PictureHotArea
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val itemView = layoutInflater?.inflate(R.layout.lib_tour_layout_lvjia_hot_area, parent, false)
        return PictureHotAreaViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val pictureHolder = holder as? PictureHotAreaDelegate.PictureHotAreaViewHolder

        if (!cacheData && firstLoad) {
            firstLoad = false
            PageLogger.trackModuleExposure(21, normalFloor.sort, normalFloor.name, normalFloor.floorId)
        }

        // Without a link, or with a dimension that is not positive, the holder is left untouched
        // and keeps whatever visibility the layout gave it.
        if (!this.hotAreaModel?.backgroundImageLink.isNullOrEmpty() && (this.hotAreaModel?.imageHeight ?: 0) > 0 && (this.hotAreaModel?.imageWidth ?: 0) > 0) {
            pictureHolder?.hotAreaImage?.visibility = View.VISIBLE
            // The height keeps the image's aspect ratio at full screen width: an image 600 wide
            // and 300 high on a 1080px screen gives a ratio of 0.5 and a height of 540px.
            val imageRatio = (this.hotAreaModel?.imageHeight ?: 0).toDouble().div(this.hotAreaModel?.imageWidth ?: 0)
            pictureHolder?.hotAreaImage?.layoutParams?.let{
                // The height is set only when the view sits in a LinearLayout; other types of
                // layout params are left as they are.
                val lpHotArea = it as? LinearLayout.LayoutParams
                lpHotArea?.height = (imageRatio * CommonUtil.getScreenWidth(context)).toInt()
            }
            ImageLoader.displayImage(this.hotAreaModel?.backgroundImageLink, pictureHolder?.hotAreaImage)
            pictureHolder?.hotAreaImage?.setData(this.hotAreaModel, normalFloor)
        }
    }

    override fun getItemViewType(itemIndex: Int?): Int {
        // Records the index passed in and always returns 2018.
        this.itemIndex = itemIndex
        return 2018
    }

    private class PictureHotAreaViewHolder(itemView: View?): RecyclerView.ViewHolder(itemView!!) {
        val hotAreaImage: HotAreaImageView? = itemView?.findViewById(R.id.hot_area_image)
    }
}
