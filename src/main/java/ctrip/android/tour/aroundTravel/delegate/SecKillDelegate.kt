/*
 * Drives one row of a RecyclerView list that shows a horizontal product strip with a live
 * countdown, built from a JSON string and a product list passed in. Binding sets up the inner list
 * and a single-thread executor, then renderView fills the title, the "more" link and the status
 * text on the UI thread and starts a loop that takes one second off countdown on each pass and
 * calls refresh. refresh formats the remaining seconds through CountdownRunnable. Once the count
 * drops below zero, it stops the loop and requests fresh data, then either renders the row again
 * or asks the AroundTravelDataView to remove it. countdown, running and executor are shared
 * between the UI thread and the loop thread, and release stops the loop.
 */
package ctrip.android.tour.aroundTravel.delegate

import ctrip.android.tour.R
import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import ctrip.android.tour.aroundTravel.adapter.SecKillAdapter
import ctrip.android.tour.aroundTravel.callback.AroundTravelDataView
import ctrip.android.tour.aroundTravel.model.ErrorCodes
import ctrip.android.tour.aroundTravel.model.SecKillProductInfo
import ctrip.android.tour.aroundTravel.request.SecKillSend
import ctrip.android.tour.business.sender.BaseSend
import ctrip.android.tour.util.CommonUtil
import ctrip.android.tour.util.citymanager.CurrentCityManager
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.component.SlidingConflictRecyclerView
import ctrip.android.view.h5.CtripH5Manager
import ctrip.business.ubt.CtripActionLogUtil
import java.util.HashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray

/**
 * countdown is held in seconds, as the reload path divides the server's Timestamp by 1000 before
 * storing it, and it is decremented in place by the loop thread.
 */
class SecKillDelegate(private val activity: Activity?, private val json: String?, secKillProductInfos: List<SecKillProductInfo>, private var countdown: Long, private val aroundView: AroundTravelDataView, private val channel: Int) : AdapterDelegate() {

    /**
     * Hosts the countdown loop; a fresh executor is made on each new setup in onBindViewHolder and
     * dropped by release.
     */
    private var executor: ExecutorService? = null
    private var adapter: SecKillAdapter? = null
    /**
     * Loop condition for the countdown task: cleared by refresh when time runs out and by release,
     * and set again by renderView just before a new loop is queued.
     */
    private var running = true //计时器是否在运行
    private var layoutManager: LinearLayoutManager? = null
    private var inflater: LayoutInflater? = null
    /**
     * The first-screen list; a reload never replaces it, and refresh uses its size to decide
     * whether to render the new data or remove the row.
     */
    val products: List<SecKillProductInfo>? = secKillProductInfos
    private var firstBind = true   // 是否第一次绑定, true是第一次绑定的。
    /**
     * The holder that was last set up, compared by identity so that binding a different holder
     * triggers a new setup.
     */
    private var boundHolder: RecyclerView.ViewHolder? = null

    /**
     * Passing true makes the next onBindViewHolder rebuild the adapter and the executor even for
     * the same holder.
     */
    fun setFirstBind(firstBind: Boolean) {
        this.firstBind = firstBind
    }

