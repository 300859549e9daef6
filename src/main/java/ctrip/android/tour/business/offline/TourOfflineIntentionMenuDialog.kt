/*
 * Shows a bottom-anchored form dialog that collects a consultation booking (destination, departure
 * date, name, phone and a convenient call time) and sends it through TourOfflineIntentionSender.
 * go() checks the OfflineIntentionFormValue inside a TourOfflineCoreModel and passes the model as
 * a serialized argument. onCreateView then binds the views, and populateContent shows only the
 * rows named in the form's optional list and wires their listeners. On submit, validateAndSubmit
 * runs every row check, then sendIntention posts the values; its callbacks dismiss the dialog and
 * show a success dialog or a failure toast. The form object, the keyboard, submitting and exposure
 * flags, and a success text from a dynamic config request are state shared across these steps.
 */
package ctrip.android.tour.business.offline

import ctrip.android.tour.R
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import android.support.v4.content.ContextCompat
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import ctrip.android.basebusiness.ui.picker.DataTimePickerV2Dialog
import ctrip.android.basebusiness.ui.picker.DateTimePickerV2
import ctrip.android.tour.business.config.RequestUrlsEnum
import ctrip.android.tour.business.sender.TourHttpCallBack
import ctrip.android.tour.business.sender.TourHttpFailure
import ctrip.android.tour.business.sender.TourSenderModuleCode
import ctrip.android.tour.business.sender.TourServerSenderManager
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.TourTrackUtil
import ctrip.android.tour.util.showToastWithCustomViewMiddleOfScreen
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.foundation.imm.CtripInputMethodManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import org.json.JSONObject

class TourOfflineIntentionMenuDialog : DialogFragment() {


    // 原soft模式
    private var originalSoftInputMode = 0

    // 取消按钮
    private var cancelButton: View? = null

    // 标题
    private var titleText: TextView? = null

    // 目的地
    private var destRow: ViewGroup? = null

    private var destLabel: TextView? = null

    private var destValue: TextView? = null

    private var destClear: TextView? = null

    /**
     * Error tip under the destination row; validateDest shows it when the destination text is
     * empty.
     */
    private var destInvalidInput: TextView? = null

    // 期望出行时间
    private var startDateRow: ViewGroup? = null

    private var startDateLabel: TextView? = null

    private var startDateValue: TextView? = null

    /**
     * Shown by validateTime when no departure date has been chosen, and hidden again by
     * setStartDateText once a date is set.
     */
    private var startDateError: TextView? = null

    // 姓名
    private var nameRow: ViewGroup? = null

    private var nameLabel: TextView? = null

    private var nameEditText: EditText? = null

    /**
     * Shown by validateName on an empty name; the name field's text watcher hides it on the next
     * edit.
     */
    private var nameInvalidInput: TextView? = null

    private var nameClear: TextView? = null

    // 电话
    private var phoneRow: ViewGroup? = null

    private var phoneLabel: TextView? = null

    private var phoneEditText: EditText? = null

    /**
     * Shows either the empty-phone or the invalid-phone message, depending on which branch of
     * validatePhone failed; any edit or a tap on phoneClear hides it.
     */
    private var phoneInvalidInput: TextView? = null

    private var phoneClear: TextView? = null

    private var timeRow: ViewGroup? = null

    private var timeScrollView: HorizontalScrollView? = null

    private var timeOptionFirst: TextView? = null

    private var timeOptionSecond: TextView? = null

    private var timeOptionThird: TextView? = null


    private var submitButton: TextView? = null

    /**
     * Form settings read from the core model's intention. showDatePicker writes the picked date
     * back into its startDateFrom, so the same object carries the chosen date into validation and
     * sending.
     */
    private var intentionForm: OfflineIntentionFormValue? = null

    /**
     * Deserialized from the "arg_inte" argument that go() puts in the bundle; it also supplies the
     * page ids used in tracking.
     */
    private var coreModel: TourOfflineCoreModel? = null

    /**
     * Set after each sendIntention call and cleared by resetSubmittingTask about one second after
     * a valid submit, so repeated taps in that window send nothing.
     */
    private var submitting = false

    /**
     * Non-null only when the inflated root view is itself a ScrollView; it is used for scrolling
     * and as the handler for the delayed reset of submitting.
     */
    private var scrollView: ScrollView? = null

    /**
     * Created in onResume and unregistered in onPause, so keyboard events are only tracked while
     * the dialog is in the foreground.
     */
    private var keyBoardListener: TourOfflineKeyBoardEventListener? = null

