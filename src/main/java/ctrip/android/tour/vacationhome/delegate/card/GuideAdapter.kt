/*
 * Binds one guide card on the vacation home page. The adapter inflates the card layout, and each
 * bind fills a GuideViewHolder from the single GuideUnitInfo the adapter was built with: it sizes
 * the avatar from screen width, formats the score and tag text, loads the avatar bitmap
 * asynchronously and attaches a click listener that opens the guide link and logs the click. The
 * first bind also sends an exposure trace, guarded by a flag. Errors in binding and in each
 * logging step are caught and dropped, and a binding error does not stop the exposure trace.
 */
package ctrip.android.tour.vacationhome.delegate.card

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.im.widget.RoundImageView
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.vacationhome.model.GuideUnitInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.imageloader.listener.ImageLoadListener
import ctrip.business.ubt.CtripActionLogUtil

/**
 * Holds one guide's data for its whole life. The init block stores the constructor's type argument
 * as viewType on the base class.
 */
class GuideAdapter(
    private val context: Context?,
    private val rootView: View?,
    private val listenerEnabled: Boolean,
    type: VacationHomeViewHolderType?,
    val guideInfo: GuideUnitInfo?
) : PageTabBase() {
    /**
     * Set on the first bind that reaches the exposure block, before the trace is built, so a
     * failed trace is not retried on later binds.
     */
    private var exposureLogged = false
    private val inflater: LayoutInflater?

    init {
        inflater = LayoutInflater.from(context)
        this.viewType = type
    }

    /**
     * Returns the same value whatever the position.
     */
    override fun getItemViewType(position: Int): Int {
        return 1035
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        return GuideViewHolder(this.inflater?.inflate(R.layout.item_vh_guide_card, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        val screenWidth = CommonUtil.getScreenWidth(this.context)
        // The avatar edge is 18.7% of screen width. On a 1080 px screen that is 201.96, which
        // toInt below truncates to 201 px.
        val guideImgSize = 0.187f * screenWidth
        val guideViewHolder = holder as? GuideAdapter.GuideViewHolder
        if (guideViewHolder != null) {
            try {
                guideViewHolder.bindContext(this.context)
                guideViewHolder.avatarView?.layoutParams?.apply {
                    width = guideImgSize.toInt()
                    height = guideImgSize.toInt()
                }
                // Only the first label is shown. An empty list or an empty first entry hides the
                // view and clears its text, so text from a recycled view does not linger.
                guideViewHolder.labelView?.apply {
                    val labels = guideInfo?.labels
                    if (labels?.size == 0) {
                        visibility = View.GONE
                        text = ""
                    } else {
                        val labelStr = guideInfo?.labels?.get(0) ?: ""
                        if (labelStr.isNotEmpty()) {
                            visibility = View.VISIBLE
                            text = guideInfo?.labels?.get(0) ?: ""
                        } else {
                            visibility = View.GONE
                            text = ""
                        }
                    }
                }
                guideViewHolder.nameView?.apply {
                    val guideName = guideInfo?.guideName
                    if (guideName.isNullOrEmpty()) text = ""
                    else text = guideName
                }
                // A missing score or service count becomes an empty string, and the four branches
                // below pick the text by which of the two is present.
                val score = guideInfo?.score ?: ""
                val serviceTimes = guideInfo?.serviceTimes ?: ""
                if (!TextUtils.isEmpty(score) && !TextUtils.isEmpty(serviceTimes)) {
                    // With score 4.9 and serviceTimes 120 this gives "4.9分 I 120次服务". The span
                    // from 0 to score.length + 1 = 4 colors "4.9分" blue.
                    var scoreStr = "${score}分 I ${serviceTimes}次服务"
                    guideViewHolder.scoreView?.apply {
                        val spannableStr = SpannableString(scoreStr)
                        spannableStr.setSpan(
                            ForegroundColorSpan(Color.parseColor("#448AFF")),
                            0, score.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        text = spannableStr
                    }
                } else if (!TextUtils.isEmpty(score) && TextUtils.isEmpty(serviceTimes)) {
                    guideViewHolder.scoreView?.text = "${score}分"
                } else if (TextUtils.isEmpty(score) && !TextUtils.isEmpty(serviceTimes)) {
                    guideViewHolder.scoreView?.text = "${serviceTimes}次服务"
                } else {
                    guideViewHolder.scoreView?.text = ""
                }
                // A load still running for a guide this holder showed before writes nothing.
                guideViewHolder.avatarView?.setImageDrawable(null)
                // The adapter instance is the tag, and the callback below sets the bitmap only
                // while the tag is still this adapter. A holder rebound by another GuideAdapter
                // therefore keeps its new image.
                guideViewHolder.avatarView?.tag = this@GuideAdapter
                // The start and failure callbacks do nothing, so a failed load leaves the avatar
                // empty after the clear above.
                CTTourImageLoader.loadBitmap(guideInfo?.imgUrl, object : ImageLoadListener {
                    override fun onLoadingStarted(str: String, imageView: ImageView?) {
                    }

                    override fun onLoadingComplete(str: String, imageView: ImageView?, bitmap: Bitmap) {
                        if (guideViewHolder.avatarView?.tag === this@GuideAdapter) guideViewHolder.avatarView?.setImageBitmap(bitmap)
                    }

                    override fun onLoadingFailed(str: String, imageView: ImageView?, throwable: Throwable) {
                    }
                })

                // Blank tags are dropped before at most four are taken. A null tag list skips the
                // whole block below and leaves the tag views as they were.
                val tags = guideInfo?.tags?.filter {
                    !TextUtils.isEmpty(it)
                }?.take(4) //最多取4个标签

                tags?.let {
                    // Tags are paired two per line with " I ". For ["A","B","C"], tagView reads "A
                    // I B" and tagView2 reads "C". Zero tags hides the whole layout.
                    when (tags.size) {
                        0 -> {
                            guideViewHolder.tagsLayout?.visibility = View.GONE
                        }
                        1 -> {
                            guideViewHolder.tagsLayout?.visibility = View.VISIBLE
                            guideViewHolder.tagView?.visibility = View.VISIBLE
                            guideViewHolder.tagView2?.visibility = View.GONE
                            guideViewHolder.tagView?.text = tags[0]
                        }
                        2 -> {
                            guideViewHolder.tagsLayout?.visibility = View.VISIBLE
                            guideViewHolder.tagView?.visibility = View.VISIBLE
                            guideViewHolder.tagView2?.visibility = View.GONE
                            guideViewHolder.tagView?.text = tags[0] + " I " + tags[1]
                        }
                        3 -> {
                            guideViewHolder.tagsLayout?.visibility = View.VISIBLE
                            guideViewHolder.tagView?.visibility = View.VISIBLE
                            guideViewHolder.tagView2?.visibility = View.VISIBLE
                            guideViewHolder.tagView?.text = tags[0] + " I " + tags[1]
                            guideViewHolder.tagView2?.text = tags[2]
                        }
                        4 -> {
                            guideViewHolder.tagsLayout?.visibility = View.VISIBLE
                            guideViewHolder.tagView?.visibility = View.VISIBLE
                            guideViewHolder.tagView2?.visibility = View.VISIBLE
                            guideViewHolder.tagView?.text = tags[0] + " I " + tags[1]
                            guideViewHolder.tagView2?.text = tags[2] + " I " + tags[3]
                        }
                    }
                }

                // The link opens first, and logging runs in its own try, so a logging error never
                // blocks navigation.
                guideViewHolder.itemView?.setOnClickListener { view ->
                    //点击跳转到向导人页面
                    if (guideInfo?.linkUrl != null) {
                        CtripH5Manager.openUrl(view.context, guideInfo!!.linkUrl, null)
                    }

                    try {
                        // num uses the base-class position, dtcityname uses the first label, pkgid
                        // uses the guide id, and sortid uses the holder's sortId.
                        val data = HashMap<String, Any?>()
                        data.put("num", position)
                        data.put("dtcityname", guideInfo?.labels?.getOrNull(0) ?: "")
                        data.put("pkgid", guideInfo?.guideId ?: "")
                        data.put("sortid", guideViewHolder.sortId)
                        data.put("pagetab", pageTab)
                        data.put("departcityid", CurrentCityManager.getDepartureCityId())
                        data.put("prodcategory", "向导人")
                        // tab_pos is the adapter position less the base-class offset, so adapter
                        // position 7 with offset 3 logs 4.
                        data.put("tab_pos", (holder as GuideAdapter.GuideViewHolder).adapterPosition - offset)

                        val ubtData = HashMap<String, Any?>()
                        ubtData.put("data", data)
                        CtripActionLogUtil.logCode("vac-vac_home-guide-product", ubtData)
                    } catch (e: Exception) {

                    }
                }
            } catch (e: Exception) {
            }

            //打点
            try {
                // Runs after the binding try, so the exposure trace is still attempted when
                // binding fails. Its fields match the click log except that it has no sortid.
                if (!exposureLogged) {
                    exposureLogged = true
                    val expoData = HashMap<String, Any?>()
                    expoData.put("pagetab", pageTab)
                    expoData.put("prodcategory", "向导人")
                    expoData.put("departcityid", CurrentCityManager.getDepartureCityId())
                    expoData.put("tab_pos", (holder as GuideAdapter.GuideViewHolder).adapterPosition - offset)
                    expoData.put("num", position)
                    expoData.put("dtcityname", guideInfo?.labels?.getOrNull(0) ?: "")
                    expoData.put("pkgid", guideInfo?.guideId ?: "")

                    val expoUbtData = HashMap<String, Any?>()
                    expoUbtData.put("data", expoData)
                    CtripActionLogUtil.logTrace("vac_guide_product_expo",expoUbtData)
                }
            } catch (e: Exception) {
            }
        }
    }


    /**
     * ViewHolder
     */
    class GuideViewHolder(itemView: View?) : BaseViewHolder(itemView) {
        /**
         * Views are looked up once at construction. A missing id or a null itemView leaves the
         * field null, and every use in onBindViewHolder is null-safe.
         */
        val labelView: TextView?
        val avatarView: RoundImageView?
        val nameView: TextView?
        val scoreView: TextView?
        val tagsLayout: LinearLayout?
        val tagView: TextView?
        val tagView2: TextView?
        init {
            this.labelView = itemView?.findViewById(R.id.txt_label)
            this.avatarView = itemView?.findViewById(R.id.img_avatar)
            this.nameView = itemView?.findViewById(R.id.txt_name)
            this.scoreView = itemView?.findViewById(R.id.txt_score)
            this.tagsLayout = itemView?.findViewById(R.id.tag_layout)
            this.tagView = itemView?.findViewById(R.id.tag_1)
            this.tagView2 = itemView?.findViewById(R.id.tag_2)
        }
    }
}
