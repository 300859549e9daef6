/*
 * Shows a horizontal strip of comment photos with a "view all" label on a vacation detail page,
 * and hides the whole section unless at least four photos are both counted and loaded. The
 * presenter from the constructor supplies the product id and tracking prefix. bind stores the
 * summary, then fills the label and list. refresh rebuilds only the list from the last stored
 * summary. Tapping the section or any photo opens the same H5 album page.
 */
package ctrip.android.tour.vacationDetailNew.delegate

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.business.config.TourConfig
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.vacationDetail.presenter.VacationDetailPresenter
import ctrip.android.tour.vacationDetail.utils.VacationDetailUtils
import ctrip.android.tour.vacationDetail.utils.VacationTrackingUtils
import ctrip.android.tour.vacationDetailNew.adapter.AttachmentAdapter
import ctrip.android.tour.vacationDetailNew.component.AlbumLayoutManager
import ctrip.android.tour.vacationDetailNew.model.Attachments
import ctrip.android.tour.vacationDetailNew.model.CommentSummary
import ctrip.android.view.h5.CtripH5Manager

class CommentAlbumDelegate(context: Context?, activity: TourBaseActivity?, view: View?, presenter: VacationDetailPresenter?) : BaseDelegate<CommentSummary>(context, activity, view) {
    private var commentSummary: CommentSummary? = null
    private var detailContext: VacationDetailPresenter? = null
    private var viewAllText: TextView? = null
    private var albumList: RecyclerView? = null

    /**
     * keep the detail presenter
     */
    init {
        detailContext = presenter
    }

    /**
     * bind views
     */
    override fun bindViews() {
        // parentView must be set, because a null lookup result makes the non-null cast throw.
        viewAllText = parentView?.findViewById<View>(R.id.vacation_detail_sug_comment_album_all) as TextView
        albumList = parentView?.findViewById<View>(R.id.album_recycler_view) as RecyclerView
    }

    /**
     * bind data
     * @param model data model.
     */
    override fun bind(model: CommentSummary?, firstInit: Boolean) {
        commentSummary = model
        if (hasEnoughAlbum()) {
            bindViewAll()
            bindAlbumList()
        } else {
            setParentVisibility(View.GONE)
        }
    }

    fun trackAlbumExposure() {
        // Exposure is logged only under the same threshold that decides whether the section is
        // shown.
        if (hasEnoughAlbum()) VacationTrackingUtils.logCommentAlbumExpose(detailContext)
    }

    private fun hasEnoughAlbum(): Boolean {
        // Both counts must reach four, so a totalCount of 10 with only 3 loaded attachments still
        // hides the section.
        return (commentSummary?.albumInfo?.totalCount ?: 0) >= 4
                && (commentSummary?.albumInfo?.albumAttachments?.size ?: 0) >= 4
    }

    fun refresh() {
        bindAlbumList()
    }

    /**
     * bind viewall
     */
    private fun bindViewAll() {
        // The label shows the reported totalCount, not the list size: 25 in total with 4 loaded
        // still shows 25.
        viewAllText?.text = "查看全部(" + commentSummary?.albumInfo?.totalCount + ")"
        viewAllText?.visibility = View.VISIBLE
        viewAllText?.setTag(R.id.key_tracking_map, (VacationTrackingUtils.buildEventPrefix(detailContext)
                + "comment-album-" + VacationDetailUtils.getProductId(detailContext)
                + "-查看全部"))
        // The listener reads totalCount at click time, so a later bind changes the URL it opens.
        parentView?.setOnClickListener {
            CtripH5Manager.openUrl(activity, buildAlbumUrl(commentSummary?.albumInfo?.totalCount), null)
        }
        setParentVisibility(View.VISIBLE)
    }

    /**
     * bind album list
     */
    private fun bindAlbumList() {
        // Even when hidden, the list is still rebuilt, from an empty list if the attachments are
        // null.
        if (!hasEnoughAlbum()) setParentVisibility(View.GONE)
        val data: List<Attachments> = commentSummary?.albumInfo?.albumAttachments
                ?: ArrayList<Attachments>()
        // Each call creates a new layout manager and adapter, so refresh replaces them rather than
        // updating them.
        val layout = AlbumLayoutManager(context)
        layout.setOrientation(LinearLayoutManager.HORIZONTAL)
        albumList?.layoutManager = layout
        val adapter = AttachmentAdapter(context, VacationTrackingUtils.buildEventPrefix(detailContext)
                + "comment-album-" + VacationDetailUtils.getProductId(detailContext) + "-图片")
        adapter.setItems(data)
        // Item clicks ignore their arguments, so every photo opens the whole album.
        adapter.listener = { _, _, _ ->
            CtripH5Manager.openUrl(activity, buildAlbumUrl(commentSummary?.albumInfo?.totalCount), null)
        }
        albumList?.adapter = adapter
        // This is the screen width minus 55dp, so 1080px at 3px per dp gives 915px.
        albumList?.layoutParams?.width = CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(
                context, 55.0f)
    }

    private fun buildAlbumUrl(totalCount: Int?): String {
        return TourConfig.getInstance().GetEnvH5URL() + "vacations/tour/album?productid=" + VacationDetailUtils.getProductId(detailContext) + "&piccount=" + totalCount + "&isHideNavBar=YES"
    }
}