    /**
     * Set by the keyboard listener, by showKeyboard and by hideKeyboard. The date row reads it to
     * decide whether to wait for the keyboard to close before opening the picker.
     */
    private var keyboardVisible = false

    /**
     * Set to the first option as soon as the time row is enabled, and changed by the option taps.
     * It stays null when the time row is hidden, which makes showReserveSuccessDialog fall back to
     * its hour-based text.
     */
    private var selectedTimeOption: IntentionMenuOptions? = null

    private val sender = TourOfflineIntentionSender()

    /**
     * Guards trackExposure so the exposure event is logged at most once per dialog instance, even
     * if the view is created again.
     */
    private var exposureLogged = false


    /**
     * Makes the dialog window full width and as tall as its content, and pins it to the bottom of
     * the screen; this runs in onStart, once the dialog window exists.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val layoutParams = window.attributes
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.setGravity(Gravity.BOTTOM)
            }
        }
    }


    /**
     * Builds a bare dialog with the given style and no title bar. The host activity is switched to
     * ADJUST_NOTHING so its own layout does not move when the keyboard opens, while the dialog
     * uses ADJUST_RESIZE so the form shrinks above the keyboard.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity!!, R.style.ivt_rnDimmDialogWatch)
        val activity = getActivity()
        activity?.window?.attributes?.softInputMode?.let {
            originalSoftInputMode = it
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return dialog
    }

    /**
     * Caches every view that populateContent and the validators use. The date label, value and
     * error are looked up from the root, and the other row children from their own row. Any id
     * that is not found leaves its field null, and later calls on it are skipped by the ?. calls.
     */
    private fun bindViews(view: View?) {
        scrollView = view as? ScrollView
        titleText = view?.findViewById(R.id.tv_title)
        val tvCancel: View? = view?.findViewById(R.id.iv_cencle)
        cancelButton = tvCancel

        destRow = view?.findViewById(R.id.rowDest)
        destLabel = destRow?.findViewById(R.id.label)
        destValue = destRow?.findViewById(R.id.value)
        destClear = destRow?.findViewById(R.id.destClear)
        destInvalidInput = destRow?.findViewById(R.id.destInvalidInputTips)

        startDateRow = view?.findViewById(R.id.rowDate)
        startDateLabel = view?.findViewById(R.id.startDateLabel)
        startDateValue = view?.findViewById(R.id.date)
        startDateError = view?.findViewById<TextView>(R.id.startDateError)

        nameRow = view?.findViewById(R.id.rowName)
        nameLabel = nameRow?.findViewById(R.id.nameLabel)
        nameEditText = nameRow?.findViewById<EditText>(R.id.nameEditText)
        nameClear = nameRow?.findViewById(R.id.nameClear)
        nameInvalidInput = nameRow?.findViewById(R.id.nameInvalidInputTips)

        phoneRow = view?.findViewById(R.id.rowPhone)
        phoneLabel = phoneRow?.findViewById(R.id.phoneLabel)
        phoneEditText = phoneRow?.findViewById(R.id.phoneEditText)
        phoneClear = phoneRow?.findViewById(R.id.phoneClear)
        phoneInvalidInput = phoneRow?.findViewById(R.id.phoneInvalidInputTips)

        timeRow = view?.findViewById(R.id.rowTime)
        timeScrollView = timeRow?.findViewById(R.id.timeScrollView)
        timeOptionFirst = timeRow?.findViewById(R.id.firstOption)
        timeOptionSecond = timeRow?.findViewById(R.id.secondOption)
        timeOptionThird = timeRow?.findViewById(R.id.thridOption)

        submitButton = view?.findViewById(R.id.tv_button)
    }

