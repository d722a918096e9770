/*
 * Robolectric tests for the My trips screen: its trip list per day, week or month, the date
 * picker's pages and ranges, the offline case and the no-trips messages. setUp starts the backend,
 * and each test signs in with its own account before building the screen. Each test then waits on
 * the backend until the list or the info text changes. Expected texts are built from the current
 * clock and formatted with Joda-Time in Spanish. Days are tapped by finding the matching column
 * among the picker pages the fragment manager holds, and periods are changed through the header
 * filter's selector.
 */
package com.telnono.demo.standard.master.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.trips.Trip;
import com.telnono.demo.standard.master.testutil.Backend;
import com.telnono.demo.standard.master.testutil.Session;
import com.telnono.demo.standard.master.ui.MyTripsMaster;
import com.telnono.demo.standard.master.ui.SupportActivity;
import com.telnono.demo.standard.master.ui.custom.DatePickerViewPager;
import com.telnono.demo.standard.master.ui.custom.DatePickerViewPager.DatePickerType;
import com.telnono.demo.standard.master.ui.custom.SelectorWidget;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;

import org.apache.commons.lang3.text.WordUtils;
import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Locale;

/** Issue 5, job 1: My trips (MyTripsMaster) with its date picker, period selector and trip list. */
@RunWith(RobolectricTestRunner.class)
public class MyTripsTest {

    /**
     * Spanish locale for every day and month text the screen shows; the day-column lookup matches
     * against it too.
     */
    private static final Locale ES = new Locale("es");

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void myTripsListsTheTripsOfEachChosenPeriod() {
        Session.signIn("demo", "demo1234", 0); // V-1001: two trips today, one yesterday
        MyTripsMaster screen = openFromSideMenu();
        ListView list = screen.findViewById(R.id.tripsList);
        DatePickerViewPager picker = screen.findViewById(R.id.datePickerMyTrips);
        // Every expected date below derives from this instant, so the checks follow the day the
        // test runs on.
        DateTime today = DateTime.now();

        // Daily, today: the newest trip first, numbered, with its distance and local start time.
        assertEquals(2, list.getAdapter().getCount());
        // capitalizeFully raises the first letter of the lower-case Spanish month name Joda-Time
        // produces, to match the subtitle.
        assertEquals(today.toString("dd") + " de " + WordUtils.capitalizeFully(today.toString("MMMM", ES)) + ", " + today.toString("yyyy"), subtitle(screen));
        // In daily mode the picker shows one label with the abbreviated month; weekly and monthly
        // fill the From and To labels instead.
        assertEquals(today.toString("dd MMM yyyy", ES), text(screen, R.id.textViewHorizontalDPIntervalGeneral));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("01", text(row, R.id.textViewTripName));
        assertEquals("5 km", text(row, R.id.textViewTripDistance));
        assertEquals(today.toString("dd.MM.yy") + " a 13:44", text(row, R.id.textViewTripDate));
        assertEquals("20 km", text(list.getAdapter().getView(1, null, list), R.id.textViewTripDistance));

        // Weekly: this week, Monday to Sunday.
        choose(screen, 1);
        Backend.awaitUntil(() -> list.getAdapter().getCount() > 0);
        // withDayOfWeek uses ISO days, 1 for Monday to 7 for Sunday, within today's week. A run on
        // a Sunday therefore gets the Monday six days earlier and that same Sunday.
        DateTime monday = today.withDayOfWeek(1), sunday = today.withDayOfWeek(7);
        assertEquals(monday.toString("dd MMM yyyy", ES), text(screen, R.id.textViewHorizontalDPIntervalFrom));
        assertEquals(sunday.toString("dd MMM yyyy", ES), text(screen, R.id.textViewHorizontalDPIntervalTo));
        // "ww" is the two-digit ISO week of the week-year, printed before the Monday and Sunday of
        // the weekly subtitle.
        assertEquals("Semana " + today.toString("ww") + ": " + monday.toString("dd.MM.yy") + " - " + sunday.toString("dd.MM.yy"), subtitle(screen));
        assertTripsWithin(list, picker.getSelectedDate());

        // Monthly: this month, first to last day.
        choose(screen, 2);
        Backend.awaitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(today.withDayOfMonth(1).toString("dd MMM yyyy", ES), text(screen, R.id.textViewHorizontalDPIntervalFrom));
        // dayOfMonth().withMaximumValue() gives the month's last day, anywhere from 28 to 31.
        assertEquals(today.dayOfMonth().withMaximumValue().toString("dd MMM yyyy", ES), text(screen, R.id.textViewHorizontalDPIntervalTo));
        assertEquals("Mes: " + WordUtils.capitalizeFully(today.toString("MMMM", ES)) + ", " + today.toString("yyyy"), subtitle(screen));
        assertTripsWithin(list, picker.getSelectedDate());

        // Back to daily, then a tap on yesterday in the picker.
        choose(screen, 0);
        Backend.awaitUntil(() -> list.getAdapter().getCount() > 0);
        // Back in daily mode, yesterday's column must be on a held page and enabled before the tap
        // loads its trips.
        DateTime yesterday = today.minusDays(1);
        tapDay(screen, yesterday);
        Backend.awaitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(yesterday.toString("dd MMM yyyy", ES), text(screen, R.id.textViewHorizontalDPIntervalGeneral));
        assertTripsWithin(list, picker.getSelectedDate());
    }

