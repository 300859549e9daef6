package ctrip.android.tour.vacationDetailNew.delegate

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import ctrip.android.tour.business.TourBaseActivity

/**
 * Base class for section delegates bound to a parent view
 */
abstract class BaseDelegate<T>(
    protected val context: Context?,
    protected val activity: TourBaseActivity?,
    protected val parentView: View?
) {
    protected val typeface: Typeface?

    init {
        // Loaded from assets once for each delegate instance, in init, before any subclass body
        // runs.
        typeface = Typeface.createFromAsset(context?.assets, "fonts/ct_font_tour.ttf")
    }

    /**
     * The parent view's visibility, as a property (GONE while there is no parent view).
     */
    protected var parentVisibility: Int
        @JvmName("readParentVisibility") get() = parentView?.visibility ?: View.GONE
        @JvmName("writeParentVisibility") set(value) {
            parentView?.visibility = value
        }

    /**
     * Set the visibility of the parent view
     */
    protected fun setParentVisibility(visibility: Int) {
        parentView?.visibility = visibility
    }

    /**
     * Set margins for the parent view
     */
    protected fun setMargins(leftMargin: Int, topMargin: Int, rightMargin: Int, bottomMargin: Int) {
        // Margins are in pixels and are applied only when the parent view's params are
        // MarginLayoutParams.
        val params = parentView?.layoutParams as? android.view.ViewGroup.MarginLayoutParams
        params?.leftMargin = leftMargin
        params?.topMargin = topMargin
        params?.rightMargin = rightMargin
        params?.bottomMargin = bottomMargin
        // Reassigning layoutParams makes the view request a new layout so the margins take effect.
        params?.let { parentView?.layoutParams = it }
    }

    /**
     * Show the parent view's container if it's not visible
     */
    protected fun showParent() {
        (parentView?.parent as? android.view.ViewGroup)?.let { parent ->
            if (parent.visibility != android.view.View.VISIBLE) {
                parent.visibility = android.view.View.VISIBLE
            }
        }
    }

    // Hooks the sections override: the view lookup (under whichever name the section uses) and
    // the binding of its data. A section overrides only the ones it has.
    open fun initViews() {}

    open fun findViews() {}

    open fun bindViews() {}

    open fun bind(data: T?, refresh: Boolean) {}

    open fun bindData(data: T?, refresh: Boolean) {}

    open fun bindBrandData(data: T?, refresh: Boolean) {}

    open fun updateInfo(info: T?, refresh: Boolean) {}

    open fun bindTimingInfo(data: T?, refresh: Boolean) {}
}
