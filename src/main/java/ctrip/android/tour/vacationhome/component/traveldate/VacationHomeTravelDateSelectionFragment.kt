/*
 * Shows a bottom-sheet dialog where the user picks trip lengths in days from a four-column grid,
 * and keeps those picks in a DB cache for 24 hours. Callers enter through go, which either shows
 * the dialog at once with the recommendation percentages it already has or fetches them first;
 * performShowDialog passes them in through the fragment arguments. onCreateView overlays the
 * cached picks onto selectionData, attaches the percentages and wires up the adapter, which
 * reports taps back through onDateSelected. Confirming writes the selection to the cache, hands it
 * to dateSelectListener and dismisses the dialog. displayTextForDate builds the label shown both
 * in the dialog and by displayTextForSearchListTitleBar.
 */
package ctrip.android.tour.vacationhome.component.traveldate

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import ctrip.android.tour.R
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchDestinationModel
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchRecommendDaysRequestModel
import ctrip.android.tour.business.component.advancedSearch.AdvancedSearchRecommendDaysResponseModel
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.cache.CTTourDBCacheUtil

class VacationHomeTravelDateSelectionFragment : DialogFragment(), vacationHomeTravelDateSelectListener {

    /**
     * performShowDialog sets this before the dialog is shown, and onDismiss sets it back to null.
     */
    var dateSelectListener: VacationHomeDateSelectionListener? = null
    var currentPercentageModel:AdvancedSearchRecommendDaysResponseModel? = null
    var closeIcon: ImageView? = null
    var recyclerView: RecyclerView? = null
    var leftBottomText: TextView? = null
    var rightBottomText: TextView? = null
    /**
     * Lazy because selectionData is declared below it; an eager initializer would run first and
     * pass null to the adapter.
     */
    val adapter_: VacationHomeTravelDateSelectionAdapter by lazy {
        VacationHomeTravelDateSelectionAdapter(selectionData, this)
    }
    /**
     * Single model instance that is changed in place by the cache restore, by the percentage
     * strings and by the adapter's taps. This same object is later handed to the listener.
     */
    val selectionData = VacationHomeTravelModel().initialize()

    /**
     * The adapter calls this after each tap because the fragment passes itself as the adapter's
     * listener; it then refreshes the bottom texts from the current selection.
     */
    override fun onDateSelected() {
        updateLeftAndRightBottomText(selectionData.days.any { it != null && it.selected })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root: View? = inflater?.inflate(R.layout.cell_vacation_search_home_date_selection_page, container, false)
        closeIcon = root?.findViewById(R.id.ivCloseIcon)
        recyclerView = root?.findViewById(R.id.travel_date_selection_recycle_view)
        leftBottomText = root?.findViewById(R.id.selectedDaysStringInfo)
        rightBottomText = root?.findViewById(R.id.submitFilteredSearchResultBtn)
        // Cached picks are restored before the adapter is attached, so the first bind already
        // shows them.
        decorateDateCacheSelectObject(selectionData)
        try{
            val bundle = arguments
            // The as? cast yields null when no argument was stored, which happens when
            // performShowDialog had no data.
            currentPercentageModel = bundle?.getSerializable(KEY_CURRENT_RECOMMENDED_PERCENTAGE) as? AdvancedSearchRecommendDaysResponseModel
        }catch (e : Exception){

        }
        selectionData.addPercentageStr(currentPercentageModel)
        recyclerView?.layoutManager = GridLayoutManager(recyclerView?.context, 4, GridLayoutManager.VERTICAL, false)
        recyclerView?.adapter = adapter_
        recyclerView?.addItemDecoration(TravelDateGridItemDecoration(recyclerView!!))
        closeIcon?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Sets the initial bottom state from the restored cache, before any tap happens.
        updateLeftAndRightBottomText(selectionData.days.any { it.selected })
        rightBottomText?.setOnClickListener {
            // The button acts only when at least one day is selected; otherwise the tap does
            // nothing, matching the disabled styling.
            if(selectionData.days.any { it != null && it.selected }){
                // Cleared before caching, so decorateDateCacheSelectObject later restores false.
                selectionData.recommendedBySever = false
                try {
                    // This key is the one both companion readers use; the lifetime is 24*60*60 =
                    // 86400. A cache failure is swallowed, so the listener is still notified.
                    CTTourDBCacheUtil.getInstance().put("advancedSearchSelectDDateListCache", JsonHelper.toJson(selectionData), 24 * 60 * 60)
                }catch (e : Exception) {

                }
                dateSelectListener?.onDateListSelected(selectionData)
                try{
                    dismissAllowingStateLoss()
                }catch (e : Exception){

                }
            }
        }
        return root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached.
        val dialog = Dialog(activity!!, R.style.TNT_Vacation_Search_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The window is sized here: full width, height fitting its content, pinned to the bottom
        // and with a transparent background.
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent)
                val attributes = dialog.window!!.attributes
                attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                window.setGravity(Gravity.BOTTOM)
                window.attributes = attributes
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        dateSelectListener = null
    }

