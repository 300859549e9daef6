/*
 * Shows a coupon popup built from a HomePageCouponInfo. initDialogFragment must run before the
 * view is created, because onCreateView reads couponData and mCouponFloorId to size the layout,
 * load the header image, fill the coupon list and log an exposure trace. The window background is
 * made transparent, and a close control dismisses the dialog and logs a close code. The list
 * adapter gets this fragment as its DestroyListener, so it can ask for a dismiss through
 * onDestory.
 */
package ctrip.android.tour.tangram.component

import android.os.Bundle
import ctrip.android.tour.R
import android.os.Handler
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.android.tour.util.image.CTTourRoundParams
import ctrip.android.tour.vacationhome.adapter.PromotionCouponAdapter
import ctrip.android.tour.vacationhome.contract.DestroyListener
import ctrip.android.tour.vacationhome.component.SlidingConflictRecyclerView
import ctrip.android.tour.vacationhome.model.HomePageCouponInfo
import ctrip.business.ubt.CtripActionLogUtil

class CouponDialogFragment : DialogFragment(),DestroyListener {
    var inflater: LayoutInflater? = null
    var couponData: HomePageCouponInfo? = null
    var mCouponFloorId: String? = null
    /**
     * Stores the popup data and floor id; setupContent and both logs read these fields, so set
     * them before the dialog builds its view.
     */
    fun initDialogFragment(data: HomePageCouponInfo, mCouponFloorId: String?){
        couponData = data
        this.mCouponFloorId = mCouponFloorId
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.TextAppearance_Theme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.tour_tangram_layout_coupon_fragment,null,) // 填充自定义的布局
        setWindowTransparent()
        view?.let {
            initViews(view)
        }
        return view
    }

    private fun setWindowTransparent() {
        val dialog = dialog
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)//未设置Backgrou一圈宽度方角
    }

    private fun initViews(view: View) {
        setCloseListener(view)
        setupContent(view)
    }

    private fun setCloseListener(view: View) { // 点击事件关闭对话框
        view.findViewById<View>(R.id.close_layout).setOnClickListener {
            // The dialog is dismissed before logging; the log code joins the departure city id and
            // the floor id, so a null floor id makes the code end in "-null".
            CouponDialogFragment@this.dismiss()
            val map = HashMap<String, Any?>()
            CommonUtil.setBasicStatistics(map)
            map["departcityid"] = CurrentCityManager.getDepartureCityId()
            map["floor"] = mCouponFloorId
            CtripActionLogUtil.logCode(
                "vac-vac_home-mask-close-" + CurrentCityManager.getDepartureCityId() + "-" + mCouponFloorId,
                map
            )
        }
    }

    private fun setupContent(view: View?) {
        val contentLayout = view?.findViewById<View>(R.id.pop_content_layout) as? LinearLayout
        val contentImg = view?.findViewById<View>(R.id.content_img) as? ImageView
        val contentSrv = view?.findViewById<View>(R.id.content_srv) as? SlidingConflictRecyclerView
        // Leaves a 27.5dp margin on each side, e.g. at density 3 that is about 82px each side, so
        // a 1080px screen gives roughly 916px.
        contentLayout?.layoutParams?.width = CommonUtil.getScreenWidth(context) - CommonUtil.dp2px(context, 27.5f) * 2
        // Only screens at most 320dp wide and also at most 480dp tall take the compact sizes: more
        // than two coupons cap the list at 198dp, and the header image shrinks to 102dp instead of
        // 120dp.
        if (CommonUtil.getScreenWidth(context) <= CommonUtil.dp2px(context, 320f) && CommonUtil.getScreenHeight(context) <= CommonUtil.dp2px(context, 480f)) {
            val count = couponData?.popInfo?.promotionInfoList?.size ?:0
            if (count > 2) {
                contentSrv?.layoutParams?.height = CommonUtil.dp2px(context, 198f)
            }
            contentImg?.layoutParams?.height = CommonUtil.dp2px(context, 102f)
        } else {
            contentImg?.layoutParams?.height = CommonUtil.dp2px(context, 120f)
        }
        couponData?.popInfo?.extData?.forEach {
            // Only the extData entry keyed "GiftBag.HeaderImage" supplies the header image; the
            // zero radius keeps its corners square.
            if("GiftBag.HeaderImage" == it.key){
                val roundParam = CTTourRoundParams(CommonUtil.dp2px(context, 0f).toFloat(), 0f, 0)
                CTTourImageLoader.displayImage4Round(it.value,contentImg,roundParam)
            }
        }

        contentSrv?.layoutManager = LinearLayoutManager(context)?.apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        contentSrv?.adapter = PromotionCouponAdapter(context,couponData?.popInfo?.promotionInfoList,couponData?.popInfo?.extData,mCouponFloorId,this)

        // 每次弹框出现时调用，记录弹窗内容
        val map = HashMap<String, Any?>()
        CommonUtil.setBasicStatistics(map)
        map["departcityid"] = CurrentCityManager.getDepartureCityId()
        map["floor"] = mCouponFloorId
        // The trace puts the map with departure city and floor under "data", beside a second set
        // of basic statistics at the top level.
        val traceData = HashMap<String, Any>()
        CommonUtil.setBasicStatistics(traceData)
        traceData["data"] = map
        CtripActionLogUtil.logTrace("vac_home_mask_coupon_expo", traceData)
    }

    override fun onDestory() {
        // Handler() binds to the calling thread's looper, and posting defers dismiss until the
        // current message, such as the adapter's callback, has finished.
        val handler = Handler()
        handler.post(::dismiss)
    }
}
