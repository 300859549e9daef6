/*
 * Supplies one RecyclerView row for a destination unit, drawn either as a horizontally scrolling
 * cluster with inline video or as a grid of destinations, depending on the view holder type given
 * at construction. The host calls getItemViewType first, which records the row position, and then
 * onCreateViewHolder and onBindViewHolder. Binding runs only while needsBind is true and then
 * clears it, so a row is filled once. unitInfo, visibleRect and the itemVisible flag list are
 * handed to the child adapters, which all receive the same list. Playback goes through the
 * PlayerController, and this class decides when to start or release it.
 */
package ctrip.android.tour.vacationhome.delegate

import ctrip.android.tour.R
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.livestream.destination.foundation.player.CTLiveSimplePlayerView
import ctrip.android.livestream.destination.foundation.player.util.CTLiveSimplePlayerUtil
import ctrip.android.tour.business.component.MyGridView
import ctrip.android.tour.util.log.CTTourLogUtil
import ctrip.android.tour.vacationhome.PlayerController
import ctrip.android.tour.vacationhome.adapter.DestAdapter
import ctrip.android.tour.vacationhome.adapter.DestConcernSimpleAdapter
import ctrip.android.tour.vacationhome.component.SlidingConflictLinearLayout
import ctrip.android.tour.vacationhome.component.SlidingConflictRecyclerView
import ctrip.android.tour.vacationhome.model.DestInfo
import ctrip.android.tour.vacationhome.model.DestUnitInfo
import ctrip.android.tour.vacationhome.model.VacationHomeViewHolderType
import ctrip.android.tour.vacationhome.model.VacationHomeViewTypes

class DestUnitDelegate: AdapterDelegate{
    private var unitKey: String? = null
    /**
     * Assigning a unit rebuilds itemVisible with one true entry per destination, so three dests
     * give [true, true, true]; a null unit or null dests leave it empty.
     */
    var unitInfo: DestUnitInfo? = null
        set(value) {
            field = value
            itemVisible = ArrayList<Boolean>()
            value?.dests?.indices?.forEach {
                itemVisible?.add(true)
            }
        }
    private var context: Context? = null
    private var visibleRect: Rect? = null
    /**
     * Callers can read it, but only the constructors set it.
     */
    var videoCallback: PlayerController? = null
        private set
    /**
     * Set by getItemViewType and later used, minus positionOffset, as the index passed to
     * DestAdapter; it stays -1 if binding happens before any getItemViewType call.
     */
    private var position: Int = -1
    private var inflater: LayoutInflater? = null
    /**
     * One flag per destination; this same list object is passed to DestConcernSimpleAdapter or
     * DestAdapter.
     */
    private var itemVisible: ArrayList<Boolean>? = null
    private var positionOffset = 6
    private var playerView: CTLiveSimplePlayerView? = null
    private var currentDest: DestInfo? = null
    private var hasDests: Boolean = false

    /**
     * Full constructor: it takes the unit up front and marks the row for binding.
     */
    constructor(context: Context?, viewHolderType: VacationHomeViewHolderType?, videoCallback: PlayerController?,
                unitInfo: DestUnitInfo?, visibleRect:Rect?, positionOffset: Int, unitKey: String?) {
        this.context = context
        this.videoCallback = videoCallback
        this.unitInfo = unitInfo
        this.positionOffset = positionOffset
        this.unitKey = unitKey
        this.visibleRect = visibleRect
        this.inflater = LayoutInflater.from(context)
        this.viewType = viewHolderType
        this.itemVisible = ArrayList<Boolean>()
        unitInfo?.dests?.indices?.forEach {
            itemVisible?.add(true)
        }
        needsBind = true
    }

    /**
     * Lighter constructor with no unit or key; unitInfo is still null at this point, so
     * itemVisible starts empty until unitInfo is assigned, and needsBind is not touched here.
     */
    constructor(context: Context?, viewHolderType: VacationHomeViewHolderType?, visibleRect:Rect?,
                videoCallback: PlayerController?, positionOffset: Int){
        this.context = context
        this.visibleRect = visibleRect
        this.videoCallback = videoCallback
        this.positionOffset = positionOffset
        this.inflater = LayoutInflater.from(context)
        this.viewType = viewHolderType
        this.itemVisible = ArrayList<Boolean>()
        unitInfo?.dests?.indices?.forEach {
            itemVisible?.add(true)
        }
    }


    override fun getItemViewType(position: Int): Int{
        this.position = position
        // Folds the position into the type so each row gets its own view type: position 3 gives
        // DEST_CLUSTER + 30 for a cluster, and DEST_GRID + 30 otherwise.
        return if(viewType == VacationHomeViewHolderType.DestCluster) VacationHomeViewTypes.DEST_CLUSTER + position*10 else VacationHomeViewTypes.DEST_GRID + position * 10
    }

