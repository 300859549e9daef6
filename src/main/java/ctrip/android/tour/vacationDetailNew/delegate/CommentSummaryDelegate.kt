/*
 * Fills the review summary block of a product detail page from a CommentSummary: average score,
 * good-review rate, total count, keyword tags, and the first review with its author, date, text
 * and pictures. bind stores the summary and picks out its aggregation and first comment, then
 * either shows the full block or collapses it to the footer. refreshContent and
 * updatePictureVisibility reuse that stored state, so they rely on bind having run, and everything
 * relies on findViews having cached the views first. Taps on the block, a tag or a picture all
 * open one H5 review page built by buildCommentUrl, and tag taps add filters to it.
 */
package ctrip.android.tour.vacationDetailNew.delegate

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationAbTestUtils
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.android.tour.vacationDetailNew.adapter.AttachmentAdapter
import ctrip.android.tour.vacationDetailNew.component.AlbumLayoutManager
import ctrip.android.tour.vacationDetailNew.model.CommentAggregation
import ctrip.android.tour.vacationDetailNew.model.CommentSummary
import ctrip.android.tour.vacationDetailNew.model.Comments
import ctrip.android.tour.vacationDetailNew.model.Tag
import ctrip.android.view.h5.CtripH5Manager
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 点评汇总区域
 *
 */
class CommentSummaryDelegate(context: Context?, activity: TourBaseActivity?, hostView: View?, private var detailHost: VacationDetailPresenter?) : BaseDelegate<CommentSummary>(context, activity, hostView) {
    private var scoreText: TextView? = null // 总体评分
    private var goodRateText: TextView? = null // 好评率
    private var viewAllText: TextView? = null // 查看全部
    private var summaryContainer: View? = null // 评论mainview

    private var tagsContainer: LinearLayout? = null // 标签
    private var avatarView: ImageView? = null // 头像
    private var userNameView: TextView? = null // 用户名
    private var titleView: TextView? = null // 第一条点评
    private var dateText: TextView? = null // 时间
    private var contentText: TextView? = null // 点评内容
    private var pictureList: RecyclerView? = null // 图片
    private var footerView: View? = null // 点评页脚（整个footer）

    private var actionView: View? = null // 点评模块展示时，actionView也展示

    /**
     * Set only by bind; its totalCount decides whether the full block is shown.
     */
    private var aggregation: CommentAggregation? = null
    /**
     * The first entry of summary.comments, the only review this block renders.
     */
    private var comment: Comments? = null

    private var summary: CommentSummary? = null

    /**
     * The non-null `as` casts require parentView to be present and to contain each id, or this
     * throws. The plain findViewById calls leave their fields null instead.
     */
    override fun findViews() {
        scoreText = parentView?.findViewById<View>(R.id.main_vacation_detail_comment_summary_score) as TextView
        goodRateText = parentView?.findViewById<View>(R.id.main_vacation_detail_comment_summary_good_rate) as TextView
        viewAllText = parentView?.findViewById<View>(R.id.main_vacation_detail_comment_summary_view_all) as TextView
        summaryContainer = parentView?.findViewById(R.id.main_vacation_detail_comment_summary_point_wrapper)

        tagsContainer = parentView?.findViewById<View>(R.id.main_vacation_detail_comment_summary_tags) as LinearLayout
        avatarView = parentView
                ?.findViewById<View>(R.id.main_vacation_detail_comment_summary_user_avatar) as ImageView
        userNameView = parentView
                ?.findViewById<View>(R.id.main_vacation_detail_comment_summary_user_name) as TextView
        titleView = parentView
                ?.findViewById<View>(R.id.main_vacation_detail_comment_summary_title) as TextView
        dateText = parentView?.findViewById<View>(R.id.main_vacation_detail_comment_summary_date) as TextView
        contentText = parentView
                ?.findViewById<View>(R.id.main_vacation_detail_comment_summary_content) as TextView
        pictureList = parentView
                ?.findViewById<View>(R.id.main_vacation_detail_comment_summary_pictures) as RecyclerView
        // 点评最后
        footerView = parentView?.findViewById(R.id.main_vacation_detail_comment_summary_footer)
        actionView = parentView?.findViewById(R.id.main_vacation_detail_comment_summary_action)
    }

