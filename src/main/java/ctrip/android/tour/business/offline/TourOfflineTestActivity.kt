/*
 * A manual test screen whose buttons all route into one onClick, which reads the shared text field
 * to drive district requests, router navigation or location checks. onCreate must run first,
 * because it stores the views in nullable fields and registers the activity as their click
 * listener, and onClick only reads the inputEdit field it filled. District results go only to the
 * log, and router calls hand off to CTRouter with no result. The two location checks share
 * isGPSOpen and differ only in which permission API they consult.
 */
package ctrip.android.tour.business.offline

import ctrip.android.tour.R
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import android.support.v4.content.ContextCompat
import android.support.v4.content.PermissionChecker

import ctrip.android.basebusiness.utils.CtripStatusBarUtil
import ctrip.android.tour.business.TourBaseActivity
import ctrip.android.tour.business.districtlist.TourDistrictListFullModel
import ctrip.android.tour.business.districtlist.TourDistrictSender
import ctrip.android.tour.business.districtlist.TourDistrictSuggestListModel
import ctrip.foundation.crouter.CTRouter

class TourOfflineTestActivity : TourBaseActivity(), View.OnClickListener {

    private var suggestButton: View? = null
    private var districtListButton: View? = null
    private var destinationListButton: View? = null
    private var openUriButton: View? = null
    private var fifthButton: View? = null
    private var resultText: TextView? = null
    private var inputEdit: EditText? = null

    override fun getCode(): String { return "vac_home" }

    companion object {
        /**
         * Starts this screen from any activity with a plain explicit intent and no extras.
         */
        fun go(ctx: Activity) {
            ctx.startActivity(Intent(ctx, TourOfflineTestActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The status bar is made transparent, with light mode off, only where the utility reports
        // support; elsewhere the default bar stays.
        if (CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            CtripStatusBarUtil.setTransparentForWindow(this)
            CtripStatusBarUtil.setStatusBarLightMode(this, false)
        }
        setContentView(R.layout.activity_tour_offline_test)
        suggestButton = findViewById<View>(R.id.suggest_button)
        districtListButton = findViewById<View>(R.id.district_list_button)
        destinationListButton = findViewById<View>(R.id.destination_list_button)
        openUriButton = findViewById<View>(R.id.open_uri_button)
        fifthButton = findViewById<View>(R.id.fifth_button)

        resultText = findViewById<TextView>(R.id.result_text)

        suggestButton?.setOnClickListener(this)
        districtListButton?.setOnClickListener(this)
        destinationListButton?.setOnClickListener(this)
        openUriButton?.setOnClickListener(this)
        fifthButton?.setOnClickListener(this)
        findViewById<Button>(R.id.check_location_permission)?.setOnClickListener(this)
        findViewById<Button>(R.id.check_location_permission_compat)?.setOnClickListener(this)
        // The safe cast leaves inputEdit null if the url view is missing or not an EditText, and
        // every branch then reads a null string.
        inputEdit = findViewById<View>(R.id.url) as? EditText

        (districtListButton as? TextView)?.text = "getDistrictList"
        (suggestButton as? TextView)?.text = "getSuggest"
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.suggest_button -> {
                val biz = inputEdit?.text?.toString()
                // TextUtils.isEmpty treats null and empty text alike, so nothing is sent without
                // input and the biz!! below cannot fail.
                if (!TextUtils.isEmpty(biz)) {
                    // Input 1, 2 or 3 picks a named biz and anything else falls to Vacation; the
                    // same raw text is also the query, so typing 2 asks the Ticket sender to
                    // suggest for the string 2.
                    val bizName = when (biz) {
                        "1" -> "Pguider"
                        "2" -> "Ticket"
                        "3" -> "Activity"
                        else -> "Vacation"
                    }
                    // Only the suggestion count is logged, printed as null when the list is
                    // absent; the failure lambda is empty, so errors produce no output.
                    TourDistrictSender(bizName).sendForSuggestion(biz!!, 1, { data: TourDistrictSuggestListModel ->
                        Log.e("=A=", data.suggests?.size.toString())
                    }, {})
                }

            }
            R.id.district_list_button -> {
                // Sent with an empty biz name; only the domestic hot-district count reaches the
                // log.
                TourDistrictSender("").send({ data: TourDistrictListFullModel ->
                    Log.e("=B=", data.domestic?.hotDistricts?.size.toString())
                }, {})
            }
            R.id.destination_list_button -> {
                val type = inputEdit?.text?.toString()
                // Unlike the suggest branch there is no empty check, so empty or null input maps
                // to Vacation and the page still opens.
                val bizName = when (type) {
                    "1" -> "Pguider"
                    "2" -> "Ticket"
                    "3" -> "Activity"
                    else -> "Vacation"
                }
                CTRouter.openUri(this, "ctrip://wireless/tour_destination_list?biz=$bizName", null)
            }
            R.id.open_uri_button -> {
                val uri = inputEdit?.text?.toString()
                if (!TextUtils.isEmpty(uri)) {
                    CTRouter.openUri(this, uri, null)
                }
            }
            R.id.check_location_permission -> checkLocationPermission()
            R.id.check_location_permission_compat -> checkLocationPermissionCompat()
        }
    }

    /**
     * Reports granted only when fine and coarse location both pass and the GPS provider is on;
     * PermissionChecker also counts a permission blocked by app-ops as not granted.
     */
    private fun checkLocationPermission(){
        if ((PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            && (PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            && isGPSOpen(this)) {
            Toast.makeText(this,"已开启定位权限", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this,"未开启定位权限", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same three conditions, but ContextCompat.checkSelfPermission looks only at the runtime
     * grant.
     */
    private fun checkLocationPermissionCompat(){
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            && isGPSOpen(this)) {
            Toast.makeText(this,"已开启定位权限", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this,"未开启定位权限", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Only the GPS provider is checked, so network location on with GPS off yields false.
     */
    fun isGPSOpen(context: Context): Boolean {
        return (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
    }
}