    init {
        if (activity != null) {
            inflater = LayoutInflater.from(activity)
        }
        // Matches the value getItemViewType returns, so the owning adapter can route this row type
        // to this delegate.
        viewType = ErrorCodes.instance.code10020
        firstBind = true
    }


    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        // Needs a non-null activity: otherwise inflater stays null, a null view reaches
        // SecKillViewHolder, and its view!! throws.
        return SecKillViewHolder(inflater?.inflate(R.layout.around_travel_sec_kill, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        // Setup runs once per holder, so later binds of the same holder keep the adapter, layout
        // manager and countdown thread already made. A new holder gets its own setup, and the old
        // countdown thread is stopped. setFirstBind(true) lets a caller force a fresh setup on the
        // next bind.
        if (firstBind || holder !== boundHolder) {
            // Cleared before the type check, so a holder of another type still uses up the
            // first-bind flag without any setup.
            firstBind = false
            if (holder is SecKillViewHolder) {
                boundHolder = holder
                layoutManager = LinearLayoutManager(activity)
                layoutManager?.orientation = LinearLayoutManager.HORIZONTAL
                holder.productList?.layoutManager = layoutManager

                adapter = SecKillAdapter(activity, products, json)
                holder.productList?.adapter = adapter

                // shutdownNow interrupts the old loop thread; its Thread.sleep then throws, the
                // catch below ends the loop, and the old holder stops receiving updates.
                executor?.shutdownNow()
                executor = Executors.newSingleThreadExecutor()
                renderView(holder, json)
            }
        }
    }

    /**
     * Called from onBindViewHolder with the constructor JSON and from the reload callback with the
     * new entry's JSON, so every label is re-read from whichever JSON it gets.
     */
    private fun renderView(holder: SecKillViewHolder?, jsonStr: String?) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                // Jumps back to the first item and redraws, so data swapped in by a reload shows
                // from the start.
                layoutManager?.scrollToPosition(0)
                adapter?.notifyDataSetChanged()
                var title = CommonUtil.getJsonStr(jsonStr, "TabName")
                if (title.isNullOrEmpty()) {
                    title = "周边秒杀"
                }
                //标题
                holder?.titleText?.text = title
                //  “更多”
                val moreUrl = CommonUtil.getJsonStr(jsonStr, "MoreUrl")
                // The "more" entry and the swipe-to-open behaviour exist only when MoreUrl is
                // non-empty; otherwise the layout is hidden in the else branch.
                if (!moreUrl.isNullOrEmpty()) {
                    //「更多」曝光 ubt
                    val expoData = HashMap<String, Any?>()
                    expoData["departcityid"] = CurrentCityManager.getDepartureCityId()
                    val expoLog = HashMap<String, Any?>()
                    expoLog["data"] = expoData
                    CtripActionLogUtil.logTrace("jid_home_spike_more_expo", expoLog)
                    holder?.moreLayout?.visibility = View.VISIBLE
                    holder?.moreLayout?.setTag(2131755111, "jid-10320662802-spike-more-" + CurrentCityManager.getDepartureCityId())
                    holder?.moreLayout?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            CtripH5Manager.openUrl(activity, moreUrl, null)
                        }

                    })
                    //设置recycleview 监听
                    holder?.productList?.setMoveRecycleView(object : SlidingConflictRecyclerView.MoveRecycleViewImpl {
                        // Opens the link only when the strip is already at its right end and the
                        // drag distance is below -150: -200 opens the page and -100 does not.
                        // Every qualifying callback logs and opens again.
                        override fun onLeftMove(distance: Float) {
                            val atEnd = isAtEnd(holder?.productList)
                            CTTourLogUtil.w("distance----->", "$distance    $atEnd")
                            if (atEnd && distance < -150) {
                                //左滑露出「更多」时的埋点
                                val slideData = HashMap<String, Any?>()
                                slideData["departcityid"] = CurrentCityManager.getDepartureCityId()
                                slideData["geo_cityid"] = CurrentCityManager.getLocationCityId()
                                val slideLog = HashMap<String, Any?>()
                                slideLog["data"] = slideData
                                CtripActionLogUtil.logTrace("jid_home_spike_product_leftslide", slideLog)
                                if (moreUrl.length > 0) {
                                    CtripH5Manager.openUrl(activity, moreUrl, null)
                                }
                            }

                        }
                    })
                } else {
                    holder?.moreLayout?.visibility = View.GONE
                }

                // Type 1 labels the countdown as time until the end, Type 2 as time until the
                // start, and any other value leaves the label blank.
                val type = CommonUtil.getJsonInt(jsonStr, "Type")
                if (type == 1) {
                    holder?.statusText?.text = "距结束"
                } else if (type == 2) {
                    holder?.statusText?.text = "距开始"
                } else {
                    holder?.statusText?.text = ""
                }

                //倒计时
                if (countdown > 0) {
                    holder?.countdownLayout?.visibility = View.VISIBLE
                    holder?.statusText?.visibility = View.VISIBLE
                    refresh(holder)
                    running = true
                    executor?.execute(object : Runnable {
                        override fun run() {
                            try {
                                // The count is decremented before the sleep. With countdown 2 the
                                // screen shows 2, then 1, then 0 (00:00:00). On the next pass the
                                // value is -1, and refresh resets it, clears running and fires the
                                // reload, so the loop exits on its next check.
                                while (running) {
                                    countdown--
                                    //sleep 1秒
                                    Thread.sleep(1000)
                                    refresh(holder)
                                }
                            } catch (e: Exception) {
                                // Also the exit path when the executor is shut down, since the
                                // interrupt surfaces as an InterruptedException from sleep.
                                e.printStackTrace()
                            }
                        }
                    })
                } else {
                    holder?.statusText?.visibility = View.GONE
                    holder?.countdownLayout?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 判断是否滑动到最后了
     */
    fun isAtEnd(recyclerView: RecyclerView?): Boolean {
        if (recyclerView != null) {
            val n = recyclerView.computeHorizontalScrollExtent() +
                    recyclerView.computeHorizontalScrollOffset() >=
                    recyclerView.computeHorizontalScrollRange()
            return n
        }
        return false
    }


    /**
     * Runs on the UI thread from renderView and on the loop thread from the countdown task.
     */
    fun refresh(holder: SecKillViewHolder?) {
        if (countdown < 0) {
            countdown = 0
            // The running check limits each expiry to one reload request, and no request is sent
            // after release has cleared the flag.
            if (running) {
                running = false
                SecKillSend(channel).send(object : BaseSend.CallBackObject {
                    override fun CallbackFunction(isSuccess: Boolean, data: Any) {
                        if (isSuccess) {
                            val data = data.toString()
                            val secKillPlace = CommonUtil.getJsonStr(data, "SecKillPlace")
                            // An empty value or a literal empty JSON array is treated as having no
                            // data.
                            if (!secKillPlace.isNullOrEmpty() && secKillPlace != "[]") {
                                try {
                                    val array = JSONArray(secKillPlace)
                                    if (array.length() > 0) {
                                        // Only the first entry of SecKillPlace is used, both for
                                        // its products and for its Timestamp.
                                        val jsonObject = array.getJSONObject(0)
                                        val jsonStr = jsonObject.toString()

                                        val product = CommonUtil.getJsonStr(jsonStr, "Products")
                                        // Timestamp is in milliseconds: 3600000 becomes a
                                        // countdown of 3600 seconds. It is stored before the
                                        // product check, so it changes even when the row is then
                                        // removed.
                                        countdown = CommonUtil.getJsonLong(jsonStr, "Timestamp") / 1000
                                        if (!product.isNullOrEmpty() && product != "[]") {
                                            val result = JSON.parseArray(product, SecKillProductInfo::class.java)

                                            // Every path other than this successful re-render,
                                            // including request failure, empty data and parse
                                            // errors, ends by asking the AroundTravelDataView to
                                            // remove the row.
                                            if ((products?.size ?: 0) > 0) {
                                                //在首屏数据返回过秒杀
                                                adapter?.extraJson = jsonStr
                                                adapter?.productInfos = result
                                                // Queued on the same executor, so any new loop
                                                // starts after the old task has returned.
                                                renderView(holder, jsonStr)

                                            } else {
                                                //首屏数据无秒杀
                                                aroundView.removeSecondKillView()
                                            }

                                        } else {
                                            aroundView.removeSecondKillView()
                                        }

                                    } else {
                                        aroundView.removeSecondKillView()
                                    }

                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    aroundView.removeSecondKillView()
                                }
                            } else {
                                aroundView.removeSecondKillView()
                            }

                        } else {
                            aroundView.removeSecondKillView()
                        }
                    }
                })
            }
        } else {
            // Splits the seconds into parts: 90061 gives day 1, hour 25-24=1, minute
            // 1501-1440-60=1 and second 90061-86400-3600-60=1.
            val day = countdown / (3600 * 24)
            val hour = countdown / 3600 - day * 24
            val minute = countdown / 60 - day * 24 * 60 - hour * 60
            val second = countdown - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60

            // The text views must be changed on the UI thread, and refresh is usually called from
            // the loop thread.
            activity?.runOnUiThread(CountdownRunnable(day, holder, hour, minute, second))
        }

    }

    /**
     * Stops the loop both through the flag and through an interrupt. With executor null, a later
     * renderView queues no task until a new setup creates an executor again.
     */
    fun release() {
        running = false
        executor?.shutdown()
        executor?.shutdownNow()
        executor = null
    }


    override fun getItemViewType(position: Int): Int {
        return ErrorCodes.instance.code10020
    }

    /**
     * A plain nested class that captures the already-split values, so later changes to countdown
     * do not affect the text it writes.
     */
    class CountdownRunnable(private val day: Long, private val holder: SecKillViewHolder?, private val hour: Long, private val minute: Long, private val second: Long) : Runnable {
        override fun run() {
            // Days are shown only when positive; hours, minutes and seconds are zero-padded to two
            // digits, so hour 5 shows "05" and 12 shows "12".
            if (day > 0)
                holder?.dayText?.text = day.toString() + "天"
            else
                holder?.dayText?.text = ""
            if (hour < 10) {
                holder?.hourText?.text = "0" + hour
            } else {
                holder?.hourText?.text = "" + hour
            }

            if (minute < 10) {
                holder?.minuteText?.text = "0" + minute
            } else {
                holder?.minuteText?.text = "" + minute
            }


            if (second < 10) {
                holder?.secondText?.text = "0" + second
            } else {
                holder?.secondText?.text = "" + second
            }
        }

    }

    /**
     * A null view throws at view!!. Each field is null when its id is missing or its view has a
     * different type, and all callers reach the fields through safe calls.
     */
    inner class SecKillViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        val moreLayout = view?.findViewById(R.id.around_sec_kill_more_layout) as? LinearLayout
        val productList = view?.findViewById(R.id.around_sec_kill_product_list) as? SlidingConflictRecyclerView
        val countdownLayout = view?.findViewById(R.id.around_sec_kill_countdown_layout) as? LinearLayout
        val dayText = view?.findViewById(R.id.around_sec_kill_countdown_day) as? TextView
        val hourText = view?.findViewById(R.id.around_sec_kill_countdown_hour) as? TextView
        val minuteText = view?.findViewById(R.id.around_sec_kill_countdown_minute) as? TextView
        val secondText = view?.findViewById(R.id.around_sec_kill_countdown_second) as? TextView
        val statusText = view?.findViewById(R.id.around_sec_kill_status) as? TextView
        val titleText = view?.findViewById(R.id.around_sec_kill_title) as? TextView
    }
}
