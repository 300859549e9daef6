/*
 * Shows one RecyclerView row that holds a horizontal list of ranking topics. The first bind with a
 * non-empty list attaches a horizontal LinearLayoutManager and a TopicRankingAdapter, then clears
 * needsBind so later binds change nothing.
 */
package ctrip.android.tour.aroundTravel.delegate

import ctrip.android.tour.R
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ctrip.android.tour.aroundTravel.adapter.TopicRankingAdapter
import ctrip.android.tour.aroundTravel.model.ErrorCodes
import ctrip.android.tour.aroundTravel.model.TopicRankingInfo
import ctrip.android.tour.vacationhome.component.SlidingConflictRecyclerView

/**
 * @Desc 榜单专题
 */
class TopicRankingDelegate (private val context: Context?,advertList: List<TopicRankingInfo>?) : AdapterDelegate(){

    /**
     * Replaced in init by advertList, which may be null.
     */
    private var topicList:List<TopicRankingInfo>? = ArrayList()
    private var inflater: LayoutInflater? = null

    init {
        // With a null context inflater stays null, and TopicViewHolder's view!! then throws in
        // onCreateViewHolder.
        if (context != null) {
            inflater = LayoutInflater.from(context)
        }
        this.viewType = ErrorCodes.instance.code10015
        topicList = advertList
        this.needsBind = true
    }

    override fun getItemViewType(position: Int): Int {
        return ErrorCodes.instance.code10015
    }

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        return TopicViewHolder(inflater?.inflate(R.layout.tour_topic_ranking_delegate_item,group,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        (holder as? TopicRankingDelegate.TopicViewHolder)?.apply {
            // A null list counts as -1 and fails the check, and needsBind stays true, so setup
            // runs only once the list is non-empty.
            if(topicList?.size?:-1>0 && needsBind){
                needsBind = false

                val linearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                recyclerView?.layoutManager = linearLayoutManager

                val adapter = TopicRankingAdapter(context,topicList as MutableList<TopicRankingInfo>?)
                recyclerView?.adapter = adapter
            }
        }
    }

    /**
     * view!! throws on a null view; a missing id or a different view type leaves recyclerView
     * null, and binding then skips it.
     */
    private inner class TopicViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        // 专题
        val recyclerView = view?.findViewById(R.id.topic_ranking_recyclerview) as? SlidingConflictRecyclerView
    }
}
