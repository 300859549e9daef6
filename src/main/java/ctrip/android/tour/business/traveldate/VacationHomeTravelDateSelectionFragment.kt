/*
 * Shows a bottom-aligned dialog where the user picks trip lengths from a four-column grid. The
 * title shows the picked days and the confirm button's look reflects whether any day is picked.
 * The companion's `go` either shows the dialog straight away with recommendation percentages the
 * caller already has, or first posts a request for them and shows the dialog from the callback.
 * The initial selection comes from the "sel_days" argument when present, otherwise from the JSON
 * cache under "advancedSearchSelectDDateListCache". Confirming writes the model back to that cache
 * before notifying `dateSelectListener`, and `displayTextForSearchListTitleBar` reads the same
 * cache to build summary text outside the dialog.
 */
package ctrip.android.tour.business.traveldate

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ctrip.android.tour.R
import ctrip.android.tour.business.advancedSearch.AdvancedSearchRecommendDaysRequestModel
import ctrip.android.tour.business.advancedSearch.AdvancedSearchRecommendDaysResponseModel
import ctrip.android.tour.business.component.AdvancedSearchDestinationModel
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.JsonHelper
import ctrip.android.tour.util.cache.CTTourDBCacheUtil

import java.util.ArrayList
import java.util.Collections

/**
 * Acts as its own adapter callback: the adapter calls `onDateSelected` after a toggle so the title
 * and button can be redrawn from `travelModel`.
 */
class VacationHomeTravelDateSelectionFragment : DialogFragment(), vacationHomeTravelDateSelectListener {

