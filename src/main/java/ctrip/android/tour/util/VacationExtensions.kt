/*
 * Switches a TextView between the default bold and the default normal typeface.
 */
package ctrip.android.tour.util

import android.graphics.Typeface
import android.widget.TextView

fun TextView.cttourShowBoldStyle(bold:Boolean){
        typeface=if(bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
}
