/*
 * Renders one destination unit as a RecyclerView row, either as a horizontally scrolling list or
 * as a grid, depending on whether the constructor's type equals ErrorCodes.instance.code10006. The
 * constructor and setDestUnit fill a selection list with one true flag per destination, and that
 * same list instance is handed to the child adapter. getItemViewType records the unit's position,
 * onCreateViewHolder inflates the layout matching viewType, and onBindViewHolder fills the holder.
 * Binding happens only once, because the constructor sets isNeedsBind to true and the first bind
 * clears it. The sliding variant also creates a live player view and passes it, with the position
 * and selection flags, to DestinationAdapter.
 */
package ctrip.android.tour.aroundTravel.delegate

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.livestream.destination.foundation.player.CTLiveSimplePlayerView
import ctrip.android.tour.R
import ctrip.android.tour.aroundTravel.adapter.DestinationAdapter
import ctrip.android.tour.aroundTravel.model.ErrorCodes
import ctrip.android.tour.aroundTravel.utils.AroundTravelUtil
import ctrip.android.tour.business.component.MyGridView
import ctrip.android.tour.vacationhome.PlayerController
import ctrip.android.tour.vacationhome.adapter.DestConcernAdapter
import ctrip.android.tour.vacationhome.component.SlidingConflictLinearLayout
import ctrip.android.tour.vacationhome.component.SlidingConflictRecyclerView
import ctrip.android.tour.vacationhome.model.DestInfo
import ctrip.android.tour.vacationhome.model.DestUnitInfo

