/*
 * Helpers for the offline service screens: appointment time slots, saving an image, copying text,
 * calling and trace logging. timeContactOptions reads the current Asia/Shanghai hour and returns
 * three slot options, and tourOfflineStartAndEndTimeMillisecondOfIntention turns the chosen option
 * into an epoch-millisecond start and end on the same zone's clock. saveBitmapToFile,
 * saveStringToClipBoard and makePhoneCall catch their own exceptions and report failure by return
 * value, toast or stack trace.
 */
package ctrip.android.tour.business.offline

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.bus.Bus
import ctrip.android.bus.BusObject
import ctrip.android.tour.util.TourTrackUtil
import ctrip.android.tour.util.showToastMiddleOfScreen
import ctrip.foundation.util.FileUtil
import ctrip.foundation.util.StringUtil

import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.TimeZone

/**
 * Integer codes 1 to 7 named after the seven slots that the option branches below compute.
 */
const val TIME_IMMEDIATE = 1
const val TIME_NINE_TO_TWELVE = 2
const val TIME_TWELVE_TO_EIGHTEEN = 3
const val TIME_EIGHTEEN_TO_TWENTY_ONE = 4
const val TIME_NINE_TO_TWELVE_TOMORROW = 5
const val TIME_TWELVE_TO_EIGHTEEN_TOMORROW = 6
const val TIME_EIGHTEEN_TO_TWENTY_ONE_TOMORROW = 7

/**
 * 根据意向按钮类型获得预约起始时间
 * @return 预约起始时间
 */
fun tourOfflineStartAndEndTimeMillisecondOfIntention(option: IntentionMenuOptions): Pair<Long, Long> {
    // Both ends start at 0, so an option with no branch in the when yields 0 to 0.
    var appointmentTimeSlotMillisecondStart: Long = 0
    var appointmentTimeSlotMillisecondEnd: Long = 0
    // Pinning the zone makes 9:00, 12:00 and so on Shanghai wall-clock hours whatever the device
    // zone; the results are still absolute epoch milliseconds.
    val calendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
    when (option) {
        IntentionMenuOptions.IMMEDIATE -> {
            // The current moment, unrounded, plus 3,600,000 ms: a tap at 10:17:42 gives 10:17:42
            // to 11:17:42.
            appointmentTimeSlotMillisecondStart = calendar.timeInMillis
            appointmentTimeSlotMillisecondEnd =
                appointmentTimeSlotMillisecondStart + 60 * 60 * 1000
        }
        IntentionMenuOptions.NINE_TO_TWELVE -> {
            // Minute, second and millisecond are cleared so the start lands on the hour; only the
            // hour changes for the end, so 9:00 to 12:00 is exactly 10,800,000 ms.
            calendar[Calendar.HOUR_OF_DAY] = 9
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            appointmentTimeSlotMillisecondStart = calendar.timeInMillis
            calendar[Calendar.HOUR_OF_DAY] = 12
            appointmentTimeSlotMillisecondEnd = calendar.timeInMillis
        }
        IntentionMenuOptions.TWELVE_TO_EIGHTEEN -> {
            calendar[Calendar.HOUR_OF_DAY] = 12
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            appointmentTimeSlotMillisecondStart = calendar.timeInMillis
            calendar[Calendar.HOUR_OF_DAY] = 18
            appointmentTimeSlotMillisecondEnd = calendar.timeInMillis
        }
        IntentionMenuOptions.EIGHTEEN_TO_TWENTY_ONE -> {
            calendar[Calendar.HOUR_OF_DAY] = 18
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            appointmentTimeSlotMillisecondStart = calendar.timeInMillis
            calendar[Calendar.HOUR_OF_DAY] = 21
            appointmentTimeSlotMillisecondEnd = calendar.timeInMillis
        }
        IntentionMenuOptions.NINE_TO_TWELVE_TOMORROW -> {
            // Calendar is lenient by default, so adding one to DAY_OF_YEAR on the last day of a
            // year rolls over to 1 January of the next year.
            calendar[Calendar.DAY_OF_YEAR] = calendar[Calendar.DAY_OF_YEAR] + 1
            calendar[Calendar.HOUR_OF_DAY] = 9
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            appointmentTimeSlotMillisecondStart = calendar.timeInMillis
            calendar[Calendar.HOUR_OF_DAY] = 12
            appointmentTimeSlotMillisecondEnd = calendar.timeInMillis
        }
        IntentionMenuOptions.TWELVE_TO_EIGHTEEN_TOMORROW -> {
            calendar[Calendar.DAY_OF_YEAR] = calendar[Calendar.DAY_OF_YEAR] + 1
            calendar[Calendar.HOUR_OF_DAY] = 12
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            appointmentTimeSlotMillisecondStart = calendar.timeInMillis
            calendar[Calendar.HOUR_OF_DAY] = 18
            appointmentTimeSlotMillisecondEnd = calendar.timeInMillis
        }
        IntentionMenuOptions.EIGHTEEN_TO_TWENTY_ONE_TOMORROW -> {
            calendar[Calendar.DAY_OF_YEAR] = calendar[Calendar.DAY_OF_YEAR] + 1
            calendar[Calendar.HOUR_OF_DAY] = 18
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
            appointmentTimeSlotMillisecondStart = calendar.timeInMillis
            calendar[Calendar.HOUR_OF_DAY] = 21
            appointmentTimeSlotMillisecondEnd = calendar.timeInMillis
        }
    }
    return appointmentTimeSlotMillisecondStart to appointmentTimeSlotMillisecondEnd
}