    /**
     * Only bindGridHolder updates hasDests; it becomes true once a non-null unit with at least one
     * destination has been bound as a grid.
     */
    fun isShowing():Boolean{
        return hasDests
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder{
        return if(viewType == VacationHomeViewHolderType.DestCluster) DestClusterViewHolder(inflater?.inflate(R.layout.tour_fragment_vacationhome_module_dest_cluster,parent,false)) else
            DestGridViewHolder(inflater?.inflate(R.layout.tour_fragment_vacationhome_module_dest_concern, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?){
        // Binds at most once per needsBind flag; a rebind of the same holder is skipped until
        // needsBind is set true again.
        if(needsBind == true) {
            needsBind = false
            when (holder) {
                is DestClusterViewHolder -> bindClusterHolder(holder)
                is DestGridViewHolder -> bindGridHolder(holder)
            }
        }
    }

    private fun bindGridHolder(holder: DestGridViewHolder) {

        if(unitInfo == null){
            hasDests = false
            holder?.layout?.visibility = View.GONE
        }else{
            hasDests = true
            holder?.layout?.visibility = View.VISIBLE
            try {
                if(unitInfo?.title != null){
                    holder?.titleView?.visibility = View.VISIBLE
                    holder?.titleView?.text = unitInfo?.title
                }else{
                    holder?.titleView?.visibility = View.GONE
                }

                // With a non-empty list, shows the grid and returns early; a null or empty list
                // falls through and hides the whole row.
                if (unitInfo?.dests != null && (unitInfo?.dests?.size?:0 > 0)) {
                    holder?.layout?.visibility = View.VISIBLE
                    hasDests = true
                    holder?.gridView?.setAdapter(DestConcernSimpleAdapter(context, unitInfo?.dests, visibleRect, itemVisible))
                    return
                }
                hasDests = false
                holder?.layout?.visibility = View.GONE
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }



    private fun bindClusterHolder(holder: DestClusterViewHolder) {
        if(unitInfo == null){
            holder?.layout?.visibility = View.GONE
        }else{
            holder?.layout?.visibility = View.VISIBLE
            // A new player view is created on each cluster bind and handed to DestAdapter;
            // playCurrentVideo and the scroll listener both use this instance.
            context?.let {
                playerView = CTLiveSimplePlayerView(it)
            }
            // The first destination, or null for an empty or null list; playCurrentVideo plays
            // this one.
            currentDest = unitInfo?.dests?.getOrNull(0)

            try {
                if(unitInfo?.title != null){
                    holder?.titleView?.visibility = View.VISIBLE
                    holder?.titleView?.text = unitInfo?.title
                }else{
                    holder?.titleView?.visibility = View.GONE
                }

                if (unitInfo?.dests != null) {
                    holder?.recyclerView?.visibility = View.VISIBLE
                    var linearLayoutManager = LinearLayoutManager(context)
                    linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    holder?.recyclerView?.layoutManager = linearLayoutManager
                    // The index argument is the row position less positionOffset, so position 8
                    // with offset 6 gives 2.
                    val destAdapter = DestAdapter(context, playerView, visibleRect, itemVisible, position - positionOffset, unitInfo?.title, unitKey)
                    destAdapter.destinations = unitInfo?.dests
                    holder?.recyclerView?.adapter = destAdapter
                    // Plays the first destination's video once scrolling stops at the start; releases it when scrolled away
                    holder?.recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener(){
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                        }

                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            try {
                                val childCount = recyclerView?.childCount?:0
                                // When scrolling settles with no video running, plays only if the
                                // first attached child is adapter item 0, then stops here.
                                if (newState == RecyclerView.SCROLL_STATE_IDLE && childCount > 0 && videoCallback?.isRunning() == false) {
                                    val firstVisibleItemPosition = recyclerView?.getChildAdapterPosition(recyclerView?.getChildAt(0)!!)?:-1
                                    if(firstVisibleItemPosition == 0) {
                                        playVideoOf(playerView, unitInfo?.dests?.getOrNull(firstVisibleItemPosition))
                                    }
                                    return
                                }

                                // A running video is released once the first attached child is no
                                // longer item 0, for example after scrolling until item 2 leads.
                                if(videoCallback?.isRunning() == true && childCount > 0){
                                    val firstVisibleItemPosition = recyclerView?.getChildAdapterPosition(recyclerView?.getChildAt(0)!!)?:-1
                                    if (firstVisibleItemPosition != 0){
                                        releaseVideo()
                                    }
                                }

                            }catch (e:Exception){
                            }
                        }

                    })
                }else{
                    holder?.recyclerView?.visibility = View.GONE
                }

            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Plays the unit's first destination on the player created at cluster bind; nothing happens
     * before that bind because playerView is still null.
     */
    fun playCurrentVideo(){
        playVideoOf(playerView, currentDest)
    }

    private fun playVideoOf(player: CTLiveSimplePlayerView?, dest: DestInfo?){
        // Plays only when there is a player and a destination, videoId and videoType are both
        // positive, and CTLiveSimplePlayerUtil.isWifi reports true; otherwise it skips silently.
        if(player != null && dest != null && dest.videoId > 0 && dest.videoType > 0 && CTLiveSimplePlayerUtil.isWifi(context)){
            videoCallback?.play(player, dest.imgUrl, dest.videoId, dest.videoType)
        }
    }

    fun releaseVideo(){
        // Logs first, then forwards to the PlayerController's release.
        CTTourLogUtil.e("nx", "onScrollStateChanged: ...................relaseVideo")
        videoCallback?.release()
    }

    override fun onConfigurationChanged(configuration:Configuration?){
        super.onConfigurationChanged(configuration)
    }

    /**
     * Throws a NullPointerException when given a null view, as happens when inflater is null and
     * inflate is never called.
     */
    private inner class DestClusterViewHolder(item: View?): RecyclerView.ViewHolder(item!!){
        var layout: SlidingConflictLinearLayout? = itemView?.findViewById(R.id.cl_title)
        var titleView: TextView? = itemView?.findViewById(R.id.tv_clutser_title)
        var recyclerView: SlidingConflictRecyclerView? = itemView?.findViewById(R.id.rv_dests)
    }

    private inner class DestGridViewHolder(item: View?): RecyclerView.ViewHolder(item!!){
        var layout: LinearLayout? = itemView?.findViewById(R.id.ll_dests)
        var titleView: TextView? = itemView?.findViewById(R.id.tv_concern_dest_title)
        var gridView: MyGridView? = itemView?.findViewById(R.id.mgv_concern_dests)
    }
}