    private var closeButton: ImageView? = null
    var recyclerView: RecyclerView? = null
    private var titleText: TextView? = null
    private var confirmButton: TextView? = null
    /**
     * Lazy because property initializers run in declaration order and `travelModel` is declared
     * below; an eager initializer here would pass a not-yet-assigned model. First access is in
     * onCreateView, after the selection has been restored.
     */
    private val adapter: VacationHomeTravelDateSelectionAdapter by lazy {
        VacationHomeTravelDateSelectionAdapter(
            travelModel,
            this
        )
    }
    /**
     * Single mutable model shared by the adapter, the title rendering and the cache write on
     * confirm.
     */
    private val travelModel: VacationHomeTravelModel = VacationHomeTravelModel().initialize()
    private var recommendDays: AdvancedSearchRecommendDaysResponseModel? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
            R.layout.fragment_vacation_days_selection,
            container,
            false
        )

        closeButton = rootView.findViewById(R.id.iv_close)
        recyclerView = rootView.findViewById(R.id.rv_days)
        titleText = rootView.findViewById(R.id.tv_title)
        confirmButton = rootView.findViewById(R.id.tv_confirm)

        // Must run before the adapter is attached so the grid is built from the restored selection
        // and percentages.
        restoreSelectionFromArguments()
        recyclerView?.apply {
            layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
            adapter = getDateAdapter()
            addItemDecoration(object : RecyclerView.ItemDecoration() {})
        }

        closeButton?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Sets the title and button to match whatever selection was restored.
        val hasSelection = travelModel.days.any { it.selected }
        updateButtonState(hasSelection)

        confirmButton?.setOnClickListener {
            val selectedDays = travelModel.days.filter { it.selected }
            // The button is only styled as disabled, not disabled, so this check is what makes a
            // tap with nothing selected do nothing.
            if (selectedDays.isNotEmpty()) {
                // Clears the flag that applySelectedDates sets to true, so the cached model
                // records that the selection was confirmed in this dialog.
                travelModel.recommendedBySever = false
                try {
                    // Stores the whole model as JSON with an expiry value of 24 * 60 * 60; a
                    // failed write is ignored and the listener is still notified.
                    CTTourDBCacheUtil.getInstance().put(
                        "advancedSearchSelectDDateListCache",
                        JsonHelper.toJson(travelModel), 24 * 60 * 60
                    )
                } catch (e: Exception) {
                }
                dateSelectListener?.onDateListSelected(travelModel)
                try {
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                }
            }
        }

        return rootView
    }


    private fun restoreSelectionFromArguments() {
        // A missing argument or one of another type gives null here, which sends control to the
        // cache path instead.
        val selPantList = arguments?.getSerializable("sel_days") as? ArrayList<Int>
        if (selPantList != null) {
            // Keeps only values from 2 to 15, e.g. [1, 3, 20, 15] becomes [3, 15]; days whose num
            // is not in the list are deselected.
            applySelectedDates(travelModel, ArrayList(selPantList.filter { (2..15).contains(it) }))
        } else {
            markDateAsSelectedFromCache(travelModel)
        }
        try {
            recommendDays =
                arguments?.getSerializable("recommd_p") as? AdvancedSearchRecommendDaysResponseModel
        } catch (e: Exception) {
        }
        // Called even when no recommendation argument was passed, so recommendDays may be null
        // here.
        travelModel.addPercentageStr(recommendDays)
    }

    var dateSelectListener: VacationHomeDateSelectionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), R.style.Transparent_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            val params = attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            setGravity(Gravity.BOTTOM)
            attributes = params
        }
    }

    /**
     * Drops the listener reference once the dialog goes away, so a later confirm cannot reach the
     * caller.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dateSelectListener = null
    }

    override fun onDateSelected() {
        val selectedDays = travelModel.days.filter { it.selected }
        updateButtonState(selectedDays.isNotEmpty())
    }

    /**
     * Redraws the title and confirm button; when enabled, the title becomes "行程: " followed by the
     * text from displayTextForDate.
     */
    private fun updateButtonState(enabled: Boolean) {
        if (enabled) {
            // Sorted by num ascending because displayTextForDate detects ranges only on increasing
            // input, e.g. picks 5, 3, 4 become 3, 4, 5 and render as "3-5日".
            val sortList = ArrayList(travelModel.days.filter { it.selected })
            Collections.sort(sortList) { o1, o2 -> o1.num - o2.num }
            var result = displayTextForDate(sortList)
            val spannable = SpannableString("行程: $result")
            val grayColor = Color.parseColor("#0086FE")
            // Start index 4 skips the four characters of the "行程: " prefix, so only the day text
            // is colored #0086FE.
            spannable.setSpan(
                ForegroundColorSpan(grayColor),
                4,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            titleText?.let {
                it.text = spannable
            }
            confirmButton?.let {
                it.setTextColor(Color.parseColor("#FFFFFF"))
                it.background =
                    ContextCompat.getDrawable(it.context, R.drawable.vacation_days_btn_selector)
            }
        } else {
            titleText?.let {
                it.text = "请选择行程天数"
                it.setTextColor(Color.parseColor("#333333"))
            }
            confirmButton?.let {
                it.setTextColor(Color.parseColor("#999999"))
                it.background =
                    ContextCompat.getDrawable(it.context, R.drawable.vacation_days_btn_disabled)
            }
        }
    }

    private fun getDateAdapter(): VacationHomeTravelDateSelectionAdapter {
        return adapter
    }

    companion object {
        /**
         * Shows the dialog without recommendations when there is no destination. With prefetched
         * percentages it shows it at once; otherwise it fetches them first. Exceptions thrown
         * while starting any of these paths are swallowed.
         */
        fun go(
            activity: FragmentActivity,
            listener: VacationHomeDateSelectionListener,
            preRequestRecommendedDay: AdvancedSearchRecommendDaysResponseModel?,
            travelDestinationModel: AdvancedSearchDestinationModel?,
            startCityId: Int,
            selectedDayList: ArrayList<Int>?,
        ) {
            try {
                if (travelDestinationModel == null) {
                    showFragment(activity, listener, null, selectedDayList)
                    return
                }
                // Prefetched data counts only if its percentLst is non-empty; a model with empty
                // data still triggers a fresh request.
                val dataSize = preRequestRecommendedDay?.data?.percentLst?.size ?: 0
                val existPreRequestRecommendedDay = dataSize > 0
                if (existPreRequestRecommendedDay) {
                    showFragment(activity, listener, preRequestRecommendedDay, selectedDayList)
                } else {
                    requestRecommendDays(
                        travelDestinationModel,
                        startCityId
                    ) { recommendedDay ->
                        showFragment(activity, listener, recommendedDay, selectedDayList)

                        // Copies freshly fetched data into the caller's object when that object
                        // exists but had no percentages, so a later `go` call with it can skip the
                        // request.
                        val recommendedDayDataSize = recommendedDay?.data?.percentLst?.size ?: 0
                        if (recommendedDayDataSize > 0) {
                            val preRequestRecommendedDayDataSize =
                                preRequestRecommendedDay?.data?.percentLst?.size ?: 0
                            if (preRequestRecommendedDayDataSize == 0) {
                                preRequestRecommendedDay?.data = recommendedDay?.data
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        /**
         *请求推荐天数
         */
        private fun requestRecommendDays(
            travelDestinationModel: AdvancedSearchDestinationModel?,
            startCityId: Int,
            function: (recommendedDay: AdvancedSearchRecommendDaysResponseModel?) -> Unit
        ) {
            // The keyword falls back to an empty string when the destination or its kwd is null.
            val request = AdvancedSearchRecommendDaysRequestModel()
            request.keyword = travelDestinationModel?.kwd ?: ""
            request.startCityId = startCityId
            // Both callback branches invoke `function`, so the dialog is requested whether the
            // post succeeds or fails; 10000 is passed as the timeout argument.
            TourServerSenderManager.asyncPostWithTimeout(
                TourSenderModuleCode.TOUR_NATIVE_SEARCH,
                RequestUrlsEnum.GetRecDay,
                request,
                object : TourHttpCallBack() {
                    override fun onResponse(response: String?) {
                        val model = JsonHelper.parseObject(response, AdvancedSearchRecommendDaysResponseModel::class.java)
                        function.invoke(model)
                    }
                    override fun onFailure(failure: TourHttpFailure?) {
                        function.invoke(null)
                    }
                },
                10000
            )
        }

        private fun showFragment(
            activity: FragmentActivity,
            listener: VacationHomeDateSelectionListener,
            recommendDays: AdvancedSearchRecommendDaysResponseModel?,
            selectedDayList: ArrayList<Int>?
        ) {
            // Needed because this can run from the network callback after the activity has started
            // finishing.
            if (activity.isFinishing) return
            try {
                val dateSelectionFragment =
                    VacationHomeTravelDateSelectionFragment()
                dateSelectionFragment.dateSelectListener = listener
                val args = Bundle()
                if (selectedDayList != null) {
                    args.putSerializable("sel_days", selectedDayList)
                }
                // Recommendations are attached only when they carry data; otherwise
                // restoreSelectionFromArguments reads null.
                if (recommendDays?.data != null) {
                    args.putSerializable("recommd_p", recommendDays)
                }

                dateSelectionFragment.arguments = args
                // Uses the same tag string as KEY_FRAGMENT.
                dateSelectionFragment.show(activity.supportFragmentManager, "vac_d_s")
            } catch (e: Exception) {
            }
        }

        /**
         * Restores selection flags from the cached model by index. An empty cache clears every
         * selection. A cache that fails to parse, or whose day count differs from the model's,
         * leaves the model's current flags. Returns the same instance it was given.
         */
        fun markDateAsSelectedFromCache(travelModel: VacationHomeTravelModel): VacationHomeTravelModel {
            val cache =
                CTTourDBCacheUtil.getInstance()
                    .getAsString("advancedSearchSelectDDateListCache")
            var cacheTravelModel: VacationHomeTravelModel? = null
            if (!TextUtils.isEmpty(cache)) {
                try {
                    cacheTravelModel = JsonHelper.parseObject(cache, VacationHomeTravelModel::class.java)
                } catch (e: Exception) {
                }
            } else {
                for (day in travelModel.days) {
                    day.selected = false
                }
            }
            // The size check keeps index-based copying from going past either list when the day
            // set has changed shape.
            if (cacheTravelModel != null && cacheTravelModel.days != null && cacheTravelModel.days.size == travelModel.days.size) {
                for (index in 0 until cacheTravelModel.days.size) {
                    val cacheTravelDate = cacheTravelModel.days[index]
                    val travelDate = travelModel.days[index]
                    travelDate.selected = cacheTravelDate.selected
                }
                travelModel.recommendedBySever = cacheTravelModel.recommendedBySever
            }
            return travelModel
        }

        /**
         * Selects exactly the days whose num is in the list and marks the selection as coming from
         * the caller.
         */
        private fun applySelectedDates(
            travelModel: VacationHomeTravelModel,
            selectedDataList: ArrayList<Int>,
        ) {
            for (day in travelModel.days) {
                day.selected = selectedDataList.contains(day.num)
            }
            travelModel.recommendedBySever = true
        }

        /**
         * Builds the same day text as the dialog title from the cache alone, using a freshly
         * initialized model; returns an empty string when the cache is empty, unreadable,
         * mismatched in size, or has nothing selected. Unlike updateButtonState it does not sort,
         * so the order is that of the model's days.
         */
        fun displayTextForSearchListTitleBar(): String {
            val travelModel = VacationHomeTravelModel().initialize()
            val cache =
                CTTourDBCacheUtil.getInstance()
                    .getAsString("advancedSearchSelectDDateListCache")
            var cacheTravelModel: VacationHomeTravelModel? = null
            if (!TextUtils.isEmpty(cache)) {
                try {
                    cacheTravelModel = JsonHelper.parseObject(cache, VacationHomeTravelModel::class.java)
                } catch (e: Exception) {
                }
            }
            if (cacheTravelModel != null && cacheTravelModel.days != null && cacheTravelModel.days.size == travelModel.days.size) {
                for (index in 0 until cacheTravelModel.days.size) {
                    val cacheTravelDate = cacheTravelModel.days[index]
                    val travelDate = travelModel.days[index]
                    travelDate.selected = cacheTravelDate.selected
                }
            }
            val selectedDate = travelModel.days.filter { it.selected }
            if (selectedDate.isNotEmpty()) {
                val result = displayTextForDate(selectedDate)
                return result
            }
            return ""
        }

        /**
         * Turns selected days into display text. Examples: [5] gives "5日"; [15] gives "15日及以上";
         * [3, 4, 5] gives "3-5日"; [2, 5, 7] gives "2日、5日、7日". A run ending at 15, such as [13, 14,
         * 15], is not shown as a range but as "13日、14日、15日及以上". An empty list gives "".
         */
        fun displayTextForDate(selectedDate: List<VacationHomeTravelDateModel>): String {
            var result = ""
            if (selectedDate.size == 1) {
                result = if (selectedDate[0].num == 15) {
                    "${selectedDate[0].num}日及以上"
                } else {
                    "${selectedDate[0].num}日"
                }
            } else if (selectedDate.isNotEmpty()) {
                // Scans for consecutive increasing nums and stops at the first gap; input in any
                // other order is treated as not a sequence.
                var isSequence = true
                var lastDate = selectedDate[0].num
                for (i in 1 until selectedDate.size) {
                    if ((lastDate + 1) == selectedDate[i].num) {
                        lastDate = selectedDate[i].num
                    } else {
                        isSequence = false
                        break
                    }
                }
                if (isSequence && selectedDate[selectedDate.size - 1].num != 15) {
                    result =
                        "${selectedDate[0].num}-${selectedDate[selectedDate.size - 1].num}日"
                } else {
                    for (index in 0 until selectedDate.size) {
                        result += if (index == selectedDate.size - 1) {
                            if (selectedDate[index].num == 15) {
                                "${selectedDate[index].num}日及以上"
                            } else {
                                "${selectedDate[index].num}日"
                            }
                        } else {
                            "${selectedDate[index].num}日、"
                        }
                    }
                }
            }
            return result
        }

        /**
         * These values match the literal keys and tag used in showFragment and
         * restoreSelectionFromArguments, which do not reference the constants, so a change must be
         * made in both places.
         */
        const val KEY_FRAGMENT = "vac_d_s"
        const val KEY_CURRENT_RECOMMENDED_PERCENTAGE = "recommd_p"
        const val KEY_SELECTED_DATE_LIST = "sel_days"
    }

    /**
     * Receives the shared model after a non-empty confirm and after it has been cached.
     */
    interface VacationHomeDateSelectionListener {
        fun onDateListSelected(travelDateModel: VacationHomeTravelModel)
    }
}