    /**
     * 更新图片的显示
     * 满足以下两点，点评里面的图片显示
     * 1.相册小于4张或者相册总数小于4张
     * 2.图片不少于3张
     */
    fun updatePictureVisibility() {
        // Pictures show only when the review has at least 3 attachments and the album is small,
        // with fewer than 4 in totalCount or in albumAttachments. Example: totalCount 10 but 2
        // album attachments, plus 3 review photos, gives VISIBLE.
        val attachments = comment?.attachments
        if (((summary?.albumInfo?.totalCount ?: 0) < 4 || (summary?.albumInfo?.albumAttachments?.size ?: 0) < 4)
                && attachments != null && attachments.isNotEmpty() && attachments.size >= 3) {
            pictureList?.visibility = View.VISIBLE
        } else {
            pictureList?.visibility = View.GONE
        }
    }

    /**
     * Clears the cached aggregation and comment first, so data from an earlier bind cannot reach
     * fillTags or bindPictures when the new summary is null or empty.
     */
    override fun bind(summary: CommentSummary?, abTest: Boolean) {
        this.summary = summary
        this.aggregation = null
        this.comment = null
        if (summary != null) {
            this.aggregation = summary.commentAggregation
            this.comment = summary.comments?.firstOrNull()
            // Elvis binds tighter than `>`, so a null aggregation or count reads as 0 and takes
            // the collapsed branch.
            if (aggregation?.totalCount ?: 0 > 0 && comment != null) {
                // 数据合理时，显示点评模块
                updateScoreView(true)
                fillTags()
                bindUserInfo()
                bindPictures()

            } else {
                updateScoreView(false)
            }
        } else {
            updateScoreView(false)
        }
    }

    /**
     * 根据标签和点评，更新状态
     */
    fun refreshContent() {
        // Rebuilds only tags and pictures from the aggregation and comment cached by the last
        // bind. User info and score are left unchanged.
        fillTags()
        bindPictures()
    }

    private fun updateScoreView(visible: Boolean) {
        // 总共分数
        summaryContainer?.visibility = if (visible) {
            val scoreAvg = aggregation?.scoreAvg ?: 0.0
            // Whole scores drop the decimal: 4.0 gives "评分4/5", 4.6 gives "评分4.6/5", and 0.0 (or a
            // missing aggregation) gives plain "评分".
            val score = if (scoreAvg == 0.0) {
                "评分"
            } else if (scoreAvg == 1.0 || scoreAvg == 2.0 || scoreAvg == 3.0 || scoreAvg == 4.0 || scoreAvg == 5.0) {
                "评分" + scoreAvg.toInt() + "/5"
            } else {
                "评分$scoreAvg/5"
            }
            scoreText?.text = score
            scoreText?.visibility = View.VISIBLE
            // 好评率
            goodRateText?.visibility = if (TextUtils.isEmpty(aggregation?.goodRatePercent)) View.GONE else {
                goodRateText?.text = "好评率 " + aggregation?.goodRatePercent + '%'
                View.VISIBLE
            }
            // 查看全部
            viewAllText?.text = "查看全部(" + aggregation?.totalCount + ')'
            viewAllText?.visibility = View.VISIBLE
            // Taps anywhere in the block open the unfiltered review page.
            parentView?.setOnClickListener {
                val url = buildCommentUrl("", "")
                CtripH5Manager.openUrl(activity, url, null)
            }
            actionView?.visibility = View.VISIBLE
            View.VISIBLE
        } else View.GONE

        // The footer is the inverse of the summary: shown only when there is no usable review
        // data, with the score, rate, view-all and action views hidden.
        footerView?.visibility = if (visible) View.GONE else {
            scoreText?.text = "评分"
            goodRateText?.visibility = View.GONE
            viewAllText?.visibility = View.GONE
            actionView?.visibility = View.GONE
            View.VISIBLE
        }

        // The module stays visible in both branches. Only its inner sections toggle.
        setParentVisibility(View.VISIBLE)
    }