class DestUnitAdapter(context: Context?, type: Int, listener: PlayerController?,
                      unitInfo: DestUnitInfo?, visibleRect: Rect?, source: String?) : AdapterDelegate(){

    private var context: Context? = null
    private var listener: PlayerController? = null
    private var unitInfo: DestUnitInfo? = null
    private var visibleRect: Rect? = null
    private var source: String? = null
    private var inflater: LayoutInflater? = null
    /**
     * Holds one flag per destination, all true at start; child adapters receive this exact list,
     * so replacing it later does not affect adapters already built.
     */
    private var selected: ArrayList<Boolean>? = null
    /**
     * Stays -1 until getItemViewType runs; the sliding bind passes it to DestinationAdapter.
     */
    private var position = -1
    private var playerView: CTLiveSimplePlayerView? = null
    /**
     * Set during the sliding bind to the first destination, or null when there is none.
     */
    private var selectedDest: DestInfo? = null
    /**
     * True only while a bound grid unit has at least one destination.
     */
    private var hasContent: Boolean = false

    init {
        this.context = context
        this.listener = listener
        this.unitInfo = unitInfo
        this.visibleRect = visibleRect
        this.source = source
        inflater = LayoutInflater.from(context)
        viewType = type
        selected = ArrayList()
        if (unitInfo?.dests != null) {
            // An empty or null dests list leaves the list empty, because the range collapses to 0
            // until 0.
            for (i in 0 until unitInfo?.dests?.size ?: 0) {
                selected?.add(true)
            }
        }
        isNeedsBind = true
    }

    /**
     * This replaces the unit and rebuilds the flags but leaves isNeedsBind unchanged, so a holder
     * that has already been bound is not refreshed by this call alone.
     */
    fun setDestUnit(unit: DestUnitInfo?) {
        unitInfo = unit
        selected = ArrayList()
        if (unitInfo?.dests != null) {
            for (i in 0 until unitInfo?.dests?.size ?: 0) {
                selected?.add(true)
            }
        }
    }

    // each unit gets its own view type, derived from its adapter position
    override fun getItemViewType(pos: Int): Int {
        // The position is stored relative to the adjusted count. For example, with pos 5 and an
        // adjusted count of 2, position becomes 3.
        position = pos - AroundTravelUtil.getAdjustedCount()
        return if (viewType == ErrorCodes.instance.code10006) {
            // The raw pos is used here, not the adjusted one, so pos 3 yields DEST_SLIDING_TYPE +
            // 30.
            ctrip.android.tour.vacationhome.model.VacationHomeViewTypes.DEST_SLIDING_TYPE + pos * 10
        } else {
            ctrip.android.tour.vacationhome.model.VacationHomeViewTypes.DEST_GRID_TYPE + pos * 10
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder? {
        // onCreateViewHolder receives no position, so the layout choice depends only on the
        // viewType set in the constructor.
        return if (viewType == ErrorCodes.instance.code10006) {
            SlidingViewHolder(inflater?.inflate(R.layout.atom_around_traval_dest_sliding_layout, parent, false))
        } else {
            GridViewHolder(inflater?.inflate(R.layout.atom_around_traval_dest_gridview_layout, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?) {
        // Only the first bind does any work; later binds of a recycled holder leave its views as
        // they are.
        if (isNeedsBind) {
            isNeedsBind = false
            if (holder is SlidingViewHolder) {
                bindSlidingHolder(holder)
            } else if (holder is GridViewHolder) {
                bindGridHolder(holder)
            }
        }
    }

    private fun bindGridHolder(holder: GridViewHolder?) {
        if (holder != null) {
            // When there is no unit, the whole grid row is hidden and nothing more is bound.
            if (unitInfo == null) {
                hasContent = false
                holder.layout?.visibility = View.GONE
                return
            } else {
                hasContent = true
                holder.layout?.visibility = View.VISIBLE
            }
            try {
                if (unitInfo?.title != null) {
                    holder.titleView?.visibility = View.VISIBLE
                    holder.titleView?.text = unitInfo?.title
                } else {
                    holder.titleView?.visibility = View.GONE
                }

                // A null dests list counts as 0, which hides the row the same way an empty list
                // does.
                val count = unitInfo?.dests?.size ?: 0
                if (count > 0) {
                    holder.layout?.visibility = View.VISIBLE
                    hasContent = true
                    // The adapter receives the shared selection flags, so both use the same list.
                    val adapter = DestConcernAdapter(context, unitInfo?.dests, visibleRect, selected)
                    holder.gridView?.adapter = adapter
                } else {
                    hasContent = false
                    holder.layout?.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun bindSlidingHolder(holder: SlidingViewHolder?) {
        if (holder != null) {
            if (unitInfo == null) {
                holder.layout?.visibility = View.GONE
                return
            } else {
                holder.layout?.visibility = View.VISIBLE
            }
            // A fresh player view is created on each sliding bind when a context exists; without a
            // context, playerView keeps its previous value, which starts as null.
            context?.let { playerView = CTLiveSimplePlayerView(it) }
            selectedDest = unitInfo?.dests?.getOrNull(0)
            try {
                if (unitInfo?.title != null) {
                    holder.titleView?.visibility = View.VISIBLE
                    holder.titleView?.text = unitInfo?.title
                } else {
                    holder.titleView?.visibility = View.GONE
                }
                // A null dests list is not equal to 0, so it takes the else branch and reaches
                // DestinationAdapter as a null list.
                if (unitInfo?.dests?.size == 0) {
                    holder.recyclerView?.visibility = View.GONE
                    holder.divider?.visibility = View.GONE
                    val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    // LayoutParams heights are in pixels, so the title is fixed at 68 px and its
                    // text sits at the bottom when there are no destinations.
                    lp.height = 68
                    holder.titleView?.layoutParams = lp
                    holder.titleView?.gravity = Gravity.BOTTOM
                } else {
                    holder.recyclerView?.visibility = View.VISIBLE
                    holder.divider?.visibility = View.VISIBLE
                    val lm = LinearLayoutManager(context)
                    lm.orientation = LinearLayoutManager.HORIZONTAL
                    holder.recyclerView?.layoutManager = lm
                    val adapter = DestinationAdapter(context, playerView, visibleRect, selected, position, unitInfo?.title, source)
                    adapter.setDestList(unitInfo?.dests)
                    holder.recyclerView?.adapter = adapter
                    // A new ScrollListener is added each time this branch runs.
                    holder.recyclerView?.addOnScrollListener(ScrollListener())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Each view is looked up by id and is null when the inflated layout lacks that id.
     */
    inner class SlidingViewHolder(view: View?) : RecyclerView.ViewHolder(view) {
        private val rootView: View? = view
        val layout: SlidingConflictLinearLayout? = view?.findViewById<SlidingConflictLinearLayout>(R.id.dest_unit)
        val titleView: TextView? = view?.findViewById<TextView>(R.id.dest_title)
        val recyclerView: SlidingConflictRecyclerView? = view?.findViewById<SlidingConflictRecyclerView>(R.id.dest_recycler)
        val divider: View? = view?.findViewById<View>(R.id.dest_devide)
    }

    private inner class GridViewHolder(view: View?) : RecyclerView.ViewHolder(view) {
        val layout: LinearLayout? = view?.findViewById<LinearLayout>(R.id.grid_dest_unit)
        val titleView: TextView? = view?.findViewById<TextView>(R.id.grid_dest_title)
        val gridView: MyGridView? = view?.findViewById<MyGridView>(R.id.dest_grid)
    }

    /**
     * Both overrides only call through to RecyclerView.OnScrollListener, so this listener adds no
     * behaviour of its own.
     */
    class ScrollListener internal constructor() : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
        }
    }
}
