/*
 * Runs the bottom bar of a price calendar screen: the total-price strip, the next and help
 * buttons, and two form panels that are inflated lazily for large-group requests. updateBottomBar,
 * also reached through setSimpleMode, reads passenger counts, proposal flags and the
 * recommendation from the presenter through PriceCalendarUtil. It then recomputes isLargeGroup and
 * refreshes the price strip, the next button, the first panel and the help button. The next button
 * runs date, passenger and child checks before it opens the booking page. The help button opens a
 * contact form; its submit stores a Form on the presenter and then either starts login or asks the
 * presenter to create a proposal order.
 */
package ctrip.android.tour.priceCalendar.delegates

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import ctrip.android.bus.Bus
import ctrip.android.tour.R
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.priceCalendar.component.PriceDescriptionDialog
import ctrip.android.tour.priceCalendar.model.ChildData
import ctrip.android.tour.priceCalendar.model.ErrorStrings
import ctrip.android.tour.priceCalendar.model.Form
import ctrip.android.tour.priceCalendar.model.ProposalFlgs
import ctrip.android.tour.priceCalendar.model.TotalPrice
import ctrip.android.tour.priceCalendar.presenter.PriceCalendarPresenter
import ctrip.android.tour.priceCalendar.utils.PriceCalendarBuryPoint
import ctrip.android.tour.priceCalendar.utils.PriceCalendarUtil
import ctrip.android.tour.util.cache.CTTourDBCacheUtil
import ctrip.android.tour.util.image.CTTourImageLoader
import ctrip.business.login.CtripLoginManager
import ctrip.business.login.CtripLoginModel
import ctrip.business.login.GetCountryCode

/**
 * Every view is looked up through rootView on demand. The two inflation flags make sure each
 * ViewStub is inflated only once; after that, the panel is shown or hidden through the id of its
 * inflated view.
 */
class PriceCalendarBottomDelegate(private val context: Context?, private val rootView : View, private val cacheUtil : CTTourDBCacheUtil?, private val presenter : PriceCalendarPresenter, private val activity : TourBaseActivity) {
    /**
     * Recomputed on every updateBottomBar. goLoginOrSearch reads it later to pick request type 1
     * or 0, so it holds whatever the most recent bar refresh computed.
     */
    private var isLargeGroup : Boolean = false
    /**
     * Once set, updateFormStub stops using stub_pc_bottom2 and toggles stub_pc_bottom2_visible
     * instead.
     */
    private var stubBottom1Inflated = false
    /**
     * Same role for stub_pc_bottom3 and its inflated view stub_pc_bottom3_visible, managed by
     * initQueryForm.
     */
    private var stubBottom2Inflated = false
    /**
     * These four stay null until initQueryForm first inflates the contact form and calls
     * initPhoneInputs and initContactInputs.
     */
    private var nameText: EditText? = null
    private var nameTips: TextView? = null
    private var phoneText: EditText? = null
    private var phoneTips: TextView? = null
    private var listener: ChildInfoListener? = null
    /**
     * Starts true. It decides whether the price strip shows prices or a spinner, which of closeImg
     * and the button group is visible, and whether submit does anything at all.
     */
    private var isSimpleMode = true
    /**
     * isInvalidPhone picks its rule by whether this equals 86, and the submitted Form carries it
     * as a string, for example "86".
     */
    private var countryCode = 86
    /**
     * Filled only by the country picker callback, which uses it as the input hint for any code
     * other than 86.
     */
    private var countryName : String = ""
    private var closeImg : ImageView? = null

    init {
        // The close icon is looked up once here; updateNextButton later shows it outside simple
        // mode and hides it in simple mode.
        closeImg = rootView.findViewById<View>(R.id.img_pc_bottom_3_close) as? ImageView
        CTTourImageLoader.displayImageWithWhiteImg("res://ctrip.android.tour/1677852739", closeImg)
    }