    @Test
    public void offlineADateChangeEmptiesTheShownList() {
        Session.signIn("demo", "demo1234", 0);
        // Built directly rather than from the side menu. The first load must land before the
        // network is marked as down, hence the wait.
        MyTripsMaster screen = Robolectric.buildActivity(MyTripsMaster.class).setup().get();
        ListView list = screen.findViewById(R.id.tripsList);
        Backend.awaitUntil(() -> list.getAdapter().getCount() > 0);

        // Once the screen is told the network is gone, the tap must clear the rows already shown.
        // The 400 ms idle lets the queued main-thread work run before the count is read.
        screen.networkUnavailable();
        tapDay(screen, DateTime.now().minusDays(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, list.getCount()); // the list view's own count, which a scroll would use
    }

    @Test
    public void datePickerRunsFromTheVoucherStartToTodayInDaysWeeksAndMonths() {
        Session.signIn("demo", "demo1234", 0); // V-1001 started 240 days ago
        MyTripsMaster screen = Robolectric.buildActivity(MyTripsMaster.class).setup().get();
        DatePickerViewPager picker = screen.findViewById(R.id.datePickerMyTrips);

        // Pages of seven days from the start day, the last one (today's) shown; later days can't be picked.
        assertEquals(240 / 7 + 1, picker.getAdapter().getCount());
        assertEquals(picker.getAdapter().getCount() - 1, picker.getCurrentItem());
        // Tomorrow is either on no held page (null) or shown with a false tag, meaning it cannot
        // be picked.
        TextView tomorrow = dayColumn(screen, DateTime.now().plusDays(1));
        assertTrue(tomorrow == null || !((Boolean) tomorrow.getTag()));

        // A day, a week (Monday to Sunday, also across a year) and a month (first to last day, also February of a leap year).
        assertRange(picker, DatePickerType.DAILY, new DateTime(2026, 3, 1, 15, 30), "2026-03-01 00:00:00.000", "2026-03-01 23:59:59.999");
        // Weekly from a Sunday: the range runs back to the Monday six days before and ends at that
        // Sunday's last millisecond.
        assertRange(picker, DatePickerType.WEEKLY, new DateTime(2026, 3, 1, 15, 30), "2026-02-23 00:00:00.000", "2026-03-01 23:59:59.999");
        // A week that spans a year change keeps its Monday in the earlier year and its Sunday in
        // the later one.
        assertRange(picker, DatePickerType.WEEKLY, new DateTime(2027, 1, 1, 9, 0), "2026-12-28 00:00:00.000", "2027-01-03 23:59:59.999");
        // A leap-year February ends on its 29th day.
        assertRange(picker, DatePickerType.MONTHLY, new DateTime(2028, 2, 15, 9, 0), "2028-02-01 00:00:00.000", "2028-02-29 23:59:59.999");
        assertRange(picker, DatePickerType.MONTHLY, new DateTime(2026, 12, 31, 23, 0), "2026-12-01 00:00:00.000", "2026-12-31 23:59:59.999");
    }

    @Test
    public void aPeriodWithoutTripsSaysSoForTodayAndForOtherPeriods() {
        Session.signIn("demo", "demo1234", 1); // V-1002: no trip today, none four days ago
        MyTripsMaster screen = Robolectric.buildActivity(MyTripsMaster.class).setup().get();
        ListView list = screen.findViewById(R.id.tripsList);
        TextView info = screen.findViewById(R.id.textViewTripsInfo);

        // The info text starts empty, so waiting for any text waits for the first answer. Today's
        // empty result has its own message.
        Backend.awaitUntil(() -> info.getText().length() > 0);
        assertEquals(screen.getString(R.string.ERROR_TRIPS_CURRENT_404), info.getText().toString());
        assertEquals(0, list.getAdapter().getCount());

        tapDay(screen, DateTime.now().minusDays(4));
        // The wait is on the exact text because the info view already holds today's message, so
        // any non-empty text would pass too early.
        Backend.awaitUntil(() -> info.getText().toString().equals(screen.getString(R.string.ERROR_TRIPS_ANY_404)));
        assertEquals(0, list.getAdapter().getCount());
    }

    /** As the side menu's "my trips" row does it, from another screen of the side menu. */
    private static MyTripsMaster openFromSideMenu() {
        // Opens the support screen and triggers the side menu's my-trips item there. The recorded
        // intent is checked, then used to build MyTripsMaster so that its extras reach the new
        // screen.
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        support.onSideMenuPacificoItemClicked(SideMenuViewModelPacificoImp.MY_TRIPS);
        Intent next = shadowOf(support).getNextStartedActivity();
        assertEquals(MyTripsMaster.class.getName(), next.getComponent().getClassName());
        MyTripsMaster screen = Robolectric.buildActivity(MyTripsMaster.class, next).setup().get();
        ListView list = screen.findViewById(R.id.tripsList);
        Backend.awaitUntil(() -> list.getAdapter().getCount() > 0);
        return screen;
    }

    /** Opens the header's filter and picks a period: 0 daily, 1 weekly, 2 monthly. */
    private static void choose(MyTripsMaster screen, int period) {
        SelectorWidget selector = screen.findViewById(R.id.selectorWidgetMyTrips);
        screen.findViewById(R.id.textViewHeaderRightOption).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, selector.getVisibility());
        selector.getChildAt(period).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, selector.getVisibility());
    }

    private static void tapDay(MyTripsMaster screen, DateTime day) {
        // Fails with a message naming the day if no column is found or its tag says disabled. A
        // column without a tag would throw on unboxing.
        TextView column = dayColumn(screen, day);
        assertTrue("no enabled column for " + day, column != null && (Boolean) column.getTag());
        column.performClick();
    }

    /** The picker's column of that day among the pages it holds (daily mode). */
    private static TextView dayColumn(MyTripsMaster screen, DateTime day) {
        // Only pages that have a view and are not detached are searched, so a day on a page the
        // pager has not created gives null.
        for (Fragment page : screen.getFragmentManager().getFragments()) {
            if (page.getView() == null || page.isDetached()) continue;
            for (int i = 0; i < 7; i++) {
                TextView title = page.getView().findViewById(screen.getResources().getIdentifier("textViewColumnDateTitle" + i, "id", screen.getPackageName()));
                TextView value = page.getView().findViewById(screen.getResources().getIdentifier("textViewColumnDateValue" + i, "id", screen.getPackageName()));
                // Ids are looked up by name, textViewColumnDate plus the column index 0 to 6. Both
                // the day number and the month abbreviation must match, because the same day
                // number appears in different months on other pages.
                if (value.getText().toString().equals(day.toString("dd", ES)) && title.getText().toString().equals(day.toString("MMM", ES))) {
                    return value;
                }
            }
        }
        return null;
    }

    private static void assertRange(DatePickerViewPager picker, DatePickerType type, DateTime selected, String first, String last) {
        // Fixed bounds wide enough for every selected date below, so the result depends on the
        // period rules and not on today.
        picker.setRange(type, new DateTime(2025, 1, 1, 0, 0), new DateTime(2028, 12, 31, 0, 0), selected, ES);
        Pair<DateTime, DateTime> range = picker.getSelectedDate();
        // Times are printed to the millisecond so the closing bound, ending in .999, is checked
        // exactly. The message names the type and selected date of a failing case.
        assertEquals(type + " " + selected, first + " - " + last,
                range.first.toString("yyyy-MM-dd HH:mm:ss.SSS") + " - " + range.second.toString("yyyy-MM-dd HH:mm:ss.SSS"));
    }

    private static void assertTripsWithin(ListView list, Pair<DateTime, DateTime> range) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // fromDate holds epoch milliseconds as text, and both bounds count as inside. An empty
            // list passes trivially, which is why callers first wait for rows.
            long start = Long.parseLong(((Trip) list.getAdapter().getItem(i)).fromDate);
            assertFalse(start < range.first.getMillis() || start > range.second.getMillis());
        }
    }

    private static String subtitle(MyTripsMaster screen) {
        return text(screen, R.id.textViewHeaderSubtitle);
    }

    /**
     * Searches the activity's whole window; the View overload below searches only beneath the
     * given root.
     */
    private static String text(MyTripsMaster screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
