/*
 * Kotlin extension forms that pass their receiver to the matching static ViewUtils method and
 * return its result.
 */
package app.chart

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes

// Receiver forms of the ViewUtils helpers, as CalendarActivity calls them
// (textView.setTextColorRes(...), indicator.show()).
fun TextView.setTextColorRes(@ColorRes colorRes: Int) = ViewUtils.setTextColorRes(this, colorRes)

fun View.show() = ViewUtils.showView(this)
