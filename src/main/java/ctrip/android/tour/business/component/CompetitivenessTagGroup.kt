/*
 * Fills up to three tag slots in an inflated layout from a list of TagDto, showing a name and a
 * title in each slot. onFinishInflate looks up the three group layouts and the two dividers, and
 * it must run before refreshTagGroup. Until then every field is null, and the safe calls make
 * refreshTagGroup change nothing. refreshTagGroup shows the first slot, then shows or hides the
 * second and third slots together with the divider before each.
 */
package ctrip.android.tour.business.component

import ctrip.android.tour.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

class CompetitivenessTagGroup : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var group1Layout: LinearLayout? = null
    private var group2Layout: LinearLayout? = null
    private var group3Layout: LinearLayout? = null

    private var group1Name: TextView? = null
    private var group1Title: TextView? = null
    private var group2Name: TextView? = null
    private var group2Title: TextView? = null
    private var group3Name: TextView? = null
    private var group3Title: TextView? = null

    private var divider1: View? = null
    private var divider2: View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        group1Layout = findViewById<LinearLayout>(R.id.group1_layout)
        // group_name and group_title are looked up inside each group layout, so the three groups
        // can reuse the same child ids.
        group1Name = group1Layout?.findViewById<TextView>(R.id.group_name)
        group1Title = group1Layout?.findViewById<TextView>(R.id.group_title)

        group2Layout = findViewById<LinearLayout>(R.id.group2_layout)
        group2Name = group2Layout?.findViewById<TextView>(R.id.group_name)
        group2Title = group2Layout?.findViewById<TextView>(R.id.group_title)

        group3Layout = findViewById<LinearLayout>(R.id.group3_layout)
        group3Name = group3Layout?.findViewById<TextView>(R.id.group_name)
        group3Title = group3Layout?.findViewById<TextView>(R.id.group_title)

        divider1 = findViewById<View>(R.id.divider1)
        divider2 = findViewById<View>(R.id.divider2)
    }

    /**
     * A null or empty list returns at once and leaves earlier text and visibility as they were;
     * tags after the third are ignored.
     */
    fun refreshTagGroup(competitivenessTags: List<TagDto>?) {
        if (competitivenessTags.isNullOrEmpty()) {
            return
        }
        val size = competitivenessTags.size
        group1Layout?.visibility = VISIBLE
        group1Name?.text = competitivenessTags[0].name
        group1Title?.text = competitivenessTags[0].title
        // With a list of size 2, slot 2 and divider1 become VISIBLE, while slot 3 and divider2
        // become INVISIBLE and still take up their space.
        if (size > 1) {
            group2Name?.text = competitivenessTags[1].name
            group2Title?.text = competitivenessTags[1].title
            divider1?.visibility = VISIBLE
            group2Layout?.visibility = VISIBLE
        } else {
            divider1?.visibility = INVISIBLE
            group2Layout?.visibility = INVISIBLE
        }
        if (size > 2) {
            group3Name?.text = competitivenessTags[2].name
            group3Title?.text = competitivenessTags[2].title
            group3Layout?.visibility = VISIBLE
            divider2?.visibility = VISIBLE
        } else {
            divider2?.visibility = INVISIBLE
            group3Layout?.visibility = INVISIBLE
        }
    }
}