    /**
     * Passing recommendError = true hides the price strip whatever the tour type is. Any
     * exception, including one from a !! lookup whose id is not in the layout, is printed and
     * swallowed, so the steps after it are skipped for that refresh.
     */
    fun updateBottomBar(recommendError : Boolean = false) {
        try {
            val passengerInfo = PriceCalendarUtil.getPassengerInfo(presenter)
            val cHelper = PriceCalendarUtil
            val proposalFlags : ProposalFlgs = cHelper.getProposalFlags(presenter)
            val adultCount = passengerInfo.adultCount
            val childCount = passengerInfo.childCount

            updatePriceBar(recommendError)

            // Example: calendar flag off, isTour2 true and moreProposalFlg true; 4 adults plus 3
            // children gives 7 > 6, so this is true, while 4 plus 2 gives false.
            isLargeGroup = !PriceCalendarUtil.isCalendarFlag(presenter) && PriceCalendarUtil.isTour2(presenter) && proposalFlags.moreProposalFlg && adultCount + childCount > 6

            // The next three calls receive this freshly computed value; the field copy is kept for
            // goLoginOrSearch.
            updateNextButton(isLargeGroup)


            updateFormStub(isLargeGroup)

            updateHelpButton(isLargeGroup)

        } catch (e : Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Chooses one of four states. Outside tour2, or on recommendError, layoutTotal is hidden. In
     * tour2 outside simple mode, it shows a spinner and returns before any listener is set. In
     * simple mode with no price, it hides layoutTotal only. Otherwise it fills in the total, the
     * saving and the others marker.
     */
    private fun updatePriceBar(recommendError: Boolean) {
        val recommend = PriceCalendarUtil.getRecommend(presenter)
        val priceTotal = rootView.findViewById<View>(R.id.txt_pc_bottom_total) as? TextView
        val priceSave = rootView.findViewById<View>(R.id.txt_pc_bottom_save) as? TextView
        val priceOther = rootView.findViewById<View>(R.id.txt_pc_bottom_other) as? TextView
        // These three use !!, so an absent id throws here; the exception is caught in
        // updateBottomBar.
        val container = rootView.findViewById<LinearLayout>(R.id.layout_pc_bottom2)!!
        val layoutTotal = rootView.findViewById<RelativeLayout>(R.id.layout_pc_bottom)!!
        val progressBarBottom = rootView.findViewById<ProgressBar>(R.id.progress_bar3)!!
        if (PriceCalendarUtil.isTour2(presenter) && !recommendError) {
            if (!isSimpleMode) {
                // INVISIBLE rather than GONE keeps the container's space in the layout while the
                // spinner is shown.
                container.visibility = View.INVISIBLE
                layoutTotal.visibility = View.VISIBLE
                progressBarBottom.visibility = View.VISIBLE
                return
            }
            val priceDetail = recommend?.priceDetail
            val totalPrice = priceDetail?.totalPrice

            val price = totalPrice?.totalPrice
            // Covers both null and "". Only layoutTotal is hidden in this case; the spinner and
            // the container keep whatever visibility an earlier call gave them.
            if (price.isNullOrEmpty()) {
                layoutTotal.visibility = View.GONE
            } else {
                progressBarBottom.visibility = View.GONE
                container.visibility = View.VISIBLE
                layoutTotal.visibility = View.VISIBLE
                priceTotal?.visibility = View.VISIBLE
                priceTotal?.text = "" + price
                // Falls back to 0 when any link in the chain is null. Only positive values are
                // shown: save 0 or -5 hides the label, while 120 shows "120".
                val save = recommend?.priceDetail?.totalPrice?.save ?: 0
                if (save <= 0) {
                    priceSave?.visibility = View.GONE
                } else {
                    priceSave?.visibility = View.VISIBLE
                    priceSave?.text = "" + save
                }
                // Only whether others is present matters here; its content is not written into
                // priceOther.
                val others = recommend?.priceDetail?.others
                if (others == null) {
                    priceOther?.visibility = View.GONE
                } else {
                    priceOther?.visibility = View.VISIBLE
                }
                // The listener is replaced on every refresh and captures this refresh's recommend.
                // The dialog receives priceDetail serialized under "param" and is shown through
                // the activity's platform fragment manager; an exception while showing it is
                // printed and ignored.
                layoutTotal.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (recommend != null && recommend.priceDetail != null) {
                            try {
                                val dialogFragment = PriceDescriptionDialog()
                                val bundle = Bundle()
                                bundle.putSerializable("param", recommend.priceDetail)
                                dialogFragment.arguments = bundle
                                dialogFragment.show(activity.fragmentManager, "dialog")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
            }
        } else {
            layoutTotal.visibility = View.GONE
        }
    }

    /**
     * Stores the mode before refreshing, because every update step reads isSimpleMode. A
     * multiline2 product that has no multiline info yet refreshes with recommendError = true,
     * which hides the price strip.
     */
    fun setSimpleMode(simple: Boolean) {
        isSimpleMode = simple
        if (PriceCalendarUtil.isMultiline2(presenter)
            && PriceCalendarUtil.getMultiLineInfo(presenter) == null) {
            updateBottomBar(true)
        } else {
            updateBottomBar()
        }
    }

    /**
     * Before the first inflation, show = false does nothing and show = true inflates the panel,
     * which is visible once inflated. After that, show only toggles the inflated view between
     * VISIBLE and GONE. The flag is set before inflate, so a stub that is not found is not looked
     * up again.
     */
    private fun updateFormStub(show : Boolean) {
        if (stubBottom1Inflated || show) {
            if (!stubBottom1Inflated) {
                stubBottom1Inflated = true
                val viewStub = rootView.findViewById<View>(R.id.stub_pc_bottom2) as? ViewStub
                viewStub?.inflate()
            } else {
                if (show) {
                    val viewStub = rootView.findViewById<View>(R.id.stub_pc_bottom2_visible)!!
                    viewStub.visibility = View.VISIBLE

                } else {
                    val viewStub = rootView.findViewById<View>(R.id.stub_pc_bottom2_visible)!!
                    viewStub.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Simple mode shows the button group and hides closeImg, and other modes do the reverse. A
     * large group hides the next button. The click listener is reassigned on each refresh, and
     * "bottom-query" is logged after submit even when submit stops at a failed check.
     */
    private fun updateNextButton(isLargeGroup : Boolean) {
        val buttonNext = rootView.findViewById<RelativeLayout>(R.id.layout_pc_bottom_button_next)!!
        val buttonGroup = rootView.findViewById<LinearLayout>(R.id.layout_pc_bottom_button_group)

        if (isSimpleMode) {
            closeImg?.visibility = View.GONE
            buttonGroup?.visibility = View.VISIBLE
        } else {
            closeImg?.visibility = View.VISIBLE
            buttonGroup?.visibility = View.GONE
        }

        if (isLargeGroup) {
            buttonNext.visibility = View.GONE
        } else {
            buttonNext.visibility = View.VISIBLE
        }
        buttonNext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                submit()
                PriceCalendarBuryPoint.logCode("bottom-query", presenter)
            }
        })
    }

    /**
     * Visible only for a large group. A click checks the depart date first and the multiline info
     * second. A failure shows a toast, calls showUnbookToast(false) and logs an interruption; if
     * both pass, the form opens and "bottom-order" is logged.
     */
    private fun updateHelpButton(isLargeGroup : Boolean) {
        val buttonHelp = rootView.findViewById<RelativeLayout>(R.id.layout_pc_bottom_button_help)!!
        if (isLargeGroup) {
            buttonHelp.visibility = View.VISIBLE
        } else {
            buttonHelp.visibility = View.GONE
        }
        buttonHelp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val departInfo = PriceCalendarUtil.getDepartInfo(presenter)
                if (departInfo == null || TextUtils.isEmpty(departInfo.departDate)) {
                    PriceCalendarUtil.showToast(context, ErrorStrings.DateTimeHelper.departDateEmptyTip())
                    presenter.showUnbookToast(false)
                    PriceCalendarBuryPoint.logInterruption(presenter, "", ErrorStrings.DateTimeHelper.departDateEmptyTip())
                    return
                }

                if (PriceCalendarUtil.isMultiline2(presenter)
                    && PriceCalendarUtil.getMultiLineInfo(presenter) == null) {
                    PriceCalendarUtil.showToast(context, ErrorStrings.DateTimeHelper.multiLineEmptyTip())
                    presenter.showUnbookToast(false)
                    PriceCalendarBuryPoint.logInterruption(presenter, "", ErrorStrings.DateTimeHelper.multiLineEmptyTip())
                    return
                }
                initQueryForm(true)
                PriceCalendarBuryPoint.logCode("bottom-order", presenter)
            }
        })
    }

    /**
     * The first call inflates and wires the form whatever show is, so the form appears after that
     * call even with show = false. Later calls only toggle stub_pc_bottom3_visible, which is the
     * path the cancel and close buttons take.
     */
    private fun initQueryForm(show : Boolean) {
        if (!stubBottom2Inflated) {
            stubBottom2Inflated = true
            val viewStub = rootView.findViewById<View>(R.id.stub_pc_bottom3) as? ViewStub
            viewStub?.inflate()

            initPhoneInputs()
            initContactInputs()

            val btnCancel = rootView.findViewById<View>(R.id.txt_pc_form_cancel) as? TextView
            btnCancel?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    initQueryForm(false)
                }
            })
            val btnSubmit = rootView.findViewById<View>(R.id.txt_pc_form_submit) as? TextView
            btnSubmit?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val phone = phoneText?.text.toString()
                    // Trims every leading and trailing character at or below a space, which
                    // includes tabs and control characters: " 138 \t" becomes "138".
                    val realPhone = phone.trim { it <= ' ' }


                    val name = nameText?.text.toString()
                    val realName = name.trim { it <= ' ' }

                    var existError = false
                    // The phone field is only checked for emptiness; the name field goes through
                    // the country-dependent rules of isInvalidPhone. Both checks always run, so
                    // both tips can blink at the same time.
                    if (TextUtils.isEmpty(realPhone)) {
                        phoneTips?.visibility = View.VISIBLE
                        blinkView(phoneTips)
                        existError = true
                    } else {
                        phoneTips?.visibility = View.GONE
                    }

                    if (isInvalidPhone(realName)) {
                        nameTips?.visibility = View.VISIBLE
                        blinkView(nameTips)
                        existError = true
                    } else {
                        nameTips?.visibility = View.GONE
                    }

                    // Only when both checks pass is the Form stored (phone, name, country code as
                    // text) before login or the order request, so the presenter already holds the
                    // form when createProposalOrder runs.
                    if (!existError) {

                        val form = Form(realPhone, realName, "" + countryCode)
                        PriceCalendarUtil.setForm(form, presenter)
                        goLoginOrSearch()
                    }
                }
            })

            val btnClose = rootView.findViewById<View>(R.id.btn_pc_form_close)
            btnClose?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    initQueryForm(false)
                }
            })

        } else {
            if (show) {
                val viewStub = rootView.findViewById<View>(R.id.stub_pc_bottom3_visible)!!
                viewStub.visibility = View.VISIBLE
            } else {
                val viewStub = rootView.findViewById<View>(R.id.stub_pc_bottom3_visible)!!
                viewStub.visibility = View.GONE
            }
        }
    }


    /**
     * A logged-out user is sent to login with the member option turned off, and no order is
     * created in this call. A logged-in user gets createProposalOrder with 1 for a large group and
     * 0 otherwise.
     */
    private fun goLoginOrSearch() {
        if (CtripLoginManager.isLoginOut()) {
            val bd = CtripLoginModel.LoginModelBuilder(3, "coupon_obtain")
            bd.setShowMemberOrNot(false)
            CtripLoginManager.goLogin(bd.creat(), activity, 38930)
        } else {
            val requestType = if (isLargeGroup) 1 else 0
            presenter.createProposalOrder(requestType)
        }
    }

    /**
     * Empty input is always invalid. With code 86 the value must pass isBlankNumber; with any
     * other code it must pass isDigitsOnly.
     */
    private fun isInvalidPhone(realPhone: String): Boolean {
        return TextUtils.isEmpty(realPhone)
                || countryCode == 86 && !PriceCalendarUtil.isBlankNumber(realPhone)
                || countryCode != 86 && !PriceCalendarUtil.isDigitsOnly(realPhone)
    }

    /**
     * Six 100 ms passes, the first plus five repeats in REVERSE mode, fade the view between full
     * and 0.1 opacity for about 600 ms and end on a fade back in. A null view does nothing.
     */
    private fun blinkView(view: TextView?) {
        val anim = AlphaAnimation(1.0f, 0.1f)
        anim.duration = 100
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = 5
        anim.repeatMode = Animation.REVERSE
        view?.startAnimation(anim)
    }

    /**
     * Focusing the field hides its tip, and the delete icon clears the text. TextClearWatcher
     * receives the icon in its second slot, which behaves the same as the first. The country
     * picker is wired only when its label exists in the inflated form.
     */
    private fun initContactInputs() {
        nameTips = rootView.findViewById<View>(R.id.txt_pc_form_name_tips) as? TextView
        nameText = rootView.findViewById<View>(R.id.txt_pc_form_name) as? EditText
        val nameCountry = rootView.findViewById<View>(R.id.txt_pc_form_name_country) as? TextView
        nameText?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    nameTips?.visibility = View.GONE
                }
            }
        }
        val nameDelImg = rootView.findViewById<View>(R.id.img_pc_form_name_del) as? ImageView
        nameDelImg?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                nameText?.setText("")
            }
        })
        nameText?.addTextChangedListener(TextClearWatcher(null, nameDelImg))
        val textCountry = rootView.findViewById<View>(R.id.txt_pc_form_phone_country) as? TextView
        if (textCountry != null) {

            textCountry.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    openCountryPicker(textCountry, nameCountry, nameText)
                }
            })
        }
    }

    /**
     * A code of 0 is reset to 86 before it is passed as the preselected country. The callback
     * stores the chosen code and name. For 86 it hides the code label and sets the hint on
     * nameText. For any other code it shows the code, for example "44", and uses the country name
     * as the hint. In both cases textCountry is cleared.
     */
    private fun openCountryPicker(textCountry: TextView, nameCountry: TextView?, nameText: EditText?) {
        val listModel = GetCountryCode.CountryCodeInfoModel()
        if (countryCode == 0) {
            countryCode = 86
        }
        listModel.code = countryCode
        Bus.callData(context, "login/selectCountryCode", listModel, object : CtripLoginManager.CountryCodeSelCallBack {
            override fun onItemClick(countryCodeInfoModel: GetCountryCode.CountryCodeInfoModel) {
                countryCode = countryCodeInfoModel.code
                countryName = countryCodeInfoModel.cn
                if (countryCode == 86) {
                    textCountry.setText("")
                    nameCountry?.visibility = View.GONE
                    nameText?.setHint("请填写您的手机号码")
                } else {
                    textCountry.setText("")
                    nameCountry?.visibility = View.VISIBLE
                    nameCountry?.text = "" + countryCode
                    nameText?.setHint(countryName + "")
                }
            }
        })
    }

    /**
     * Same wiring as initContactInputs, but for the phone field. The icon goes into the watcher's
     * first slot.
     */
    private fun initPhoneInputs(): EditText? {
        phoneTips = rootView.findViewById<View>(R.id.txt_pc_form_phone_tips) as? TextView
        phoneText = rootView.findViewById<View>(R.id.txt_pc_form_phone) as? EditText
        phoneText?.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    phoneTips?.visibility = View.GONE
                }
            }
        }
        val phoneDelImg = rootView.findViewById<View>(R.id.img_pc_form_phone_del) as? ImageView
        phoneDelImg?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                phoneText?.setText("")
            }
        })
        phoneText?.addTextChangedListener(TextClearWatcher(phoneDelImg, null))
        return phoneText
    }


    /**
     * Runs only in simple mode and stops at the first failing check. Date and passenger failures
     * also call showUnbookToast(true). Child failures report through the listener instead. If all
     * checks pass, the booking page opens.
     */
    private fun submit() {
        if (isSimpleMode) {
            // 出发时间
            if (checkDepartDate()) {
                presenter.showUnbookToast(true)
                return
            }

            // 出行人配置
            if (validatePassengers()) {
                presenter.showUnbookToast(true)
                return
            }

            // 年龄
            if (validateChildren()) {
                return
            }

            openCalendar()
        }
    }


    /**
     * 儿童列表中是否存在未选择年龄（age == -1）的儿童
     * 无：false 有：true
     */
    private fun hasInvalidChildAge() : Boolean {
        val items: List<ChildData> = PriceCalendarUtil.getChildDataList(presenter)
        for (data in items) {
            if (data.age == -1) {
                return true
            }
        }
        return false
    }

    /**
     * 校验出行人
     */
    private fun checkPassengerCount() : Boolean {
        val items = PriceCalendarUtil.getChildDataList(presenter)
        val passengerInfo = PriceCalendarUtil.getPassengerInfo(presenter)

        val adultCount = passengerInfo.adultCount

        val childCountAdult = PriceCalendarUtil.countAdultChildren(items)
        val childCountChild = items.size - childCountAdult

        val babyCount = passengerInfo.infantCount
        val maxPerson = passengerInfo.maxPerson
        val minPerson = passengerInfo.minPerson
        val passengerWarning = PriceCalendarUtil.getPassengerWarning(babyCount, adultCount, childCountAdult, childCountChild, maxPerson, presenter)
        if (passengerWarning != "") {
            notifyChildWrong(passengerWarning)
            PriceCalendarBuryPoint.logInterruption(presenter, "", passengerWarning)
            PriceCalendarBuryPoint.logBabyError(passengerWarning)
            return true
        }
        val roomWarning = PriceCalendarUtil.getRoomWarning(adultCount, childCountAdult, childCountChild, minPerson)
        if (roomWarning != "") {
            notifyChildWrong(roomWarning)
            return true
        }
        return false
    }

    /**
     * Returns true to stop the caller. A null depart info and an empty date are treated the same,
     * and only a toast and a log entry are produced here.
     */
    private fun checkDepartDate(): Boolean {
        val departInfo = PriceCalendarUtil.getDepartInfo(presenter)
        if (departInfo == null || TextUtils.isEmpty(departInfo.departDate)) {
            PriceCalendarUtil.showToast(context, ErrorStrings.DateTimeHelper.departDateEmptyTip())
            PriceCalendarBuryPoint.logInterruption(presenter, "", ErrorStrings.DateTimeHelper.departDateEmptyTip())
            return true
        }
        return false
    }

    /**
     * tour2 products skip both child checks. Otherwise a child with no chosen age is reported
     * before any count check runs, so one submit raises at most one child problem.
     */
    private fun validateChildren(): Boolean {
        if (PriceCalendarUtil.isTour2(presenter)) {
            return false
        } else {
            if (hasInvalidChildAge()) {
                notifyChildAgeEmpty()
                PriceCalendarBuryPoint.logInterruption(presenter, "", "")
                return true
            }
            if (checkPassengerCount()) {
                return true
            }
        }
        return false
    }

    /**
     * Applies only to tour2. The checks run in this order: minimum count, multiline info, maximum
     * count, inventory, total price. Example: minPerson 2 with 1 adult and 0 children gives 1 < 2,
     * so minPersonTip is formatted with 2. The inventory check leaves any message to the
     * presenter. Total price is read from priceInfo, while the price strip reads priceDetail.
     */
    private fun validatePassengers(): Boolean {
        if (PriceCalendarUtil.isTour2(presenter)) {
            val passengerInfo = PriceCalendarUtil.getPassengerInfo(presenter)
            val adultCount = passengerInfo.adultCount
            val childCount = passengerInfo.childCount

            if (adultCount + childCount < passengerInfo.minPerson) {
                var s = ErrorStrings.DateTimeHelper.minPersonTip()
                s = String.format(s, passengerInfo.minPerson)
                PriceCalendarUtil.showToast(context, s)

                PriceCalendarBuryPoint.logInterruption(presenter, "", s)
                return true
            }

            if (PriceCalendarUtil.isMultiline2(presenter)
                && PriceCalendarUtil.getMultiLineInfo(presenter) == null) {
                PriceCalendarUtil.showToast(context, ErrorStrings.DateTimeHelper.multiLineEmptyTip())
                PriceCalendarBuryPoint.logInterruption(presenter, "", ErrorStrings.DateTimeHelper.multiLineEmptyTip())
                return true
            }

            if (adultCount + childCount > passengerInfo.maxPerson) {
                var s = ErrorStrings.DateTimeHelper.maxPersonTip()
                // The tip text receives maxPerson for two format arguments.
                s = String.format(s, passengerInfo.maxPerson, passengerInfo.maxPerson)
                PriceCalendarUtil.showToast(context, s)
                PriceCalendarBuryPoint.logInterruption(presenter, "", s)
                return true
            }


            if (presenter.checkInventoryExceeded()) {
                return true
            }


            val recommend = PriceCalendarUtil.getRecommend(presenter)
            val totalPrice: TotalPrice? = recommend?.priceInfo?.totalPrice

            if (totalPrice == null) {
                PriceCalendarUtil.showToast(context, ErrorStrings.DateTimeHelper.totalPriceEmptyTip())
                PriceCalendarBuryPoint.logInterruption(presenter, "", ErrorStrings.DateTimeHelper.totalPriceEmptyTip())
                return true
            }
        }
        return false
    }

    private fun openCalendar() {
        PriceCalendarUtil.openBookingPage(context, presenter)
    }
    /**
     * Hides the contact form, or inflates it if it has never been inflated, then opens the
     * proposal-order-complete page.
     */
    fun refreshView() {
        initQueryForm(false)
        PriceCalendarUtil.openProposalOrderComplete(context, presenter)
    }

    fun showHint() {
        PriceCalendarUtil.showToast(context, ErrorStrings.DateTimeHelper.hintTip())
    }

    /**
     * Null is accepted; the notify helpers below do nothing while no listener is set.
     */
    fun setListener(listener: ChildInfoListener?) {
        this.listener = listener
    }

    private fun notifyChildAgeEmpty() {
        if (listener != null) {
            listener!!.childAgeEmpty()
        }
    }

    private fun notifyChildWrong(noticeText: String) {
        if (listener != null) {
            listener!!.childWrong(noticeText)
        }
    }

    /**
     * Shows every non-null icon it holds while the text is non-empty and hides them once the text
     * is empty. Each field passes one icon and null, so the slot used makes no difference.
     */
    private class TextClearWatcher(private val contactClear: ImageView?, private val phoneClear: ImageView?) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            if (!TextUtils.isEmpty(s.toString())) {
                contactClear?.setVisibility(View.VISIBLE)
                phoneClear?.setVisibility(View.VISIBLE)
            } else {
                contactClear?.setVisibility(View.GONE)
                phoneClear?.setVisibility(View.GONE)
            }
        }

    }



    /**
     * childAgeEmpty fires when a child has age -1. childWrong carries the warning text from the
     * passenger or room checks in checkPassengerCount.
     */
    interface ChildInfoListener {
        fun childAgeEmpty()
        fun childWrong(noticeText: String)
    }
}
