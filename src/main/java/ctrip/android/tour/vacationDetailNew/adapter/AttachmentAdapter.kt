/*
 * Supplies square thumbnail cells for a RecyclerView of attachments, built on TourBaseAdapter's
 * item list and click listener. Each cell is a plain ImageView sized so four fit across the
 * screen. Binding loads the item's thumbnail with rounded corners, tags the view with the tracking
 * string passed in at construction, and reports clicks through the inherited listener.
 */
package ctrip.android.tour.vacationDetailNew.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ctrip.android.tour.R
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationDetailNew.model.Attachments

class AttachmentAdapter(context: Context?, buryPoint: String) :
    TourBaseAdapter<Attachments, AttachmentAdapter.ImageHolder>(context) {
    private val buryPoint: String

    init {
        this.buryPoint = buryPoint
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentAdapter.ImageHolder {
        val imageView = ImageView(context)
        //屏幕宽度减去两侧留白及4个右边距后，按4列平分
        val size =
            (CommonUtil.getScreenWidth(context) -
                    CommonUtil.dp2px(context, 15f) -
                    CommonUtil.dp2px(context, 32f) -
                    CommonUtil.dp2px(context, 40f)) / 4
        val lp = ViewGroup.MarginLayoutParams(
            size,
            size
        )
        // This end margin is the gap between cells, and it is part of the 40dp already subtracted
        // when computing the size.
        lp.marginEnd = CommonUtil.dp2px(context, 10f)
        imageView.layoutParams = lp
        return ImageHolder(imageView)
    }

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        val data = items[position]
        // Corners use a 3dp radius converted to pixels.
        CTTourImageLoader.displayImage4Round(
            data.thumbUrl,
            holder.getImageView(),
            CTTourRoundParams(
                CommonUtil.dp2px(context, 3f).toFloat(),
                0f,
                0
            )
        )
        holder.getImageView().setTag(R.id.tour_vacation_tag_bury_point_key, buryPoint)
        holder.getImageView().setOnClickListener(View.OnClickListener {
            // The click reports the position and item captured at bind time, with −1 as the third
            // argument. Nothing happens if no listener is set.
            listener?.invoke(
                position,
                data,
                -1
            )
        })
    }

    class ImageHolder(private val imageView: ImageView) : RecyclerView.ViewHolder(
        imageView
    ) {
        fun getImageView(): ImageView {
            return imageView
        }
    }
}
