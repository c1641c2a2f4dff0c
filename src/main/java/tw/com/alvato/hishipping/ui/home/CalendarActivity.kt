/*
 * Shows a month calendar for choosing a sales date range and returns to the caller cancelled when
 * the user backs out. onCreate only looks up the views; onStart does the rest of the setup. That
 * setup builds the weekday legend, limits the calendar to a fixed first month up to the current
 * month, installs the day and month binders and wires the save button and action bar. The
 * selection is held in selectedStartDate and selectedEndDate. The day binder reads these fields to
 * style each cell, and updateViews reads them for the two date labels and the save button. After
 * the selection changes, notifyCalendarChanged and updateViews must both run so the grid and the
 * labels agree.
 */
package tw.com.alvato.hishipping.ui.home

import android.app.Activity
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.chart.MultiClickListener
import app.chart.setTextColorRes
import app.chart.show
import app.handlers.DispatchClickListener
import com.kizitonwose.calendarview.CalendarView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Locale
import tw.com.alvato.hishipping.R

class CalendarActivity : AppCompatActivity() {
    /**
     * Public range ends, read by the day binder and updateViews. Both null means no selection,
     * only the start set means half a range, and both set means a full range.
     */
    @JvmField var selectedStartDate: LocalDate? = null
    @JvmField var selectedEndDate: LocalDate? = null
    lateinit var calendarView: CalendarView
    private lateinit var saveButton: AppCompatButton
    private lateinit var legendLayout: LinearLayout

    /**
     * Captured once when the activity is built, so "today" and "future" stay fixed while the
     * screen is open, even across midnight.
     */
    @JvmField val today = LocalDate.now()
    /**
     * Formats a date in two lines: the year followed by 年, then a line break, then the short month
     * and the day.
     */
    private val dateFormatter = DateTimeFormatter.ofPattern("y年'\n'MMMd")
    /**
     * Loaded once on first access, after the activity has a context, and the same instance is then
     * given to every start cell; endBackground below works the same way.
     */
    val startBackground: LayerDrawable by lazy { ContextCompat.getDrawable(this, R.drawable.calendar_selected_bg_start) as LayerDrawable }
    val endBackground: LayerDrawable by lazy { ContextCompat.getDrawable(this, R.drawable.calendar_selected_bg_end) as LayerDrawable }
    @JvmField var alertDialog: AlertDialog? = null

    class MonthContainer(view: View) : ViewContainer(view) {
        val title = view.findViewById<TextView>(R.id.text)
    }

    /**
     * day is reassigned on every bind, so it always names the date the cell currently shows.
     */
    class DayContainer(view: View, activity: CalendarActivity) : ViewContainer(view) {
        lateinit var day: CalendarDay

        init {
            view.setOnClickListener(MultiClickListener(this, activity, 1))
        }
    }

    class MonthHeaderBinder : MonthHeaderFooterBinder<MonthContainer> {
        override fun create(view: View) = MonthContainer(view)
        override fun bind(container: MonthContainer, month: CalendarMonth) {
            // Builds the header as the Taiwan-locale short month name, with its first character
            // title-cased if it is lowercase, followed by the year.
            container.title.text = "${month.yearMonth.month.getDisplayName(TextStyle.SHORT, Locale.TAIWAN).replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }} ${month.year}"
        }
    }

    /**
     * This setup runs each time the activity becomes visible, not just once, and it depends on the
     * views assigned in onCreate.
     */
    override fun onStart() {
        super.onStart()
        calendarView.post(androidx.core.app.PostedAction(this, 5))

        // Set legend day-of-week names
        val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
        val daysOfWeek = DayOfWeek.values()
        // DayOfWeek ordinals start at Monday = 0, so the array is rotated to begin at the locale's
        // first day. For a Sunday-first locale (ordinal 6), the result is [SUNDAY] +
        // [MONDAY..SATURDAY].
        val daysOfWeekHeader = if (firstDayOfWeek != DayOfWeek.MONDAY) { // MONDAY dow=0 already in order
            daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.lastIndex) +
                    daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
        } else daysOfWeek
        // Every legend child must be a TextView, and there can be no more than seven, because i
        // indexes the seven-entry weekday array.
        legendLayout.children.forEachIndexed { i, child -> (child as TextView).apply {
            text = daysOfWeekHeader[i].getDisplayName(TextStyle.SHORT, Locale.TAIWAN)
            setTextSize(COMPLEX_UNIT_SP, 15f)
            setTextColorRes(R.color.colorSecondaryText)
        }}

        // Setup calendar from September 2020 up to the current month
        val currentMonth = YearMonth.now()
        val firstMonth = YearMonth.of(2020, 9)
        // The same first weekday is passed as the grid's first column, so the cells line up under
        // the legend.
        calendarView.setup(firstMonth, currentMonth, daysOfWeekHeader.first())
        calendarView.scrollToMonth(currentMonth)

