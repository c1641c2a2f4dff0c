/*
 * Gives the home-tab tests one way to launch MainActivity, reach the screen the navigation host
 * shows, and move simulated time forward until a condition holds. The static Session fields are
 * emptied before and after every test. logIn() fills the four fields a login leaves, so a test
 * that needs a member calls it first and then startHome(), which sets mainController and main for
 * the other helpers. passUntil drives the main looper in 50 ms steps. day() and pickOnCalendar
 * build on it to tap dates on a CalendarActivity and hand its result back to main, and days()
 * reads how many bars the order chart drew.
 */
package tw.com.alvato.hishipping.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.imageutils.Session;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.function.BooleanSupplier;

import tw.com.alvato.hishipping.MainActivity;
import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ShopTestBase;

/** The main screen as the app shows it after start-up, with the session a login leaves (or none). */
public abstract class MainScreenTestBase extends ShopTestBase {
    /**
     * Set by startHome(). pickOnCalendar pauses and resumes through it, so it is null until
     * startHome() has run, and those helpers fail before then.
     */
    protected ActivityController<MainActivity> mainController;
    /**
     * The activity held by mainController. shown() and pickOnCalendar read it, so they also need
     * startHome() first.
     */
    protected MainActivity main;

    /**
     * Runs both before and after each test because these Session fields are static and would
     * otherwise carry one test's login into the next. It resets every one of them, including the
     * ones logIn() never sets.
     */
    @Before
    @After
    public void noSession() {
        Session.loginToken = "";
        Session.memberCode = "";
        Session.sitePath = "";
        Session.siteId = "";
        Session.memberId = "";
        Session.pushPending = false;
        Session.pushPage = "";
        Session.rangeStart = "";
        Session.rangeEnd = "";
    }

    /** What a login of 0912345678 leaves in the session: token, site path and id, member id. */
    protected static void logIn() {
        // memberCode keeps whatever noSession() gave it; only these four fields are filled.
        Session.loginToken = "demo-token-1001";
        Session.sitePath = "goodshop";
        Session.siteId = "W501";
        Session.memberId = "M1001";
    }

    /** Starts MainActivity, which opens on the home tab, and waits for the home tab's requests. */
    protected HomeFragment startHome() {
        // setup() takes the activity through create, start, resume and visible, so the first
        // navigation destination is already attached when shown() is read.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // The cast throws ClassCastException if the start destination is anything other than
        // HomeFragment.
        HomeFragment home = (HomeFragment) shown();
        // The home tab counts as ready only when the loading view is gone and both the banner and
        // the greeting pagers have adapters, which is when its requests have answered.
        waitFor(() -> home.loadingView.getVisibility() == View.GONE && home.bannerView.getAdapter() != null
                && home.greetingViewPager.getAdapter() != null);
        return home;
    }

    /** The fragment the navigation host shows now. */
    protected Fragment shown() {
        // The current destination is taken as the primary navigation fragment of the host's child
        // fragment manager. During a transition this can be null or still the old screen, which is
        // why navigatedTo polls it.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Lets time pass (transitions, delayed posts, server answers) until the condition holds. */
    protected static void passUntil(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, not looper time. Each round advances the main looper
        // by 50 ms and sleeps 10 ms, so a condition that never holds gives up after at most about
        // 1000 rounds, roughly 50 s of simulated time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // idleFor runs every task on the main looper that falls due in the next 50 ms, which
            // covers delayed posts and animations.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real sleep lets background threads, such as those answering requests, make
                // progress before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown as AssertionError so passUntil needs no throws clause and the test
                // fails instead of looping on.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The user picks start and end on the CalendarActivity the screen just asked for, saves, and is back on the
     * main screen, which gets the calendar's result.
     */
    protected CalendarActivity pickOnCalendar(LocalDate start, LocalDate end) {
        // Removes one recorded start-for-result from main's list, so each call needs its own
        // request. With none recorded this is null and the next line throws.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CalendarActivity.class.getName(), request.intent.getComponent().getClassName());
        // Main is paused and stopped first, as it would be behind the calendar, so its later
        // resume runs the same code as a real return.
        mainController.pause().stop();
        // Built from the requested intent so the calendar gets whatever extras main put in it.
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, request.intent).setup().get();
        // Start is tapped before end, so callers must pass the dates in that order. Both taps go
        // through day(), which first scrolls to each date's month.
        day(calendar, start).performClick();
        day(calendar, end).performClick();
        calendar.findViewById(R.id.saveButton).performClick();
        // Passing the request intent lets main receive the calendar's result code and intent under
        // the request code it used to start the calendar.
        shadowOf(main).receiveResult(request.intent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        // Main is started and resumed only after the result, matching the real order where
        // onActivityResult comes before onResume.
        mainController.start().resume();
        return calendar;
    }

    /** The cell of date, in its month, as the calendar shows it after scrolling there. */
    protected static View day(CalendarActivity calendar, LocalDate date) {
        // Scrolling does not lay out the month at once, so the month's adapter position is looked
        // up and polled until a view holder exists for it.
        calendar.calendarView.scrollToMonth(YearMonth.from(date));
        int position = calendar.calendarView.getCalendarAdapter().getAdapterPosition(YearMonth.from(date));
        passUntil(() -> calendar.calendarView.findViewHolderForAdapterPosition(position) != null);
        // The day is matched by its number as plain text, so the 5th is found by the label 5, not
        // 05.
        return cell(calendar.calendarView.findViewHolderForAdapterPosition(position).itemView, String.valueOf(date.getDayOfMonth()));
    }

    /**
     * Depth-first search for the first day_text view whose text is the given number, returning its
     * parent as the tappable cell. With no match it returns null, so day() returns null and the
     * caller's click throws.
     */
    private static View cell(View view, String dayOfMonth) {
        if (view.getId() == R.id.day_text) {
            // A day_text with another number returns null at once; as a TextView it has no
            // children to search.
            return dayOfMonth.equals(((TextView) view).getText().toString()) ? (View) view.getParent() : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = cell(((ViewGroup) view).getChildAt(i), dayOfMonth);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** How many days the order chart of a card list (its second card) shows, once it shows one. */
    protected static int days(RecyclerView cards) {
        // Index 1 is the second card currently laid out, not adapter position 1. With fewer than
        // two children, no barChart view or no bar data yet, the result is -1, so callers can poll
        // until it changes.
        BarChart chart = cards.getChildCount() > 1 ? cards.getChildAt(1).findViewById(R.id.barChart) : null;
        // Only the first data set is counted: a chart with one entry per day over 7 days gives 7.
        return chart == null || chart.getBarData() == null ? -1 : chart.getBarData().getDataSets().get(0).getEntryCount();
    }

    /** Waits until the navigation host shows a fragment of the type, and returns it. */
    protected <T extends Fragment> T navigatedTo(Class<T> type) {
        // No looper task runs between the wait and this line, so the same fragment is read again
        // and the cast cannot fail.
        passUntil(() -> type.isInstance(shown()));
        return type.cast(shown());
    }
}