    private fun fillTags() {
        // Clears old tag rows so repeated calls to refreshContent or bind do not stack duplicates.
        tagsContainer?.removeAllViews()
        val tags = aggregation?.aiTags
        val finalTags = mutableListOf<Tag>()

        if (tags != null && tags.isNotEmpty()) {
            finalTags.addAll(tags)
        }

        if (finalTags.isEmpty()) {
            return
        }

        // One LayoutParams instance is shared by every tag, and rowParams by every row.
        val itemParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        itemParams.marginEnd = CommonUtil.dp2px(context, 8f)
        itemParams.bottomMargin = CommonUtil.dp2px(context, 8f)
        val padTopBottom = CommonUtil.dp2px(context, 7f)
        val padLeftRight = CommonUtil.dp2px(context, 11f)
        // Tags are packed greedily into at most two horizontal rows. Example: 1040px usable width
        // and tags 324px wide each (margin included) put three in row one, leaving 68px. The
        // fourth opens row two with 716px left, and the first tag that fails to fit in row two
        // ends the loop.
        var remainWidth = CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 13.5f)
        var currentLayout = LinearLayout(context)
        val rowParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        currentLayout.layoutParams = rowParams
        // 是否仍在第一行
        var isFirstRow = true
        // 当前行是否已经放入容器
        var rowAdded = false
        for (tag in finalTags) {
            // 创建标签
            val tagText = TextView(context)
            // A positive count is appended, so the label reads like "name(12)". A count of 0 shows
            // the name alone.
            tagText.text = tag.displayName + if (tag.totalCount > 0) "(${tag.totalCount})" else ""
            tagText.layoutParams = itemParams
            tagText.setSingleLine()
            tagText.ellipsize = TextUtils.TruncateAt.END
            tagText.setPadding(padLeftRight, padTopBottom, padLeftRight, padTopBottom)
            // mood 1 picks the red background; any other value uses the default one.
            tagText.setBackgroundResource(if (tag.mood == 1) R.drawable.vacation_detail_comment_summary_tag_background_red else R.drawable.vacation_detail_comment_summary_tag_background)
            tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            tagText.setTextColor(Color.parseColor("#333333"))
            // 埋点标识
            tagText.setTag(2131755111, VacationTrackingUtils.buildEventPrefix(detailHost) + "comment-kwd-" + VacationDetailUtils.getProductId(detailHost) + "-" + tag.tagName)
            tagText.setOnClickListener {
                val url = buildCommentUrl(tag.tagCategory!!, tag.tagName!!)
                CtripH5Manager.openUrl(activity, url, null)
            }

            // 判断放置行，把标签放入其中一行
            tagText.measure(0, 0)
            // Adds the 8dp end margin so the width matches the space the tag really takes in the
            // row.
            val tagWidth = tagText.measuredWidth + CommonUtil.dp2px(context, 8f)
            if (remainWidth > tagWidth) {
                // 放置到这一行
                currentLayout.addView(tagText)
                // 更新这一行的剩余宽度
                remainWidth -= tagWidth
            } else {
                // 最多两行，第二行放不下时终止
                if (!isFirstRow) {
                    // The filled second row is appended here because the loop stops before the
                    // post-loop add could run.
                    tagsContainer?.addView(currentLayout)
                    rowAdded = true
                    break
                }
                // A tag too wide for an empty first row stops the layout without opening a second
                // row.
                if (currentLayout.childCount <= 0) {
                    break
                }
                // 当前行放入容器
                tagsContainer?.addView(currentLayout)
                rowAdded = true
                // 新容器
                currentLayout = LinearLayout(context)
                currentLayout.layoutParams = rowParams
                // 容器宽度
                val rowWidth = CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 13.5f)
                // A tag wider than a whole fresh row stops the loop. The new, still empty row is
                // never added because rowAdded is true.
                if (rowWidth <= tagWidth) {
                    // 容纳不下一行，终止
                    break
                }
                currentLayout.addView(tagText)
                // 更新这一行的剩余宽度
                remainWidth = rowWidth - tagWidth
                isFirstRow = false
            }
            // The row now holds a tag that is not yet in the container, so the code after the loop
            // must add it.
            rowAdded = false
        }
        if (!rowAdded) {
            tagsContainer?.addView(currentLayout)
        }
    }

    private fun bindUserInfo() {
        val avatarURL = comment?.userInfo?.avatarUrl
        // Loads the avatar with a 13dp corner radius.
        CTTourImageLoader.displayImage4Round(avatarURL, avatarView,
                CTTourRoundParams(CommonUtil.dp2px(context, 13f).toFloat(), 0f, 0))
        userNameView?.text = if (comment?.userInfo?.displayName != null) comment?.userInfo?.displayName else ""
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        // A missing commentTime falls back to the current time, so today's date is shown. The
        // value is read as epoch milliseconds.
        val date = Date(if (comment?.commentTime != null) comment?.commentTime!! else System.currentTimeMillis())
        dateText?.text = sdf.format(date)

        contentText?.text = if (comment?.content != null) comment?.content else ""
    }

    private fun bindPictures() {
        val attachments = comment?.attachments
        // Only the 3-or-more-attachments rule applies here. The album-size rule lives in
        // updatePictureVisibility. A new layout manager and adapter are built on every call.
        pictureList?.visibility = if (attachments == null || attachments.isEmpty() || attachments.size < 3) View.GONE else {
            val layoutManager = AlbumLayoutManager(context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            pictureList?.layoutManager = layoutManager
            val adapter = AttachmentAdapter(this.context, VacationTrackingUtils.buildEventPrefix(detailHost) + "comment-picture-" + VacationDetailUtils.getProductId(detailHost))
            adapter.setItems(attachments)
            // Tapping any picture opens the unfiltered review list, not a single image.
            adapter.listener = { _, _, _ ->
                val url = buildCommentUrl("", "")
                CtripH5Manager.openUrl(activity, url, null)
            }
            pictureList?.adapter = adapter
            View.VISIBLE
        }
    }

    private fun buildCommentUrl(category: String, tagName: String): String {
        // The base is the environment H5 host from TourConfig. shouldShowQA is 1 when the product
        // is a special pattern, else 0.
        var url = (TourConfig.getInstance().GetEnvH5URL() +
                "vacations/tour/detail_comment_new?isHideNavBar=YES"
                + "&productId=" + VacationDetailUtils.getProductId(detailHost)
                + "&saleCityId=" + VacationDetailUtils.getSaleCityId(detailHost)
                + "&departCityId=" + VacationDetailUtils.getDepartCityId(detailHost)
                + "&shouldShowQA=" + if (VacationDetailUtils.isSpecialPattern(detailHost)) 1 else 0)

        if (category.isNotBlank()) {
            // The category is appended as is, without encoding, while the tag name below is
            // URL-encoded.
            url += "&filtercategory=$category"
        }

        if (tagName.isNotBlank()) {
            // A blank name, as passed by the block and picture taps, adds no tag filter.
            url += "&filtertagname=" + URLEncoder.encode(tagName)
        }

        // 开启标签
        if (VacationAbTestUtils.isGrcoaAbTest()) {
            // aitags=1 is added only when the AB test returns true.
            url += "&aitags=1"
        }

        return url
    }
}