    /**
     * Fills and wires the form from the arguments. A row is shown only when its key
     * ("destination", "startDateFrom", "name", "time") appears in the form's optional list; the
     * phone row is always shown. Each row's visibility set here is what the validators later use
     * to decide whether that row is required.
     */
    private fun populateContent() {
        coreModel = arguments?.getSerializable("arg_inte") as? TourOfflineCoreModel
        intentionForm = coreModel?.intention

        // 标题
        titleText?.let {
            // Falls back to a default title when the form's title is null or empty.
            it.setText(if (TextUtils.isEmpty(intentionForm?.title)) {
                "预约旅行专家咨询"
            } else {
                intentionForm?.title ?: ""
            })
        }

        // 目的地
        val enableDestination = intentionForm?.optional?.contains("destination") == true
        if (enableDestination) {
            destRow?.visibility = View.VISIBLE
            intentionForm?.dest?.takeIf { !TextUtils.isEmpty(it) }?.let {
                destValue?.text = it
            }
            // Each touch on the row opens the destination picker. The chosen keyword replaces the
            // shown value only if the row is still visible and the keyword is non-empty. Returning
            // false leaves the touch unconsumed.
            destRow?.setOnTouchListener { _, action ->
                (activity as? FragmentActivity)?.let { activity ->
                    TourOfflineDestinationSelectFagment.go(activity) { model ->
                        destRow?.let {
                            if (it.visibility == View.VISIBLE && !TextUtils.isEmpty(model.kwd)) {
                                destValue?.text = model.kwd
                            }
                        }
                    }
                }

                return@setOnTouchListener false
            }
            destInvalidInput?.visibility = View.GONE
        } else {
            destRow?.visibility = View.GONE
        }

        // 期望出行时间
        val enableStartDate = intentionForm?.optional?.contains("startDateFrom") == true
        if (enableStartDate) {
            startDateRow?.visibility = View.VISIBLE
            startDateError?.visibility = View.GONE

            // Formats a stored start date as year年month月day日 in the Asia/Shanghai zone; with no
            // stored date the text is empty and the value view keeps its layout text.
            val timeInMillis = intentionForm?.startDateFrom?.let {
                val year = SimpleDateFormat("yyyy年M月d日")
                year.timeZone = TimeZone.getTimeZone("Asia/Shanghai")
                year.format(Date(it))
            } ?: run {
                ""
            }

            intentionForm?.startDateFrom?.let { setStartDateText(timeInMillis) }
            // Opens the picker at the stored date, or at the current time. If the keyboard is up,
            // it is hidden first and the picker opens 300 ms later so the two do not overlap.
            startDateRow?.setOnTouchListener { v, action ->
                val date =
                    intentionForm?.startDateFrom ?: Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).getTimeInMillis()
                if (keyboardVisible) {
                    hideKeyboard()
                    v?.postDelayed({ showDatePicker(date) }, 300)
                } else {
                    showDatePicker(date)
                }
                return@setOnTouchListener false
            }
        } else {
            startDateRow?.visibility = View.GONE
        }


