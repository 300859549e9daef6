/*
 * An icon-and-name version of the three-slot tag row: each shown TagDto sets a name limited to two
 * lines and loads its imageUrl into the slot's icon through CTTourImageLoader. onFinishInflate
 * binds every view by its own distinct id. It must finish before refreshTagGroup has any effect,
 * because the fields stay null until then. refreshTagGroup shows slot 1, then toggles slots 2 and
 * 3 and their dividers according to the list size.
 */
package ctrip.android.tour.business.component

import ctrip.android.tour.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ctrip.android.tour.util.image.CTTourImageLoader

class CompetitivenessTagGroupB @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * This map lives in the companion object, so one HashMap is shared by every instance of
         * this view.
         */
        val measureCache = HashMap<String, Int>()
    }

    private var group1Layout: LinearLayout? = null
    private var group2Layout: LinearLayout? = null
    private var group3Layout: LinearLayout? = null

    private var group1Name: TextView? = null
    private var group2Name: TextView? = null
    private var group3Name: TextView? = null

    private var group1Icon: ImageView? = null
    private var group2Icon: ImageView? = null
    private var group3Icon: ImageView? = null

    private var divider1: View? = null
    private var divider2: View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        group1Layout = findViewById<LinearLayout>(R.id.group1_icon_layout)
        group1Name = findViewById<TextView>(R.id.group1_name)
        group1Icon = findViewById<ImageView>(R.id.group1_icon)
        divider1 = findViewById<View>(R.id.divider1)

        group2Layout = findViewById<LinearLayout>(R.id.group2_icon_layout)
        group2Name = findViewById<TextView>(R.id.group2_name)
        group2Icon = findViewById<ImageView>(R.id.group2_icon)
        divider2 = findViewById<View>(R.id.divider2)

        group3Layout = findViewById<LinearLayout>(R.id.group3_icon_layout)
        group3Name = findViewById<TextView>(R.id.group3_name)
        group3Icon = findViewById<ImageView>(R.id.group3_icon)
    }

    fun refreshTagGroup(competitivenessTags: List<TagDto>?) {
        // maxLines is set before the empty check, so it applies even when the list is null or
        // empty and nothing else changes.
        group1Name?.maxLines = 2
        group2Name?.maxLines = 2
        group3Name?.maxLines = 2
        if (competitivenessTags.isNullOrEmpty()) {
            return
        }
        val size = competitivenessTags.size
        group1Layout?.visibility = VISIBLE
        group1Name?.text = competitivenessTags[0].name
        CTTourImageLoader.displayImage(competitivenessTags[0].imageUrl, group1Icon)
        if (size > 1) {
            divider1?.visibility = VISIBLE
            group2Layout?.visibility = VISIBLE
            group2Name?.text = competitivenessTags[1].name
            CTTourImageLoader.displayImage(competitivenessTags[1].imageUrl, group2Icon)
        } else {
            divider1?.visibility = INVISIBLE
            group2Layout?.visibility = INVISIBLE

        }
        // A missing third tag makes slot 3 GONE so it gives up its space, whereas a missing second
        // tag only makes slot 2 INVISIBLE. With size 1, slot 2, divider1 and divider2 are
        // INVISIBLE and slot 3 is GONE.
        if (size > 2) {
            divider2?.visibility = VISIBLE
            group3Layout?.visibility = VISIBLE
            group3Name?.text = competitivenessTags[2].name
            CTTourImageLoader.displayImage(competitivenessTags[2].imageUrl, group3Icon)
        } else {
            divider2?.visibility = INVISIBLE
            group3Layout?.visibility = GONE
        }
    }

}