        // Set day view container
        calendarView.dayBinder = object : DayBinder<DayContainer> {
            override fun create(view: View) = DayContainer(view, this@CalendarActivity)
            override fun bind(container: DayContainer, day: CalendarDay) {
                container.day = day
                val textView = container.view.findViewById<TextView>(R.id.day_text)
                val indicator = container.view.findViewById<View>(R.id.indicator)
                // Text, background and indicator are cleared first so styling from a previous bind
                // of this container does not carry over to the new day.
                textView.text = null
                textView.background = null
                indicator.visibility = View.INVISIBLE
                // Padding days from the neighbouring months stay blank and unstyled.
                if (day.owner != DayOwner.THIS_MONTH) return
                textView.text = day.date.dayOfMonth.toString()

                // Future dates get only a distinct text colour, even if they fall inside the
                // range.
                if (day.date.isAfter(today)) {
                    textView.setTextColorRes(R.color.colorSelectedText)
                } else if (selectedStartDate == day.date && selectedEndDate == null) {
                    textView.setTextColorRes(android.R.color.white)
                    indicator.show()
                    indicator.setBackgroundResource(R.drawable.calendar_selected_bg_intervals)
                } else when {
                    day.date == selectedStartDate -> {
                        textView.setTextColorRes(android.R.color.white)
                        // A one-day range (start == end) is drawn like a single selection.
                        // Otherwise the start cell gets the left cap of the range.
                        if (selectedStartDate != selectedEndDate) {
                            textView.background = startBackground
                        } else {
                            indicator.show()
                            indicator.setBackgroundResource(R.drawable.calendar_selected_bg_intervals)
                        }
                    }
                    day.date == selectedEndDate -> {
                        textView.setTextColorRes(android.R.color.white)
                        textView.background = endBackground
                    }
                    // Days strictly between the two ends take the fill. When either end is null
                    // nothing matches here, so the flow falls through to the default branch.
                    selectedStartDate.let { start -> selectedEndDate.let { end -> start != null && end != null && day.date > start && day.date < end } } -> {
                        textView.setTextColorRes(android.R.color.white)
                        textView.setBackgroundResource(R.drawable.calendar_selected_bg_past)
                    }
                    else -> {
                        // Unselected past days use the normal colour, and today also gets its own
                        // indicator.
                        val isToday = day.date == today
                        textView.setTextColorRes(R.color.colorSecondaryText)
                        if (isToday) {
                            indicator.show()
                            indicator.setBackgroundResource(R.drawable.calendar_selected_bg_today)
                        }
                    }
                }
            }
        }

        // Set month view header container
        calendarView.monthHeaderBinder = MonthHeaderBinder()

        saveButton.setOnClickListener(DispatchClickListener(this, 5))
        // Runs after the binders are set so the labels and the save button reflect any selection
        // already present.
        updateViews()

        // The double-bang requires the theme to provide an action bar; without one this throws.
        supportActionBar!!.apply {
            val upArrow = ContextCompat.getDrawable(this@CalendarActivity, R.drawable.back_white)
            when {
                // BlendModeColorFilter exists only from API 29, so older devices tint the arrow
                // through the PorterDuff overload.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> upArrow?.colorFilter = BlendModeColorFilter(ContextCompat.getColor(this@CalendarActivity, R.color.colorSecondaryText), BlendMode.SRC_ATOP)
                else -> upArrow?.setColorFilter(ContextCompat.getColor(this@CalendarActivity, R.color.colorSecondaryText), PorterDuff.Mode.SRC_ATOP)
            }
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(upArrow)

            val title = SpannableString("選擇銷售日期")
            title.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@CalendarActivity, R.color.colorSecondaryText)), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setTitle(title)
        }
    }

    /**
     * Fills the start and end labels from the selection, using grey placeholder text for a missing
     * end, and sets whether saving is allowed.
     */
    fun updateViews() {
        findViewById<TextView>(R.id.start_date).apply {
            if (selectedStartDate != null) {
                text = dateFormatter.format(selectedStartDate)
                setTextColorRes(R.color.colorSecondaryText)
            } else {
                text = getString(R.string.not_selected)
                setTextColor(Color.GRAY)
            }
        }
        findViewById<TextView>(R.id.end_date).apply {
            if (selectedEndDate != null) {
                text = dateFormatter.format(selectedEndDate)
                setTextColorRes(R.color.colorSecondaryText)
            } else {
                text = getString(R.string.end_date_not_selected)
                setTextColor(Color.GRAY)
            }
        }
        // Saving is allowed for a full range or for an empty selection, but not for a start alone.
        // For example, start set and end null gives false.
        saveButton.isEnabled = selectedEndDate != null || (selectedStartDate == null && selectedEndDate == null)
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lateinit views must be assigned here, because onStart dereferences them right after.
        setContentView(R.layout.activity_calendar)

        calendarView = findViewById(R.id.calendar)
        saveButton = findViewById(R.id.saveButton)
        legendLayout = findViewById(R.id.legendLayout)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.activity_calendar_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.calendar_clear_menu_item -> {
                // Clears both ends, then rebinds every day cell and refreshes the labels, so the
                // grid and the header agree.
                selectedEndDate = null
                selectedStartDate = selectedEndDate
                calendarView.notifyCalendarChanged()
                updateViews()
            }
            // The toolbar up arrow cancels the result just like the back button.
            android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
