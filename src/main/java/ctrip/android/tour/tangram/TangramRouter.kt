/*
 * Starts the Tangram screens from any Context through companion functions. One opens the test
 * activity with no extras; the other opens the page activity with the sale channel id, departure
 * city id and page id attached as extras.
 */
package ctrip.android.tour.tangram

import android.content.Context
import android.content.Intent
import ctrip.android.tour.tangram.test.TangramTestActivity
import ctrip.android.tour.tangram.ui.TangramActivity

class TangramRouter {
    companion object Launcher {

        fun launchTangramTest(context: Context) {
            val intent = Intent(context, TangramTestActivity::class.java)
            context.startActivity(intent)
        }
        fun launchTangramPage(context: Context, saleChannelId: Int, departureCityId: Int, pageId: String) {
            val intent = Intent(context, TangramActivity::class.java)
            // These extra names are the keys the receiving activity must read; both ids go in as
            // Int extras and pageId as a String.
            intent.putExtra("saleChannelId", saleChannelId)
            intent.putExtra("departureCityId", departureCityId)
            intent.putExtra("pageId", pageId)
            context.startActivity(intent)
        }
    }
}
