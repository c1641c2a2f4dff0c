// Stands in for the CalendarView library's CalendarAdapter, which no registry here serves; written for this app from its calls.
package com.kizitonwose.calendarview.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.CalendarView;
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/**
 * One item per month: the month header (CalendarView.monthHeaderResource) over one row of seven
 * day cells (CalendarView.dayViewResource) per week. Each header and cell view is inflated once,
 * gets its container from the binder once, and is bound again on every bind.
 */
public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.MonthViewHolder> {
    private final CalendarView calView;
    private final List<CalendarMonth> months;
    private YearMonth visibleMonth;

    public CalendarAdapter(CalendarView calView, List<CalendarMonth> months) {
        this.calView = calView;
        this.months = months;
    }

    public List<CalendarMonth> getMonths() {
        return months;
    }

    /** The item position of month, or RecyclerView.NO_POSITION when it is outside the bounds. */
    public int getAdapterPosition(YearMonth month) {
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).getYearMonth().equals(month)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /** Rebinds every month whose grid shows date, in its own month or as a leading/trailing day. */
    public void notifyDateChanged(LocalDate date) {
        for (int i = 0; i < months.size(); i++) {
            List<List<CalendarDay>> weeks = months.get(i).getWeekDays();
            LocalDate first = weeks.get(0).get(0).getDate();
            LocalDate last = weeks.get(weeks.size() - 1).get(6).getDate();
            if (!date.isBefore(first) && !date.isAfter(last)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Tells the calendar's MonthScrollListener the month now at the top, if it is not the month
     * it was last told.
     */
    public void notifyMonthScrollListenerIfNeeded() {
        RecyclerView.LayoutManager lm = calView.getLayoutManager();
        if (!(lm instanceof CalendarLayoutManager)) {
            return;
        }
        int position = ((CalendarLayoutManager) lm).findFirstVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION || position >= months.size()) {
            return;
        }
        CalendarMonth month = months.get(position);
        if (month.getYearMonth().equals(visibleMonth)) {
            return;
        }
        visibleMonth = month.getYearMonth();
        MonthScrollListener listener = calView.getMonthScrollListener();
        if (listener != null) {
            listener.onMonthScrolled(month);
        }
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        boolean horizontal = calView.getLayoutManager() instanceof CalendarLayoutManager
                && ((CalendarLayoutManager) calView.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MonthViewHolder(root, calView);
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        holder.bind(months.get(position));
    }

    public static final class MonthViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout root;
        private final CalendarView calView;
        private View headerView;
        private ViewContainer headerContainer;
        private MonthHeaderFooterBinder<?> headerCreator;
        private final List<LinearLayout> weekRows = new ArrayList<>();
        private final List<DayCell> cells = new ArrayList<>();

        MonthViewHolder(LinearLayout root, CalendarView calView) {
            super(root);
            this.root = root;
            this.calView = calView;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void bind(CalendarMonth month) {
            LayoutInflater inflater = LayoutInflater.from(root.getContext());
            int headerRes = calView.getMonthHeaderResource();
            if (headerView == null && headerRes != 0) {
                headerView = inflater.inflate(headerRes, root, false);
                root.addView(headerView, 0);
            }
            // Only a header is built here, while the library also inflates a month footer
            // (monthFooterResource) and binds it with monthFooterBinder.
            MonthHeaderFooterBinder headerBinder = calView.getMonthHeaderBinder();
            if (headerView != null && headerBinder != null) {
                if (headerCreator != headerBinder) {
                    headerContainer = headerBinder.create(headerView);
                    headerCreator = headerBinder;
                }
                headerBinder.bind(headerContainer, month);
            }

            List<List<CalendarDay>> weeks = month.getWeekDays();
            while (weekRows.size() < weeks.size()) {
                addWeekRow(inflater);
            }
            for (int row = 0; row < weekRows.size(); row++) {
                weekRows.get(row).setVisibility(row < weeks.size() ? View.VISIBLE : View.GONE);
            }
            DayBinder dayBinder = calView.getDayBinder();
            if (dayBinder == null) {
                return;
            }
            for (int row = 0; row < weeks.size(); row++) {
                for (int col = 0; col < 7; col++) {
                    DayCell cell = cells.get(row * 7 + col);
                    if (cell.creator != dayBinder) {
                        cell.container = dayBinder.create(cell.view);
                        cell.creator = dayBinder;
                    }
                    dayBinder.bind(cell.container, weeks.get(row).get(col));
                }
            }
        }

        /**
         * A row of seven equal-width cells. A cell whose layout gives no fixed height is made as
         * tall as it is wide.
         */
        private void addWeekRow(LayoutInflater inflater) {
            int dayRes = calView.getDayViewResource();
            if (dayRes == 0) {
                throw new IllegalStateException("CalendarView has no dayViewResource: set cv_dayViewResource in the layout or call setDayViewResource");
            }
            final List<View> squareCells = new ArrayList<>();
            LinearLayout row = new LinearLayout(root.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    int side = View.MeasureSpec.getSize(widthMeasureSpec) / 7;
                    if (side > 0) {
                        for (View v : squareCells) {
                            v.getLayoutParams().height = side;
                        }
                    }
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            };
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 7; col++) {
                View view = inflater.inflate(dayRes, row, false);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                LinearLayout.LayoutParams cellLp = new LinearLayout.LayoutParams(0,
                        lp != null && lp.height >= 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                if (lp == null || lp.height < 0) {
                    squareCells.add(view);
                }
                row.addView(view, cellLp);
                cells.add(new DayCell(view));
            }
            root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            weekRows.add(row);
        }
    }

    private static final class DayCell {
        final View view;
        ViewContainer container;
        DayBinder<?> creator;

        DayCell(View view) {
            this.view = view;
        }
    }
}