    /**
     * Example: picking days 4, 2 and 3 sorts them to 2, 3, 4 and shows "行程: 2-4日". The span starts
     * after the 4-character prefix, so only "2-4日" turns blue. The sorting matters because
     * displayTextForDate checks for consecutive days in list order.
     */
    fun updateLeftAndRightBottomText(hasSelected:Boolean){
        if(hasSelected){
            val selectDate = selectionData.days.filter { it.selected }.sortedBy { it.num }
            val selectDateDisplayText = displayTextForDate(selectDate)
            val FULL_TEXT = "行程: "
            val FULL_TEXT_WITH_SELECT_DATE = "行程: $selectDateDisplayText"
            val targetColor = Color.parseColor("#0086FE")
            val spannableString = SpannableString(FULL_TEXT_WITH_SELECT_DATE)
            spannableString.setSpan(ForegroundColorSpan(targetColor), FULL_TEXT.length, FULL_TEXT_WITH_SELECT_DATE.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            leftBottomText?.text = spannableString
            rightBottomText?.setTextColor(Color.parseColor("#FFFFFF"))
            rightBottomText?.let {
                it.background = ContextCompat.getDrawable(it.context, R.drawable.confirm_btn_bg_enable)
            }
        }else{
            // The empty state greys out the hint and the button and switches to the disabled
            // background.
            leftBottomText?.text = "请选择行程天数"
            leftBottomText?.setTextColor(Color.parseColor("#333333"))
            rightBottomText?.setTextColor(Color.parseColor("#999999"))
            rightBottomText?.let {
                it.background = ContextCompat.getDrawable(it.context, R.drawable.confirm_btn_bg_disable)
            }
        }
    }

    interface VacationHomeDateSelectionListener{
        fun onDateListSelected(model: VacationHomeTravelModel)
    }

    companion object {
        const val KEY_CURRENT_RECOMMENDED_PERCENTAGE = "recommd_p"
        const val KEY_FRAGMENT = "vac_d_s"

        /**
         * Starts from a freshly initialized model and copies the cached selected flags onto it by
         * index. It returns "" when nothing is selected, and also when the cache is missing,
         * cannot be parsed or has a different number of days.
         */
        fun displayTextForSearchListTitleBar():String{
            val selectionData = VacationHomeTravelModel().initialize()
            val model = CTTourDBCacheUtil.getInstance().getAsString("advancedSearchSelectDDateListCache")
            var cachedModel: VacationHomeTravelModel? = null
            if(!TextUtils.isEmpty(model)){
                try {
                    cachedModel = JsonHelper.parseObject(model, VacationHomeTravelModel::class.java)
                }catch (e : Exception){

                }
            }
            // Because the copy goes by index, it only applies when both lists have the same
            // length.
            if(cachedModel != null && cachedModel.days != null && cachedModel.days.size == selectionData.days.size){
                cachedModel.days.forEachIndexed { index, item ->
                    selectionData.days[index].selected = cachedModel.days[index].selected
                }
            }
            // Unlike updateLeftAndRightBottomText, this does not sort, so it relies on the order
            // produced by initialize.
            val selectDate = selectionData.days.filter { it != null && it.selected }
            if(selectDate.isNotEmpty()){
                return displayTextForDate(selectDate)
            }else{
                return ""
            }
        }

        /**
         * Changes the passed model in place and returns that same instance. It copies the selected
         * flags and recommendedBySever; on a size mismatch or a bad cache it leaves the model
         * untouched.
         */
        fun decorateDateCacheSelectObject(data :VacationHomeTravelModel) :VacationHomeTravelModel{
            val model = CTTourDBCacheUtil.getInstance().getAsString("advancedSearchSelectDDateListCache")
            var cachedModel: VacationHomeTravelModel? = null
            if(!TextUtils.isEmpty(model)){
                try {
                    cachedModel = JsonHelper.parseObject(model, VacationHomeTravelModel::class.java)
                }catch (e : Exception){

                }
            }
            if(cachedModel != null && cachedModel.days != null && cachedModel.days.size == data.days.size){
                cachedModel.days.forEachIndexed { index, item ->
                    data.days[index].selected = cachedModel.days[index].selected
                }
                data.recommendedBySever = cachedModel.recommendedBySever
            }
            return data
        }

        /**
         * Example: a model with three percentLst entries shows the dialog at once, while a null or
         * empty model triggers a request first. Any exception is swallowed.
         */
        fun go(activity: FragmentActivity, listener: VacationHomeDateSelectionListener,
               model: AdvancedSearchRecommendDaysResponseModel? , destination: AdvancedSearchDestinationModel?, departureCityId : Int){
            try{
                if( (model?.data?.percentLst?.size?:0) > 0){
                    performShowDialog(activity, listener, model)
                }else{
                    callServerThenShow(destination , departureCityId) {
                        performShowDialog(activity, listener, it)
                        // The fetched data is copied into the caller's model only when the fetch
                        // returned entries and the original had none, so a later go with that
                        // model skips the request.
                        if( (it?.data?.percentLst?.size?:0) > 0 && (model?.data?.percentLst?.size?:0) == 0){
                            // hand the fetched data back to the caller's model
                            model?.data = it?.data
                        }
                    }
                }
            }catch (e : Exception){

            }
        }

        /**
         * The keyword is destination.kwd, or empty when it is null. The timeout is 10L*1000 =
         * 10000.
         */
        fun callServerThenShow(destination: AdvancedSearchDestinationModel?, departureCityId : Int, action : ( (AdvancedSearchRecommendDaysResponseModel?) -> Unit)) {
            val recommendationDaysModel = AdvancedSearchRecommendDaysRequestModel()
            val desName = destination?.kwd?: ""
            recommendationDaysModel.keyword = desName
            recommendationDaysModel.startCityId = departureCityId
            TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_SEARCH,
                    RequestUrlsEnum.GetRecDay, recommendationDaysModel, object : TourHttpCallBack() {
                override fun onResponse(response: String?) {
                    // The parsed response goes to action as it is, and the callback decides
                    // whether it has entries.
                    val resp = JsonHelper.parseObject(response, AdvancedSearchRecommendDaysResponseModel::class.java)
                    action(resp)
                }

                override fun onFailure(tourHttpFailure: TourHttpFailure?) {
                    // on failure, go on without data
                    action(null)
                }
            } , 10L*1000)
        }

        fun performShowDialog(activity: FragmentActivity, listener: VacationHomeDateSelectionListener, model: AdvancedSearchRecommendDaysResponseModel?){
            // The server callback can arrive after the activity has started finishing, so nothing
            // is shown then.
            if (activity.isFinishing) return
            try {
                val fragment = VacationHomeTravelDateSelectionFragment()
                fragment.dateSelectListener = listener
                // Arguments are only set when there is data, so in that case the fragment reads a
                // null model.
                if(model?.data != null){
                    val args = Bundle()
                    args.putSerializable(KEY_CURRENT_RECOMMENDED_PERCENTAGE, model)
                    fragment.arguments = args
                }
                fragment.show(activity.supportFragmentManager, KEY_FRAGMENT)
            }catch (e : Exception){

            }
        }

        /**
         * Examples: an empty list gives "", [5] gives "5日", [1,3,5] gives "1日、3日、5日" and [2,3,4]
         * gives "2-4日". When the only item, or the last item of a list, equals MAX_ALLOW_DATE, it
         * gets "日及以上" instead of "日"; the range form never adds that suffix. The input is assumed
         * to be in ascending order.
         */
        fun displayTextForDate(days:List<VacationHomeTravelDateModel>):String{
            when(days.size){
                0 -> return ""
                1 -> return if ((days.get(0).num) == VacationHomeTravelDateSelectionAdapter.MAX_ALLOW_DATE) {
                    "${days.get(0).num}日及以上"
                }else {
                    "${days.get(0).num}日"
                }
                else -> {
                    var previous:Int = days.get(0).num
                    // Starts as false and becomes true at each consecutive step; the first gap
                    // sets it to false and stops the check.
                    var allContinuous = false
                    // The labeled run lets return@dateSelectionCheck leave the forEach early
                    // instead of skipping just one item.
                    run dateSelectionCheck@{
                        days.forEachIndexed { index, dateModel ->
                            if(index != 0){
                                if(previous+1 == dateModel.num){
                                    allContinuous = true
                                    previous = dateModel.num
                                }else{
                                    allContinuous = false
                                    return@dateSelectionCheck
                                }
                            }
                        }
                    }
                    if(allContinuous){
                        return "${days.get(0).num}-${days.get(days.size - 1).num}日"
                    }else{
                        var displayText = ""
                        days.forEachIndexed { index, vacationHomeTravelDateModel ->
                            displayText += if( index == days.size - 1){
                                if ((vacationHomeTravelDateModel.num) == VacationHomeTravelDateSelectionAdapter.MAX_ALLOW_DATE) {
                                    "${vacationHomeTravelDateModel.num}日及以上"
                                }else {
                                    "${vacationHomeTravelDateModel.num}日"
                                }
                            }else{
                                "${vacationHomeTravelDateModel.num}日、"
                            }
                        }
                        return displayText
                    }
                }
            }
        }
    }
}
