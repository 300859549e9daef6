/*
 * Debug screen that opens a tangram page from a sale channel id, a departure city id and a page id
 * typed in by hand. onCreate fills the three inputs with the values saved in shared preferences on
 * the last successful launch, using 0 for ids that were never saved. Pressing enter validates the
 * fields in order and stops at the first failing one with a toast; only when all of them pass are
 * the values saved and the page launched.
 */
package ctrip.android.tour.tangram.test

import android.os.Bundle
import ctrip.android.tour.R
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.tangram.TangramRouter
import ctrip.android.tour.util.cache.TourSharedPreferencesUtil

class TangramTestActivity: TourBaseActivity() {

    companion object {
        private const val CHANNEL_ID_KEY = "tangram_sale_channel_id"

        private const val DEPARTURE_CITY_ID_KEY = "tangram_departure_city_id"

        private const val PAGE_ID_KEY = "tangram_page_id"
    }

    /**
     * The lazy lookups run on first access, which happens in onCreate after setContentView, so the
     * views already exist when they are found.
     */
    private val inputPageIdEt: EditText by lazy { findViewById<View>(R.id.pageIdEt) as EditText }

    private val inputsaleChannelIdEt: EditText by lazy { findViewById<View>(R.id.saleChannelIdEt) as EditText }

    private val inputdepartureCityIdEt: EditText by lazy { findViewById<View>(R.id.departureCityIdEt) as EditText }

    private val enterBtn: Button by lazy { findViewById<View>(R.id.enterBtn) as Button }

    override fun getCode(): String {
        return "tangramtest"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tangram_activity_test)
        findViewById<ImageView>(R.id.backBtn)!!.setOnClickListener {
            finish()
        }

        //初始化输入框默认值
        val defaultChannelId = TourSharedPreferencesUtil.get(this, CHANNEL_ID_KEY, 0) as Int
        inputsaleChannelIdEt.setText("${defaultChannelId}")

        val defaultDepartureCityId = TourSharedPreferencesUtil.get(this, DEPARTURE_CITY_ID_KEY, 0) as Int
        inputdepartureCityIdEt.setText("${defaultDepartureCityId}")

        val defaultPageId = TourSharedPreferencesUtil.get(this, PAGE_ID_KEY, "") as String
        inputPageIdEt.setText(defaultPageId)

        enterBtn.setOnClickListener {
            val channelIdString = inputsaleChannelIdEt.text.toString().trim()
            // The text is trimmed before parsing, so " 12 " gives 12, while "12a" or an empty
            // field gives null and shows the toast.
            val channelId = channelIdString.toIntOrNull()
            if (channelId == null) {
                Toast.makeText(this, "saleChannelId必须是数字", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            } else {
                val cityIdString = inputdepartureCityIdEt.text.toString().trim()
                val cityId = cityIdString.toIntOrNull()
                if (cityId == null) {
                    Toast.makeText(this, "departureCityId必须是数字", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                } else {
                    val pageId = inputPageIdEt.text.toString().trim()
                    // The page id is kept as text with no format check; only an empty or all-blank
                    // entry is rejected.
                    if (pageId.isEmpty()) {
                        Toast.makeText(this, "pageId不可为空", Toast.LENGTH_LONG).show()
                        return@setOnClickListener
                    }

                    // Saving happens before the launch and only after every check passes, so the
                    // next visit to this screen is prefilled with the last ids that were actually
                    // used.
                    TourSharedPreferencesUtil.put(this, CHANNEL_ID_KEY, channelId)
                    TourSharedPreferencesUtil.put(this, DEPARTURE_CITY_ID_KEY, cityId)
                    TourSharedPreferencesUtil.put(this, PAGE_ID_KEY, pageId)
                    TangramRouter.launchTangramPage(this, channelId, cityId, pageId)
                }
            }
        }
    }
}
