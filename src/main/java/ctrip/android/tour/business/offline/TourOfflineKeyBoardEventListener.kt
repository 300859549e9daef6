/*
 * Watches a root view's layout passes to detect the soft keyboard appearing, and reports true
 * through the callback. It reports false when the window detaches. The constructor registers the
 * instance as both a global-layout and a window-attach listener. On each layout pass it compares
 * the root height with the bottom of the visible display frame, and fires true when that gap has
 * grown by more than 100 pixels since the previous pass. unRegister, which detaching also
 * triggers, removes both listeners.
 */
package ctrip.android.tour.business.offline

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import ctrip.android.tour.R
import kotlin.math.abs

class TourOfflineKeyBoardEventListener(
        val rootView: View,
        private val callback: ((Boolean) -> Unit)) :
        ViewTreeObserver.OnGlobalLayoutListener,
        ViewTreeObserver.OnWindowAttachListener {

    companion object {
        const val MIN_KEY_BOARD_HEIGHT = 300
        const val KEY_BOARD_CHANGE_SIZE = 150
    }

    private var lastHeight = 0
    private var lastKeyboardOffset: Int
    private var initialHeight = 0

    init {
        val viewTreeObserver = rootView.viewTreeObserver
        // Registration happens only if the observer is alive. Otherwise this instance never
        // receives layout or detach events.
        if (viewTreeObserver != null && viewTreeObserver.isAlive) {
            viewTreeObserver.addOnGlobalLayoutListener(this)
            viewTreeObserver.addOnWindowAttachListener(this)
        }
        // Starting at -1 means a first gap of 0 gives a difference of 1, so no event fires. A
        // keyboard already open at the first pass, with a gap of, say, 800, fires true at once.
        lastKeyboardOffset = -1
    }

    override fun onGlobalLayout() {
        var changedHeight = 0
        val height = rootView.height
        // Passes before the view has a size are ignored, so lastHeight and initialHeight come from
        // the first measured height.
        if(rootView.height > 0) {
            if (lastHeight == 0) {
                lastHeight = height
                initialHeight = height
            } else if (lastHeight != height) {
                if(abs(lastHeight - height) > MIN_KEY_BOARD_HEIGHT) {
                    changedHeight = lastHeight - height
                    lastHeight = height
                }
            }
            val topAt = rootView.findViewById<View>(R.id.inner_scroll_view)?.top
            val keyBoard = if(changedHeight != 0) abs(initialHeight - height) else changedHeight
            val visibleBounds = Rect()
            rootView.getWindowVisibleDisplayFrame(visibleBounds)
            // For example, a root height of 2000 with a visible bottom at 1200 gives a gap of 800.
            // With a previous gap of 0, the change of 800 is over 100 and growing, so the keyboard
            // counts as shown.
            val heightDiff = rootView.height - visibleBounds.bottom
            if (abs(heightDiff - lastKeyboardOffset)>100) {
                if (heightDiff > lastKeyboardOffset) {
                    //keyboard on
                    notifyKeyboardChanged(true)
                }
            }
            // This is updated on every measured pass, so each comparison is only against the
            // immediately preceding layout.
            lastKeyboardOffset = heightDiff

        }
    }

    private fun notifyKeyboardChanged(show: Boolean) {
        if(show) {
            callback.invoke(true)
        } else if (!show) {
            callback.invoke(false)
        }
    }

    fun unRegister() {
        rootView.viewTreeObserver?.let {
            if (it.isAlive) {
                it.removeOnGlobalLayoutListener(this)
                it.removeOnWindowAttachListener(this)
            }
        }
    }

    /**
     * Detaching removes both listeners and reports the keyboard as hidden.
     */
    override fun onWindowDetached() {
        unRegister()
        callback.invoke(false)
    }

    override fun onWindowAttached() {

    }
}