        // 姓名
        val enableName = intentionForm?.optional?.contains("name") == true
        if (enableName) {
            nameRow?.visibility = View.VISIBLE
            nameClear?.visibility = View.GONE
            nameClear?.setOnClickListener {
                nameEditText?.let {
                    it.setText("")
                }
                nameClear?.visibility = View.GONE
            }
            nameRow?.setOnTouchListener { _, action ->
                nameEditText?.let {
                    showKeyboard(it)
                }
                return@setOnTouchListener false
            }

            // When the name field gains focus, the phone clear button is hidden. The name clear
            // button shows only if the name field already has text, so at most one clear button is
            // visible at a time.
            nameEditText?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    arrayOf(phoneClear).forEach {
                        it?.visibility = View.GONE
                    }
                    nameClear?.let {
                        it.visibility = if (TextUtils.isEmpty(nameEditText?.text?.toString())) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }
                }
            }

            nameInvalidInput?.visibility = View.GONE
            // Returns true for every editor action, so only DONE does anything, namely hiding the
            // keyboard.
            nameEditText?.setOnEditorActionListener(OnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard()
                }
                return@OnEditorActionListener true
            })
            // Any edit hides a visible name error right away, and toggles the clear button by
            // whether the text is now empty.
            nameEditText?.addTextChangedListener(object: InputTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    val text = s?.toString()
                    nameInvalidInput?.let {
                        if (it.visibility == View.VISIBLE) {
                            nameInvalidInput?.visibility = View.GONE
                        }
                    }
                    if (!TextUtils.isEmpty(text)) {
                        nameClear?.visibility = View.VISIBLE
                    } else {
                        nameClear?.visibility = View.GONE
                    }
                }

            })
        } else {
            nameRow?.visibility = View.GONE
        }


        // 手机号码
        phoneRow?.visibility = View.VISIBLE
        phoneClear?.visibility = View.GONE
        phoneClear?.setOnClickListener {
            phoneEditText?.setText("")
            phoneClear?.visibility = View.GONE
            phoneInvalidInput?.visibility = View.GONE
        }


        // Prefills the phone only when the form supplies a non-empty number; this fires the text
        // watcher below only if that watcher were already attached, which it is not yet.
        intentionForm?.phone?.let {
            if (!TextUtils.isEmpty(it)) {
                phoneEditText?.setText(it)
            }
        }

        val bottomSpace = scrollView?.findViewById<View>(R.id.vac_view_par_bottom)
        // Mirror of the name focus handler: focusing the phone field hides the name clear button
        // and shows the phone clear button only when the field has text.
        phoneEditText?.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                arrayOf(nameClear).forEach {
                    it?.visibility = View.GONE
                }
                phoneClear?.let {
                    it.visibility = if (TextUtils.isEmpty(phoneEditText?.text?.toString())) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }
            }
        }
        phoneRow?.setOnTouchListener { _, actionId ->
            phoneEditText?.let {
                showKeyboard(it)
            }
            return@setOnTouchListener false
        }
        phoneInvalidInput?.visibility = View.GONE
        // On DONE the keyboard is hidden and validatePhone is posted to run after the current
        // event, so an error tip appears without waiting for submit.
        phoneEditText?.setOnEditorActionListener(OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboard()
                phoneEditText?.post { validatePhone() }
            }
            return@OnEditorActionListener true
        })

        phoneEditText?.addTextChangedListener(object : InputTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                val trim = s?.toString()
                phoneInvalidInput?.let {
                    if (it.visibility == View.VISIBLE) {
                        phoneInvalidInput?.apply { visibility = View.GONE }
                    }
                }
                if (!TextUtils.isEmpty(trim)) {
                    phoneClear?.apply { visibility = View.VISIBLE }
                } else {
                    phoneClear?.apply { visibility = View.GONE }
                }
            }
        })

        val context = phoneRow?.context

        // The same two Drawable objects and two colours are shared by all three time options; the
        // only difference between states is which of them an option receives.
        val selectBg = ContextCompat.getDrawable(context!!, R.drawable.shape_time_option_selected)
        val normalBg = ContextCompat.getDrawable(context!!, R.drawable.shape_time_option_normal)
        val selectTextColor = Color.parseColor("#0086F6")
        val normalTextColor = Color.parseColor("#666666")

        // 方便电话时间
        val enableTime = intentionForm?.optional?.contains("time") == true

        if (enableTime) {
            timeRow?.visibility = View.VISIBLE
            // Indexes 0 to 2 of timeContactOptions() fill the three option views, so that list
            // must hold at least three entries. The first is recorded as selected before any tap,
            // but no selected style is applied here.
            val times = timeContactOptions()
            selectedTimeOption = times[0]
            timeOptionFirst?.let {
                it.text = times[0].text
                // Styles this option as selected and the other two as normal, records it in
                // selectedTimeOption and hides the keyboard; the next two handlers do the same for
                // their own index.
                it.setOnClickListener { _ ->
                    it.setTextColor(selectTextColor)
                    it.background = selectBg
                    it.isSelected = true
                    arrayOf(timeOptionSecond, timeOptionThird).forEach {
                        it?.setTextColor(normalTextColor)
                        it?.background = normalBg
                        it?.isSelected = false
                    }
                    selectedTimeOption = times[0]
                    hideKeyboard()
                }
            }

            timeOptionSecond?.let {
                it.text = times[1].text
                it.setOnClickListener { _ ->
                    it.setTextColor(selectTextColor)
                    it.background = selectBg
                    it.isSelected = true
                    arrayOf(timeOptionFirst, timeOptionThird).forEach {
                        it?.setTextColor(normalTextColor)
                        it?.background = normalBg
                        it?.isSelected = false
                    }
                    selectedTimeOption = times[1]
                    hideKeyboard()
                }
            }

            timeOptionThird?.let {
                it.text = times[2].text
                it.setOnClickListener { _ ->
                    it.setTextColor(selectTextColor)
                    it.background = selectBg
                    it.isSelected = true
                    arrayOf(timeOptionSecond, timeOptionFirst).forEach {
                        it?.setTextColor(normalTextColor)
                        it?.background = normalBg
                        it?.isSelected = false
                    }
                    selectedTimeOption = times[2]
                    hideKeyboard()
                }
            }
        } else {
            timeRow?.visibility = View.GONE
            // Only reached when the time row is hidden, which is the only case in which the
            // dynamic success text is fetched.
            fetchDynamicConfig()
        }


        // 无方便电话时间时，底部占位保留高度但不显示
        if (!enableTime) {
            // INVISIBLE rather than GONE keeps the spacer's height, so the form keeps its bottom
            // padding without the time row.
            bottomSpace?.apply { visibility = View.INVISIBLE }
        }

        submitButton?.setOnClickListener {
            validateAndSubmit()
        }
    }

    /**
     * Logs the click, then runs all four checks into separate values before combining them. That
     * way every failing row shows its error at once instead of stopping at the first. A check for
     * a hidden row passes.
     */
    private fun validateAndSubmit() {
        trackConsultClick()
        fun validateDest(): Boolean {
            val enableDestination = destRow?.visibility == View.VISIBLE
            if (enableDestination) {
                // The text is converted with toString() on a nullable value, so an empty shown
                // destination fails here and any non-empty text passes.
                destValue?.text.toString().takeIf { TextUtils.isEmpty(it) }?.let {
                    destInvalidInput?.visibility = View.VISIBLE
                    return false
                } ?: run {
                    destInvalidInput?.visibility = View.GONE
                    return true
                }
            } else {
                return true
            }

        }

        fun validateName(): Boolean {
            val enableName = nameRow?.visibility == View.VISIBLE
            if (enableName) {
                nameEditText?.text.toString().takeIf { !TextUtils.isEmpty(it) }?.let {
                    nameInvalidInput?.visibility = View.GONE
                } ?: run {
                    nameInvalidInput?.visibility = View.VISIBLE
                    return false
                }
            }
            return true
        }


        // Requires a stored startDateFrom whenever the date row is visible; a date prefilled from
        // the form counts as already chosen.
        fun validateTime(): Boolean {
            val enableTime = startDateRow?.visibility == View.VISIBLE
            if (enableTime) {
                if (intentionForm?.startDateFrom == null) {
                    startDateError?.visibility = View.VISIBLE
                    return false
                }
            }

            return true
        }

        val validatePhone: Boolean = validatePhone()
        val validateDest: Boolean = validateDest()
        val validateName: Boolean = validateName()
        val validateTime: Boolean = validateTime()

        if (validateDest && validateName && validatePhone && validateTime) {
            // A hidden destination row sends the form's own dest instead, and a hidden name row
            // sends an empty name; the phone is always read from its field.
            val destKwd =
                if ((destRow?.visibility == View.VISIBLE)) destValue?.text.toString() else intentionForm?.dest
            val name = if ((nameRow?.visibility == View.VISIBLE)) nameEditText?.text
                .toString() else ""
            val phone = phoneEditText?.text?.toString() ?: ""
            // Schedules the reset of submitting one second after this valid submit; the reset is
            // posted before sendIntention sets the flag, and onDestroyView cancels it.
            scrollView?.postDelayed(resetSubmittingTask, 1000)


            sendIntention(destKwd ?: "", name, phone, selectedTimeOption)
        }
    }

    /**
     * Updates the date text and hides its error only while the date row is visible; calls for a
     * hidden row change nothing.
     */
    private fun setStartDateText(time: String) {
        startDateRow?.visibility.takeIf { it == View.VISIBLE }?.let {
            startDateValue?.text = time
            startDateError?.visibility = View.GONE
        }
    }

    /**
     * Sends only when no send is in progress and the fragment is still attached. The activity is
     * captured up front so the callbacks can show the result even after dismissAllowingStateLoss
     * has detached the dialog. submitting is set to true afterwards in every case.
     */
    private fun sendIntention(
        destKwd: String,
        name: String,
        phone: String,
        option: IntentionMenuOptions?
    ) {
        val activity = activity
        if (submitting == false && activity != null) {
            // Turns the selected call-time option into a start and end pair in milliseconds; with
            // no option both times stay null.
            val option = option?.let { tourOfflineStartAndEndTimeMillisecondOfIntention(it) }
            val startTime = option?.first
            val endTime = option?.second
            val trackSBUType = intentionForm?.trackSBUType ?: ""
            val trackSubChannel = intentionForm?.trackSubChannel ?: ""
            val saleMode = intentionForm?.saleMode ?: ""
            val productId = intentionForm?.productId ?: ""
            val trackType = intentionForm?.trackType ?: ""
            val uid = intentionForm?.uid ?: ""
            val startCityId = intentionForm?.startCityId
            sender.sendCreateTrack(trackSBUType
            , trackSubChannel
            , saleMode
            , phone
            , productId
            , name
            , destKwd
            , trackType
            , uid
            , 0
            , startTime
            , endTime
            , intentionForm?.startDateFrom
            , startCityId
            , intentionForm?.departureId
            , {
                // On success the dialog is closed before the success dialog opens on the captured
                // activity; the failure branch closes it the same way and shows a toast.
                result ->
                dismissDialog()
                showReserveSuccessDialog(activity)
            }, {
                msg ->
                dismissDialog()
                showSubmitFailedToast(activity)
            })
        }
        submitting = true
    }

    /**
     * Success text from the dynamic config. It starts empty, gets the default resource text when
     * fetchDynamicConfig runs, and takes the server's msg when one arrives. When non-empty it
     * overrides the option-based text.
     */
    private var reserveSuccessText = ""
    private val resetSubmittingTask: Runnable =
        Runnable { submitting = false }

    /**
     * Reports that the dialog was shown. pageid and id are added only when non-empty, type is a
     * fixed label and message is the sub channel. Unlike the two click trackers this is not
     * wrapped in try/catch.
     */
    private fun trackExposure() {
        if (exposureLogged) return
        exposureLogged = true
        val pageId = coreModel?.curPageId
        val tgmPageId = coreModel?.tgmPageId
        val data: MutableMap<String, String?> = HashMap(4)
        if (!TextUtils.isEmpty(pageId)) data["pageid"] = pageId
        if (!TextUtils.isEmpty(tgmPageId)) data["id"] = tgmPageId
        data["type"] = "意向单"
        data["message"] = intentionForm?.trackSubChannel ?: ""
        TourTrackUtil.logTrace(
            "vac_app_floating_expo",
            hashMapOf("data" to data)
        )
        exposureLogged = true
    }

    /**
     * Runs on every submit tap, before validation, so invalid attempts are counted too; exceptions
     * are caught so tracking cannot block the submit.
     */
    private fun trackConsultClick() {
        try {
            val pageId = coreModel?.curPageId
            val tgmPageId = coreModel?.tgmPageId
            val data: MutableMap<String, String?> = HashMap(4)
            if (!TextUtils.isEmpty(pageId)) data["pageid"] = pageId
            if (!TextUtils.isEmpty(tgmPageId)) data["id"] = tgmPageId
            data["type"] = "意向单"
            data["message"] = intentionForm?.trackSubChannel ?: ""
            TourTrackUtil.logTrace(
                "vac_app_click_consult",
                hashMapOf("data" to data)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same payload as the consult click but without message; a failure is caught so the cancel tap
     * still dismisses the dialog.
     */
    private fun trackCancelClick() {
        try {
            val pageId = coreModel?.curPageId
            val tgmPageId = coreModel?.tgmPageId
            val data: MutableMap<String, String?> = HashMap(4)
            if (!TextUtils.isEmpty(pageId)) data["pageid"] = pageId
            if (!TextUtils.isEmpty(tgmPageId)) data["id"] = tgmPageId
            data["type"] = "意向单"
            TourTrackUtil.logTrace(
                "vac_app_click_cancel",
                hashMapOf("data" to data)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the keyboard through the phone field, whichever field is focused, and marks the
     * keyboard as closed right away instead of waiting for the listener.
     */
    private fun hideKeyboard() {
        phoneEditText?.let {
            CtripInputMethodManager.hideSoftInput(it)
        }
        keyboardVisible = false
    }

    /**
     * Asks the system input method manager to show the keyboard for the given field with no flags.
     * A failed cast when the fragment is detached is caught and printed.
     */
    private fun showKeyboard(editText: EditText) {
        try {
            val imm =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
            keyboardVisible = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * After 100 ms, scrolls vertically to the offset returned by CommonUtil.getScreenWidth;
     * ScrollView clamps larger offsets to its maximum scroll, which brings the lower rows above
     * the keyboard.
     */
    private fun scrollToEnd() {
        scrollView?.postDelayed({
            scrollView?.scrollTo(
                0,
                CommonUtil.getScreenWidth(activity)
            )
        }, 100)
    }

    /**
     * Empty text shows the empty message. Exactly 11 characters that are all digits pass: "12345"
     * fails on length and an 11-character value containing "-" fails on digits. A pass does not
     * hide an earlier tip; the text watcher hides it on edit.
     */
    private fun validatePhone(): Boolean {
        val phone = phoneEditText?.text?.toString()

        if (TextUtils.isEmpty(phone)) {
            phoneInvalidInput?.visibility = View.VISIBLE
            phoneInvalidInput?.setText(R.string.tour_offline_dialog_phone_empty)
            return false
        } else if (phone?.length == 11 && TextUtils.isDigitsOnly(phone)) {
            return true
        } else {
            phoneInvalidInput?.visibility = View.VISIBLE
            phoneInvalidInput?.setText(R.string.tour_offline_dialog_phone_invalid)
        }
        return false
    }


    /**
     * The earliest date is now and the latest is two years ahead, both in Asia/Shanghai. The
     * initial date is the later of now and the given value, so a stored past date opens on today.
     */
    private fun showDatePicker(date: Long) {
        val minDate = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
        val defaultDate = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
        defaultDate.timeInMillis = Math.max(minDate.timeInMillis, date)

        val maxDate = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
        maxDate.add(Calendar.YEAR, 2)

        val dataTimePickerV2Dialog = DataTimePickerV2Dialog(context
            , DateTimePickerV2.Type.DATE
            , defaultDate
            , minDate
            , maxDate
            , object : DataTimePickerV2Dialog.OnDateSelectedListener {
                // Keeps the picked year, month and day but the current hour, minute and second,
                // stores that instant as startDateFrom, and shows the text with the zero-based
                // month plus one, so MONTH 2 is shown as 3月.
                override fun dateSelected(defaultDate: Calendar, alternates: String?) {
                    val finalDate = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
                    finalDate.set(defaultDate.get(Calendar.YEAR)
                        , defaultDate.get(Calendar.MONTH)
                        , defaultDate.get(Calendar.DAY_OF_MONTH)
                        , finalDate.get(Calendar.HOUR_OF_DAY)
                    , finalDate.get(Calendar.MINUTE)
                    , finalDate.get(Calendar.SECOND))
                    intentionForm?.startDateFrom = finalDate.timeInMillis
                    val year = defaultDate.get(Calendar.YEAR)
                    val month = defaultDate.get(Calendar.MONTH) + 1
                    val day = defaultDate.get(Calendar.DAY_OF_MONTH)
                    setStartDateText("${year}年${month}月${day}日")
                }
            })
        dataTimePickerV2Dialog.setPositiveText("完成")
        dataTimePickerV2Dialog.setNegativeText("取消")
        dataTimePickerV2Dialog.setTitle("预出发日期")
        dataTimePickerV2Dialog.show()
    }


    /**
     * Returns unless the time option is disabled and the sub channel is "5" or "100". It first
     * sets the default success text, then asks the server for the config key built below.
     */
    private fun fetchDynamicConfig() {
        val enableTime = intentionForm?.optional?.contains("time") == true
        if (enableTime) {
            return
        }
        val subChannel = intentionForm?.trackSubChannel
        if (!TextUtils.equals(subChannel, "5") && !TextUtils.equals(subChannel, "100")) {
            return
        }
        reserveSuccessText = activity?.getString(R.string.tour_offline_reserve_success_default) ?: ""
        TourServerSenderManager.asyncPostWithTimeout(TourSenderModuleCode.TOUR_NATIVE_HOME,
            RequestUrlsEnum.TourDynamicConfig,
            buildDynamicConfigRequest(),
            object : TourHttpCallBack() {
                override fun onResponse(response: String) {
                    try {
                        // Expects Data.AppSettingList[0].Value to be a JSON string holding a msg
                        // field. Any missing part or parse error is swallowed and the default text
                        // stays; a request failure is ignored too.
                        val json = JSON.parseObject(response)
                        val value = json.getJSONObject("Data")
                            .getJSONArray("AppSettingList")
                            .getJSONObject(0)
                        val msgContent = JSONObject(value.getString("Value")).getString("msg")
                        if (!TextUtils.isEmpty(msgContent)) {
                            reserveSuccessText = msgContent
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun onFailure(tourHttpFailure: TourHttpFailure) {

                }
            })
    }

    /**
     * Produces a body like {"KeyList":["frontmsg"]}; an exception while building it is logged and
     * the request is sent with whatever was added.
     */
    private fun buildDynamicConfigRequest(): String {
        val request = com.alibaba.fastjson.JSONObject()
        try {
            val keyList = JSONArray()
            keyList.add("frontmsg")
            request["KeyList"] = keyList
        } catch (e: Exception) {
            e.printStackTrace()
            CTTourLogUtil.d("tourDynamicConfig Exception:" + e.message)
        }
        return request.toString()
    }

    /**
     * Inflates the layout without attaching it. bindViews must run before populateContent, which
     * reads the cached views. The exposure event is logged last, once the form is set up.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(
            R.layout.tour_offline_fragment_intention_menu,
            container,
            false
        )
        bindViews(root)
        populateContent()
        cancelButton?.setOnClickListener {
            trackCancelClick()
            dismissDialog()
        }
        trackExposure()
        return root
    }

    /**
     * Puts back the host's soft input mode and cancels a pending submitting reset so it cannot run
     * after the view is gone.
     */
    override fun onDestroyView() {
        if (originalSoftInputMode != 0) {
            activity?.window?.setSoftInputMode(originalSoftInputMode)
        }
        scrollView?.removeCallbacks(resetSubmittingTask)
        super.onDestroyView()
    }

    private fun dismissDialog() {
        dismissAllowingStateLoss()
    }

    /**
     * Watches the dialog's decor view for keyboard changes. Each change updates keyboardVisible,
     * and an opening keyboard triggers scrollToEnd.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.decorView?.let {
            keyBoardListener = TourOfflineKeyBoardEventListener(it, object : Function1<Boolean, Unit> {
                override fun invoke(visible: Boolean) {
                    keyboardVisible = visible
                    if (visible) {
                        scrollToEnd()
                    }
                }

            })
        }
    }

    override fun onPause() {
        super.onPause()
        keyBoardListener?.unRegister()
    }

    /**
     * With a selected option the text names its time range: within an hour for IMMEDIATE, "today"
     * plus the range for same-day slots and just the range for tomorrow slots. With no option it
     * uses the device's hour: 19 picks the normal text, 20 or later the later text. A non-empty
     * reserveSuccessText wins over both.
     */
    private fun showReserveSuccessDialog(fragmentActivity: FragmentActivity) {

        val dialogText = selectedTimeOption?.let {
            when (it) {
                IntentionMenuOptions.IMMEDIATE -> "您已成功预约！\n旅行专家会在1小时以内联系您"
                IntentionMenuOptions.NINE_TO_TWELVE -> "您已成功预约！\n旅行专家会在今天" + it.text + "联系您"
                IntentionMenuOptions.TWELVE_TO_EIGHTEEN -> "您已成功预约！\n旅行专家会在今天" + it.text + "联系您"
                IntentionMenuOptions.EIGHTEEN_TO_TWENTY_ONE -> "您已成功预约！\n旅行专家会在今天" + it.text + "联系您"
                IntentionMenuOptions.NINE_TO_TWELVE_TOMORROW -> "您已成功预约！\n旅行专家会在" + it.text + "联系您"
                IntentionMenuOptions.TWELVE_TO_EIGHTEEN_TOMORROW -> "您已成功预约！\n旅行专家会在" + it.text + "联系您"
                IntentionMenuOptions.EIGHTEEN_TO_TWENTY_ONE_TOMORROW -> "您已成功预约！\n旅行专家会在" + it.text + "联系您"
            }
        } ?: run {
            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            if (hour < 20) {
                fragmentActivity.getString(R.string.tour_offline_reserve_success)
            } else {
                fragmentActivity.getString(R.string.tour_offline_reserve_success_later)
            }
        }

        var successText = if (!TextUtils.isEmpty(reserveSuccessText)) reserveSuccessText else dialogText
        // Skips the dialog if the activity is finishing; the dialog has one button and two empty
        // callbacks.
        if (!fragmentActivity.isFinishing) {
            val model = TourOffLineProceedingDialogModel()
            model.content = successText
            model.type = TourOfflineProceedingDialog.STYLE_CONTENT_ONE_BUTTON
            model.rightButtonText = fragmentActivity.getString(R.string.vac_android_know_btn_text)
            TourOfflineProceedingDialog.go(
                fragmentActivity
                , model
                , {}
                , { }
            )
        }
    }

    private fun showSubmitFailedToast(fragmentActivity: FragmentActivity) {
        // 错误提示
        if (!fragmentActivity.isFinishing) {
            val errorMsg = fragmentActivity.getString(R.string.tour_offline_reserve_fail)
            showToastWithCustomViewMiddleOfScreen(fragmentActivity, errorMsg)
        }
    }

    companion object {

        /**
         * Shows the dialog only when checkParameters accepts the form. The whole core model
         * travels in the arguments under "arg_inte", and the fragment tag is "offline_int".
         */
        fun go(activity: FragmentActivity, data: TourOfflineCoreModel?) {
            if (checkParameters(data?.intention)) {
                val dialog = TourOfflineIntentionMenuDialog()
                val bundle = Bundle().apply {
                    putSerializable("arg_inte", data)
                }
                dialog.arguments = bundle
                dialog.show(activity.supportFragmentManager, "offline_int")
            }
        }

        /**
         * Rejects a null form, a null or empty optional list, a form with neither productId nor
         * dest, and any empty trackType, trackSubChannel, trackSBUType, saleMode or title. Only a
         * form passing every check returns true.
         */
        fun checkParameters(data: OfflineIntentionFormValue?): Boolean {
            if (data == null) {
                return false
            }
            if (data.optional == null || data.optional?.size == 0) {
                return false;
            }
            if (TextUtils.isEmpty(data.productId) && TextUtils.isEmpty(
                    data?.dest
                )
            ) {
                return false
            }
            if (TextUtils.isEmpty(data.trackType)
                || TextUtils.isEmpty(data.trackSubChannel)
                || TextUtils.isEmpty(data.trackSBUType)
                || TextUtils.isEmpty(data.saleMode)
                || TextUtils.isEmpty(data.title)
            ) {
                return false
            }
            return true
        }

    }

}
