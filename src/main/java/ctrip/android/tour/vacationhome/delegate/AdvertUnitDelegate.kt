/*
 * Renders one advertisement banner as a RecyclerView row on the vacation home list.
 * getItemViewType records the adapter position, and onBindViewHolder later reports it as a
 * one-based ad slot in both the click and exposure events. Binding loads the banner image and
 * resizes the image view to screen width at the image's aspect ratio. It also wires a click that
 * opens the link as an H5 page, and logs an exposure event the first time only.
 */
package ctrip.android.tour.vacationhome.delegate

import ctrip.android.tour.R
import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.model.AdvertUnitInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.imageloader.listener.DrawableInfoListener
import ctrip.business.imageloader.view.CtripImageInfo
import ctrip.business.ubt.CtripActionLogUtil
import java.util.HashMap

/**
 * 首页广告位
 */
class AdvertUnitDelegate(context: Context?, advertInfo: AdvertUnitInfo?, buttonText: String?) : AdapterDelegate() {

	/**
	 * Updated only by getItemViewType, so it holds the last position the adapter asked about;
	 * until then it stays -1, which would be logged as ad_pos 0.
	 */
	var position = -1
		private set
	/**
	 * The default is replaced in init by the constructor argument, even when that argument is
	 * null.
	 */
	private var buttonText: String? = "精选"
	var context: Context? = null
		private set
	var advertInfo: AdvertUnitInfo? = null
		private set
	private var inflater: LayoutInflater? = null
	/**
	 * Set to true after the first exposure log, so binding the same delegate again, for example
	 * after scrolling back, does not log the banner a second time.
	 */
	private var exposed = false
	
	init {
		this.buttonText = buttonText
		this.context = context
		this.advertInfo = advertInfo
		this.inflater = LayoutInflater.from(context)
		viewType = VacationHomeViewHolderType.AdvertUnit
	}

	override fun getItemViewType(position: Int): Int {
		// This is the only place position is set; the returned constant selects this row's layout.
		this.position = position
		return VacationHomeViewTypes.ADVERT_UNIT
	}

	override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder? {
		// Inflated without attaching to the parent, since the RecyclerView attaches the row
		// itself.
		return AdvertViewHolder(inflater?.inflate(R.layout.item_vacation_home_advert, group, false))
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
		
		if (holder is AdvertViewHolder) {
			// With no advert data, the whole row is hidden instead of showing an empty banner.
			if (advertInfo == null) {
				holder.layout?.visibility = View.GONE
			} else {
				holder.layout?.visibility = View.VISIBLE //根据大图的尺寸 调整view的大小
				try { //放大图
					// A null image URL is passed as an empty string so the loader still receives a
					// non-null URL.
					CTTourImageLoader.displayImage(if (advertInfo?.imgUrl != null) advertInfo?.imgUrl else "", holder.imageView, object: DrawableInfoListener() {
						override fun onLoadingComplete(url: String?, image: ImageView?, drawable: Drawable?, imageInfo: CtripImageInfo?) {
							// The width check avoids dividing by zero. Example: on a 1080 px wide
							// screen, a 750x300 image gives 1080 * 300 / 750 = 432 px of height.
							if (imageInfo != null && imageInfo.width != 0) {
								val imageHeight = CommonUtil.getScreenWidth(context).toFloat() * imageInfo.height / imageInfo.width
								holder.imageView?.layoutParams?.height = imageHeight.toInt()
								holder.imageView?.requestLayout()
							}
						}

						override fun onLoadingComplete(url: String?, image: ImageView?, drawable: Drawable?) {
						}

						override fun onLoadingStarted(url: String, image: ImageView) {
						}

						override fun onLoadingFailed(url: String, image: ImageView, throwable: Throwable) {
						}
					})
					// Without a link URL, no click listener is attached in this bind.
					if (advertInfo?.linkUrl != null) {
						holder.layout?.setOnClickListener(object : View.OnClickListener {
							override fun onClick(view: View?) { //添加统计点击广告位
								val map: MutableMap<String?, Any?> = HashMap()
								CommonUtil.setBasicStatistics(map)
								map["pagetab"] = "vac"
								map["pagebu"] = "vac_home"
								// The stored zero-based position is reported one-based, so
								// position 2 logs ad_pos 3.
								map["ad_pos"] = position + 1
								// Concatenating with an empty string turns a null description into
								// the text "null".
								map["ad_title"] = advertInfo?.desc + ""
								CtripActionLogUtil.logCode("c_vac_home_ad_banner_click", map)
								CtripH5Manager.openUrl(context, advertInfo?.linkUrl, null) //跳转H5 时传入空对象
							}
						})
					}
					if (!exposed) { //添加统计 曝光广告位
						val map: MutableMap<String?, Any?> = HashMap()
						CommonUtil.setBasicStatistics(map)
						map["pagetab"] = "vac"
						map["pagebu"] = "vac_home"
						// Only the exposure event carries the button text; the click event does
						// not.
						map["button"] = "" + buttonText
						map["ad_pos"] = position + 1
						map["ad_title"] = advertInfo?.desc + ""
						CTTourLogUtil.e("123", "c_vac_home_recpkg_expo.............................. " + map.toString())
						CtripActionLogUtil.logCode("c_vac_home_ad_banner_expo", map)
						exposed = true
					}
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}
		}
	}
	
	/**
	 * view!! throws if inflation returned null. The lookups use safe casts, so a missing or
	 * differently typed view leaves the field null, and the bind calls skip it through ?.
	 */
	private inner class AdvertViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
		
		val layout: LinearLayout? = view?.findViewById(R.id.ll_root) as? LinearLayout
		val imageView: ImageView? = view?.findViewById(R.id.img_advert) as? ImageView
	}

}
