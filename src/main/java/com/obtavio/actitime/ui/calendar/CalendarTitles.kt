/*
 * Horizontal header row that shows short English weekday names above a calendar and colors
 * Saturday and Sunday differently from workdays. The inflated layout supplies the text views, and
 * assigning daysOfWeek fills them in by position.
 */
package com.obtavio.actitime.ui.calendar

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.obtavio.actitime.R
import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

class CalendarTitles(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    /**
     * The EEE pattern with Locale.US gives three-letter English names such as Mon, whatever the
     * device locale.
     */
    private val mDayOfWeekFormatter = DateTimeFormatter.ofPattern("EEE", Locale.US)

    init {
        orientation = HORIZONTAL
        inflate(context, R.layout.layout_calendar_day_of_week_titles, this)
    }

    var daysOfWeek: List<DayOfWeek> = listOf()
        set(value) {
            field = value
            // Each day goes to the child at the same index in titlesLinearLayout. The list must
            // not be longer than that layout's child count, and each child must be a TextView.
            for ((index, week) in value.withIndex()) {
                val view: TextView = findViewById<LinearLayout>(R.id.titlesLinearLayout).getChildAt(index) as TextView
                view.text = mDayOfWeekFormatter.format(week)
                view.setTextColor(ContextCompat.getColor(context!!, if (week == DayOfWeek.SATURDAY || week == DayOfWeek.SUNDAY) R.color.colorDayOffTitle else R.color.colorWorkdayTitle))
            }
        }
}