/**
 * 根据预约的时间段 获得可选
 */
fun timeContactOptions(): Array<IntentionMenuOptions> {
    val calendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"))
    val hourOfDay = calendar[Calendar.HOUR_OF_DAY]
    // Ranges are half-open and each branch returns three options. From 9:00 to before 20:00,
    // IMMEDIATE stands in for the slot in progress, e.g. at 10:30 the list is IMMEDIATE, 12-18 and
    // 18-21. From 20:00 on, only tomorrow's slots are offered.
    return when(hourOfDay) {
        in 0 until 9 -> {
            arrayOf(
                IntentionMenuOptions.NINE_TO_TWELVE,
                IntentionMenuOptions.TWELVE_TO_EIGHTEEN,
                IntentionMenuOptions.EIGHTEEN_TO_TWENTY_ONE
            )
        }
        in 9 until 12 -> {
            arrayOf(
                IntentionMenuOptions.IMMEDIATE,
                IntentionMenuOptions.TWELVE_TO_EIGHTEEN,
                IntentionMenuOptions.EIGHTEEN_TO_TWENTY_ONE
            )
        }
        in 12 until 18 -> {
            arrayOf(
                IntentionMenuOptions.IMMEDIATE,
                IntentionMenuOptions.EIGHTEEN_TO_TWENTY_ONE,
                IntentionMenuOptions.NINE_TO_TWELVE_TOMORROW
            )
        }
        in 18 until 20 -> {
            arrayOf(
                IntentionMenuOptions.IMMEDIATE,
                IntentionMenuOptions.NINE_TO_TWELVE_TOMORROW,
                IntentionMenuOptions.TWELVE_TO_EIGHTEEN_TOMORROW
            )
        }
        else -> {
            arrayOf(
                IntentionMenuOptions.NINE_TO_TWELVE_TOMORROW,
                IntentionMenuOptions.TWELVE_TO_EIGHTEEN_TOMORROW,
                IntentionMenuOptions.EIGHTEEN_TO_TWENTY_ONE_TOMORROW
            )
        }
    }
}

/**
 * 保存图片到文件
 */
fun saveBitmapToFile(context: Context, bmp: Bitmap, fileName: String): Boolean {
    // Returns true only after the write, the media-store insert and the scan broadcast all finish;
    // any exception is printed and becomes false, and a file already written stays on disk.
    return try {
        val externalDirPath = FileUtil.getExternalDirPath()
        val file = File(externalDirPath)
        if(!file.exists()) {
            // The mkdirs result is ignored; if the directory still cannot be made, the
            // FileOutputStream below throws and the function returns false.
            file.mkdirs()
        }
        // The millisecond suffix keeps repeated saves distinct: fileName code at 123456 ms becomes
        // code123456.jpg.
        val fileNamePath = "$externalDirPath${File.separator}$fileName${System.currentTimeMillis()}.jpg"
        val fileImage = File(fileNamePath)
        val out = FileOutputStream(fileImage)
        try {
            // Quality 100 is the JPEG maximum; the finally closes the stream even if compress or
            // flush throws.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
        } finally {
            out.close()
        }
        // DATA holds the absolute path, DATE_ADDED is in seconds, hence the division by 1000, and
        // every image gets the same fixed title whatever fileName is.
        val cv = ContentValues()
        cv.put(MediaStore.Images.Media.DATA, fileNamePath)
        cv.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
        cv.put(MediaStore.Images.Media.TITLE, "微信二维码")
        cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        context.contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            cv
        )
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://$fileNamePath")))
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

/**
 * 复制文本到剪贴板
 */
fun saveStringToClipBoard(context: Context, text: String, successful: () -> Unit) {
    // successful runs only when a ClipboardManager is obtained and setting the clip does not
    // throw; if the service is unavailable nothing happens, and an exception shows a toast without
    // calling successful.
    try {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.let {
            it.setPrimaryClip(ClipData.newPlainText(null, text))
            successful()
        }
    } catch (e: Exception) {
        showToastMiddleOfScreen(context, "复制失败")
    }
}

fun makePhoneCall(activity: CtripBaseActivity, phoneNumber: String) {
    // Empty numbers and finishing activities are skipped silently; Bus errors are printed and
    // swallowed.
    if (!StringUtil.isEmpty(phoneNumber) && !activity.isFinishing) {
        try {
            Bus.callData(activity, "call/goCall", activity, phoneNumber, "", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * 统一上报线下服务toast的埋点
 */
fun tourOfflineToast(activity: Activity, text: String) {
    // No toast is shown here: the text is only recorded under the key data in a dev trace event.
    val map = hashMapOf<String, String>()
    map["data"] = text
    TourTrackUtil.logDevTrace("o_tech_tour_offline_error_info", map)
}

/**
 * 去统一呼叫页面
 * @param phoneNumber 需要呼叫的电话
 */
fun toCommonPhoneCallPage(ctx: Activity, phoneNumber: String) {
    // The listener is empty, so any async result is ignored; unlike makePhoneCall there is no
    // empty-number check and no exception handling.
    Bus.asyncCallData(ctx, "call/consultwidget", object : BusObject.AsyncCallResultListener {
        override fun asyncCallResult(callbackKey: String?, vararg args: Any?) {}
    }, phoneNumber)
}
