/*
 * Converts rpx design units to pixels or dp using the current screen width, and hashes the joined
 * strings of a JSON array with MD5.
 */
package ctrip.android.tour.tangram.helper

import android.content.Context
import ctrip.android.tour.util.CommonUtil
import ctrip.foundation.util.MD5
import org.json.JSONArray

class DimenUtil {
    companion object DimenHelper {
        private val tag = javaClass.simpleName

        /**
         * rpx转为px
         * @return px
         */
        fun rpxToPx(context: Context?, rpx: Int?): Float {
            // rpx is taken as a share of a 750-unit width, and a null rpx counts as 0. For
            // example, 375 rpx with a screen width of 1080 gives 375 / 750 * 1080 = 540.
            return (rpx ?: 0).toFloat() / 750F * CommonUtil.getScreenWidth(context)
        }

        /**
         * rpx转为dp
         * @return dp
         */
        fun rpxToDp(context: Context?, rpx: Int?): Float {
            return pxToDp(context, (rpx ?: 0).toFloat() / 750F * CommonUtil.getScreenWidth(context))
        }

        private fun pxToDp(context: Context?, pxValue: Float): Float {
            val scale: Float = context?.resources?.displayMetrics?.density ?: 0f
            return pxValue / scale
        }
        fun md5Of(jsonArray: JSONArray?): String {
            var digest = ""
            jsonArray?.let { array ->
                if (array.length() > 0) {
                    repeat(array.length()) {
                        // Elements are joined with no separator before hashing, so ["ab","c"] and
                        // ["a","bc"] produce the same digest.
                        digest += array.getString(it)
                    }
                }
            }
            return MD5.hex(digest)
        }

    }
}
