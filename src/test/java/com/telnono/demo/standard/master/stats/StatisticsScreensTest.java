/*
 * Robolectric tests that drive the statistics screens (the drill-down, its two detail screens, the
 * weekly and monthly trend charts, the working-day charts and the improvement wheel) against the
 * backend that Backend.start brings up, and check what they render. Each test signs in through
 * Session, builds activities with Robolectric, then passes a condition on CachedConstants or on
 * the views to Backend.awaitUntil before it asserts. CachedConstants is state shared by all tests,
 * so setUp empties its four statistics responses. Two tests edit the data the backend serves
 * through the "backend.data" system property, and in a finally block they clear it and restart the
 * backend so later tests get the unedited data.
 */
package com.telnono.demo.standard.master.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.Statistic;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.testutil.Backend;
import com.telnono.demo.standard.master.testutil.Session;
import com.telnono.demo.standard.master.ui.DashboardDrillDownActivity;
import com.telnono.demo.standard.master.ui.DrillDownDetailsActivity;
import com.telnono.demo.standard.master.ui.DrivingTrendDetailsActivity;
import com.telnono.demo.standard.master.ui.GraphActivity;
import com.telnono.demo.standard.master.ui.GraphActivityWorkingDays;
import com.telnono.demo.standard.master.ui.ImproveActivity;
import com.telnono.demo.standard.master.ui.SelectVehicleActivity;
import com.telnono.demo.standard.master.ui.custom.TrendChartLinesReverse;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.fragments.DrivingTrendFragment;
import com.telnono.demo.standard.master.ui.fragments.TrendFragment;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.time.Duration;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Issue 4 on the stand-in server's statistics (voucher V-1001 of "demo": week 0 drove 274 km,
 * score 7.7, braking 0.45; six weeks and five months of data; global trend +3).
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsScreensTest {

    /**
     * Runs before every test. The cached statistics are cleared because the static singleton keeps
     * its values between tests run in the same process; without this, a wait for a non-null
     * response, as in openDrillDown, would pass at once on an earlier test's data.
     */
    @Before
    public void setUp() {
        Backend.start();
        CachedConstants cache = CachedConstants.getInstance();
        cache.setStatisticsApiResponse(null);
        cache.setDrilldownStatisticsResponse(null);
        cache.setStatisticsTrendsWeeklyResponse(null);
        cache.setStatisticsTrendsMonthlyResponse(null);
    }

    /**
     * Resource strings come from the Robolectric application, so expected texts follow the
     * language in force instead of being spelled out.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Throws ClassCastException when the view is not a TextView, and NullPointerException when no
     * view has that id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown values of the drill-down rows in a container, e.g. "274 Km|224 Km". */
    private static String rowValues(View root, int containerId) {
        ViewGroup container = (ViewGroup) root.findViewById(containerId);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < container.getChildCount(); i++) {
            // The first child gets no separator and each later one is prefixed with "|". Values
            // are trimmed, and a row with an empty value still adds its "|", which is why the
            // usage check ends in a trailing "|".
            s.append(i == 0 ? "" : "|").append(text(container.getChildAt(i), R.id.textViewDDValue).trim());
        }
        return s.toString();
    }

    private static View fragmentView(Activity activity, int id) {
        // Uses the platform FragmentManager, so the fragment must already be attached; otherwise
        // findFragmentById gives null and getView throws.
        return activity.getFragmentManager().findFragmentById(id).getView();
    }

    private static String dialogMessage() {
        // Reads the most recently shown dialog as recorded by ShadowDialog; any dialog shown
        // before it is ignored.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.textViewConfirmationMessage);
    }

    /**
     * Has the stand-in serve a changed copy of its data from the next Backend.start() on, until the
     * "backend.data" property is cleared.
     */
    private static void serveChangedData(Consumer<JsonObject> change) throws IOException {
        JsonObject data;
        // The path is relative to the working directory in which the tests run.
        try (Reader in = new FileReader("stubs/backend-data.json")) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        change.accept(data);
        // The edited copy goes to a temp file so the checked-in data stays as it is. The property
        // only matters at the next Backend.start, which is why each caller restarts the backend
        // after this.
        File file = File.createTempFile("backend-data", ".json");
        try (Writer out = new FileWriter(file)) {
            new Gson().toJson(data, out);
        }
        System.setProperty("backend.data", file.getPath());
    }

    private static DashboardDrillDownActivity openDrillDown() {
        // Signs in on the first vehicle. The method returns only once the drill-down statistics
        // are cached; every test that reads or clicks rows relies on that.
        Session.signIn("demo", "demo1234", 0);
        DashboardDrillDownActivity activity = Robolectric.buildActivity(DashboardDrillDownActivity.class, new Intent()).setup().get();
        Backend.awaitUntil(() -> CachedConstants.getInstance().getDrilldownStatisticsResponse() != null);
        return activity;
    }

    /** Clicks a row of the drill-down and returns the screen it starts, once its data is there. */
    private static Intent clickRow(Activity activity, int fragmentId, int row) {
        ViewGroup rows = (ViewGroup) fragmentView(activity, fragmentId).findViewById(R.id.layoutDrillDownContainer);
        // The details screen may start only after its data has loaded, so the intent is awaited
        // rather than read at once.
        rows.getChildAt(row).performClick();
        // A one-element array because a lambda cannot assign a local. getNextStartedActivity
        // removes the intent it returns, so the intent seen by the check is kept instead of being
        // fetched again, which would give the next one or null.
        Intent[] started = new Intent[1];
        Backend.awaitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static TrendFragment chart(Activity activity, int id, int slots) {
        TrendFragment trend = (TrendFragment) activity.getFragmentManager().findFragmentById(id);
        // Waits for both the slot count and the end of the fill. Weekly charts have 51 slots and
        // monthly ones 12, so after a filter switch the length shows which data is in place, and
        // getIsRunning false means the values have stopped changing.
        Backend.awaitUntil(() -> trend.chart.chartValues.length == slots && !trend.getIsRunning());
        return trend;
    }

    /** How many slots of the chart hold a period of the data. */
    private static int filled(TrendFragment trend) {
        int n = 0;
        for (TrendChartLinesReverse.ChartValueReverse value : trend.chart.chartValues) {
            // A slot value of -1 marks a slot with no period; six weeks of data in a 51-slot chart
            // give 6.
            if (value.value != -1) n++;
        }
        return n;
    }

    @Test
    public void drillDownShowsTheWeekAndItsRowsOpenTheirDetails() {
        DashboardDrillDownActivity activity = openDrillDown();

        // The week's usage rows: 274 Km in total, then 224 and 50, which add up to 274, and a
        // fourth row whose value is empty.
        assertEquals("274 Km|224 Km|50 Km|", rowValues(fragmentView(activity, R.id.fragment_drilldown_usage), R.id.layoutDrillDownContainer));
        View trend = fragmentView(activity, R.id.fragment_drilldown_driving_trend);
        // The week's score of 7.7 is shown rounded, as "8".
        assertEquals("8", text(trend, R.id.textViewFragmentDashboardDriverRatingValue));
        assertEquals("0.45|0.47|0.56", rowValues(trend, R.id.layoutDrillDownContainer));
        assertEquals("8", text(fragmentView(activity, R.id.fragment_drilldown_eco_driving), R.id.textViewDrillDownEcoValue));

        Intent usage = clickRow(activity, R.id.fragment_drilldown_usage, 0);
        assertEquals(DrillDownDetailsActivity.class.getName(), usage.getComponent().getClassName());
        assertEquals(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS, usage.getSerializableExtra("drilldown_type"));
        // Row 0 of usage is the total kilometres; its intent carries that type and the interval
        // type 48 the drill-down was opened with.
        assertEquals(48, usage.getIntExtra("drilldown_interval_type", 0));

        // Row 0 of the driving trend is harsh braking, passed on as the enum name string.
        Intent braking = clickRow(activity, R.id.fragment_drilldown_driving_trend, 0);
        assertEquals(DrivingTrendDetailsActivity.class.getName(), braking.getComponent().getClassName());
        assertEquals("HARSH_BRAKING", braking.getStringExtra(DrivingTrendDetailsActivity.KEY_DRIVER_RATING_TYPE));
    }

    @Test
    public void drillDownDetailsShowTheWeekdayKilometres() {
        Intent details = clickRow(openDrillDown(), R.id.fragment_drilldown_usage, 0);
        // The intent caught from the click is replayed, so the details screen gets exactly the
        // extras the drill-down set.
        DrillDownDetailsActivity activity = Robolectric.buildActivity(DrillDownDetailsActivity.class, details).setup().get();

        assertEquals("274 km", text(activity.getWindow().getDecorView(), R.id.textViewDrillDownValue));
        // The seven bars, 39 + 43 + 58 + 58 + 46 + 11 + 19, add up to the 274 km in the header.
        assertEquals("39 km|43 km|58 km|58 km|46 km|11 km|19 km", rowValues(activity.getWindow().getDecorView(), R.id.layoutDrillDownBarsContainer));
    }

    @Test
    public void drillDownDetailsOfOtherRoadsAndOfTheWeekendShowTheirBarsAndTitle() {
        // Called only to fill the drill-down cache that the details screen reads; both intents
        // below carry nothing but the type extra.
        openDrillDown();
        Intent other = new Intent().putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_DETAILS_TYPE, DrillDownItem.DD_ITEM_TYPE.OTHER);
        DrillDownDetailsActivity activity = Robolectric.buildActivity(DrillDownDetailsActivity.class, other).setup().get();
        // The OTHER type shows a single bar, of 2 %.
        assertEquals("2 %", rowValues(activity.getWindow().getDecorView(), R.id.layoutDrillDownBarsContainer));

        Intent weekend = new Intent().putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_DETAILS_TYPE, DrillDownItem.DD_ITEM_TYPE.WEEKEND_DAYS_DRIVEN_KILOMETERS);
        View days = Robolectric.buildActivity(DrillDownDetailsActivity.class, weekend).setup().get().getWindow().getDecorView();
        assertEquals(string(R.string.WEEKEND_DAYS_KM), text(days, R.id.textViewHeaderTitle));
    }

    @Test
    public void drivingTrendDetailsShowTheAverageAndTheTrendOfTheWeeks() {
        Intent braking = clickRow(openDrillDown(), R.id.fragment_drilldown_driving_trend, 0);
        DrivingTrendDetailsActivity activity = Robolectric.buildActivity(DrivingTrendDetailsActivity.class, braking).setup().get();
        View content = activity.getWindow().getDecorView();

        // The average 0.45 and its one row match the first braking row of the drill-down.
        assertEquals("0.45", text(content, R.id.textViewDriverRatingDetailsValue));
        assertEquals("0.45", rowValues(content, R.id.layoutDrillDownContainer));
        TrendFragment trend = chart(activity, R.id.fragment_trend_details, 51);
        assertEquals(6, filled(trend));
        // The chart's date label names the current week of the year.
        assertEquals(string(R.string.TIME_WEEK) + " " + new DateTime().getWeekOfWeekyear(), trend.chart.tvDateUnit.getText().toString());
    }

    @Test
    public void drivingTrendDetailsOfSpeedingAndLaneChangesShowTheirTrend() {
        Intent details = clickRow(openDrillDown(), R.id.fragment_drilldown_driving_trend, 0);
        for (String type : new String[]{"SPEEDING", "QUICK_LANE_CHANGES"}) {
            // The intent from the braking click is reused with only the rating type replaced, so
            // every other extra stays as the drill-down set it.
            details.putExtra(DrivingTrendDetailsActivity.KEY_DRIVER_RATING_TYPE, type);
            DrivingTrendDetailsActivity activity = Robolectric.buildActivity(DrivingTrendDetailsActivity.class, details).setup().get();
            assertEquals(6, filled(chart(activity, R.id.fragment_trend_details, 51)));
        }
    }

    @Test
    public void drivingTrendDetailsLeftWhileTheTrendIsMappedCloseQuietly() throws Exception {
        Intent braking = clickRow(openDrillDown(), R.id.fragment_drilldown_driving_trend, 0);
        // Created and destroyed at once, so the screen is gone while its trend is still being
        // prepared.
        Robolectric.buildActivity(DrivingTrendDetailsActivity.class, braking).create().destroy();
        // The test asserts nothing: it passes when running the tasks posted after the destroy
        // throws no exception.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle(); // the chart's draw, posted after the screen left
    }

    @Test
    public void trendsOfAWeekWithMissingFieldsKeepItsOtherValues() throws Exception {
        // Last week of "demo"'s first vehicle (urban 42.7 %, braking 3.31) lacks the night percentage
        // and the acceleration.
        serveChangedData(data -> {
            // vouchers[0] is the first vehicle and weeks[1] the edited week; both fields are
            // removed, so the keys are absent rather than null.
            JsonObject week = data.getAsJsonArray("vouchers").get(0).getAsJsonObject().getAsJsonObject("statistics")
                    .getAsJsonArray("weeks").get(1).getAsJsonObject();
            week.remove("nightlyDrivingDistancePercentage");
            week.remove("avgWAcceleration");
        });
        try {
            Backend.start();
            Session.signIn("demo", "demo1234", 0);
            GraphActivity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
            // Slot 49 of the weekly urban chart holds that week: 42.7 % is shown as 43, compared
            // with zero tolerance.
            assertEquals(43, chart(graph, R.id.fragment_trends_urban, 51).chart.chartValues[49].value, 0);

            Intent braking = clickRow(openDrillDown(), R.id.fragment_drilldown_driving_trend, 0);
            DrivingTrendDetailsActivity details = Robolectric.buildActivity(DrivingTrendDetailsActivity.class, braking).setup().get();
            // The braking value 3.31 of that week is still charted, hence greater than 1, although
            // the week lacks two other fields.
            assertTrue(chart(details, R.id.fragment_trend_details, 51).chart.chartValues[49].value > 1);
        } finally {
            // Cleared and restarted even when an assertion fails, so the edited data never reaches
            // another test.
            System.clearProperty("backend.data");
            Backend.start();
        }
    }

    @Test
    public void drivingTrendDetailsWithoutCachedStatisticsShowTheErrorAndClose() {
        // No sign-in, and setUp cleared the cache, so the screen has no statistics to read. The
        // interval extra 48 is given by hand, as the drill-down would pass it.
        Intent intent = new Intent().putExtra(DrivingTrendDetailsActivity.KEY_DRIVER_RATING_TYPE, "CORNERING")
                .putExtra(DrivingTrendFragment.KEY_INTERVAL, 48);
        DrivingTrendDetailsActivity activity = Robolectric.buildActivity(DrivingTrendDetailsActivity.class, intent).setup().get();

        assertEquals(string(R.string.ERROR_GLOBAL), dialogMessage());
        // Confirms the error dialog; idleFor then runs main-looper tasks delayed by up to two
        // seconds, after which the screen is finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewConfirmationGeneral).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trendsShowTheWeeksSwitchToMonthsAndOpenTheWorkingDays() {
        Session.signIn("demo", "demo1234", 0);
        GraphActivity activity = Robolectric.buildActivity(GraphActivity.class).setup().get();
        // All twelve weekly charts of the screen; each must show 6 filled slots out of 51.
        int[] charts = {R.id.fragment_trends_overall, R.id.fragment_trends_harsh_acceleration, R.id.fragment_trends_harsh_braking,
                R.id.fragment_trends_cornering, R.id.fragment_trends_speeding, R.id.fragment_trends_quick_lane_change,
                R.id.fragment_trends_total_driven, R.id.fragment_trends_working_days_driven, R.id.fragment_trends_night_driven,
                R.id.fragment_trends_urban, R.id.fragment_trends_road_types_extra_urban, R.id.fragment_trends_road_types_highway};
        for (int id : charts) assertEquals(6, filled(chart(activity, id, 51)));

        TrendFragment workingDays = chart(activity, R.id.fragment_trends_working_days_driven, 51);
        // Tapping the working-days chart starts GraphActivityWorkingDays, which has one chart for
        // each weekday from Monday to Friday.
        workingDays.chart.children.performClick();
        Intent days = shadowOf(activity).getNextStartedActivity();
        assertEquals(GraphActivityWorkingDays.class.getName(), days.getComponent().getClassName());
        GraphActivityWorkingDays daysActivity = Robolectric.buildActivity(GraphActivityWorkingDays.class, days).setup().get();
        for (int id : new int[]{R.id.fragment_trends_monday, R.id.fragment_trends_tuesday, R.id.fragment_trends_wednesday,
                R.id.fragment_trends_thursday, R.id.fragment_trends_friday}) {
            assertEquals(6, filled(chart(daysActivity, id, 51)));
        }
        // Monday's label shows its last value, 14%.
        assertEquals(string(R.string.CHART_LAST) + ": 14%", chart(daysActivity, R.id.fragment_trends_monday, 51).tvScore.getText().toString());

        // The header's right option switches the filter from weekly to monthly. The wait is for
        // the monthly response; then every chart has 12 slots with 5 months filled.
        activity.findViewById(R.id.textViewHeaderRightOption).performClick();
        Backend.awaitUntil(() -> CachedConstants.getInstance().getStatisticsTrendsMonthlyResponse() != null);
        for (int id : charts) assertEquals(5, filled(chart(activity, id, 12)));
        assertEquals(string(R.string.FILTER_MONTHLY), text(activity.getWindow().getDecorView(), R.id.textViewHeaderSubtitle));
    }

    @Test
    public void trendsFollowTheChosenVehicleAndTheNextUser() {
        Session.signIn("demo", "demo1234", 0);
        GraphActivity first = Robolectric.buildActivity(GraphActivity.class).setup().get();
        assertEquals(6, filled(chart(first, R.id.fragment_trends_overall, 51)));

        SelectVehicleActivity choice = Robolectric.buildActivity(SelectVehicleActivity.class).setup().get();
        ListView list = choice.findViewById(R.id.listViewSelectVehicle);
        // Picks list position 1, the second vehicle; the header's right option confirms it, and a
        // new GraphActivity then shows its 4 weeks.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        choice.findViewById(R.id.textViewHeaderRightOption).performClick();
        GraphActivity second = Robolectric.buildActivity(GraphActivity.class).setup().get();
        assertEquals(4, filled(chart(second, R.id.fragment_trends_overall, 51))); // V-1002

        // Logs out through the side menu; the next account's first vehicle shows its 6 weeks
        // again, so nothing of the earlier session's trend carries over.
        second.onSideMenuPacificoItemClicked(SideMenuViewModelPacificoImp.LOG_OUT);
        Session.signIn("solo", "solo1234", 0);
        GraphActivity third = Robolectric.buildActivity(GraphActivity.class).setup().get();
        assertEquals(6, filled(chart(third, R.id.fragment_trends_overall, 51))); // V-2001
    }

    @Test
    public void trendsOfflineShowTheConnectivityDialog() {
        Session.signIn("demo", "demo1234", 0);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network from here on.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        GraphActivity activity = Robolectric.buildActivity(GraphActivity.class).setup().get();
        // Runs every task posted to the main looper during setup, so any connectivity check posted
        // there has run before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(string(R.string.ERROR_NO_CONN), dialogMessage());
        // Offline, the weekly trend is never fetched, so its cache stays null.
        assertNull(CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse());
    }

    @Test
    public void trendsWithoutStatisticsKeepTheChartsHidden() {
        // An account with no statistics; the overall chart's bars turn INVISIBLE and the weekly
        // cache stays null.
        Session.signIn("nuevo", "nuevo1234", 0);
        GraphActivity activity = Robolectric.buildActivity(GraphActivity.class).setup().get();
        TrendFragment overall = (TrendFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_trends_overall);
        Backend.awaitUntil(() -> overall.chart.bars.getVisibility() == View.INVISIBLE);
        assertNull(CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse());
    }

    @Test
    public void trendsFilterWaitsUntilTheChartsAreFilled() {
        Session.signIn("demo", "demo1234", 0);
        GraphActivity activity = Robolectric.buildActivity(GraphActivity.class).setup().get();
        TrendFragment total = chart(activity, R.id.fragment_trends_total_driven, 51);
        StatisticsApiResponse weekly = CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse();
        // Refills the chart with zeros, one per weekly period, so the click below comes while it
        // is filling. The asserts then show the filter did not switch: the subtitle stays weekly
        // and the chart keeps 51 slots.
        total.setValues(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS, new double[weekly.statistics.length], weekly, 48, "", "", -3, "", false);
        activity.findViewById(R.id.textViewHeaderRightOption).performClick(); // while the chart is filled

        assertEquals(string(R.string.FILTER_WEEKLY), text(activity.getWindow().getDecorView(), R.id.textViewHeaderSubtitle));
        assertEquals(51, chart(activity, R.id.fragment_trends_total_driven, 51).chart.chartValues.length);
    }

    @Test
    public void improveShowsTheGlobalTrend() {
        Session.signIn("demo", "demo1234", 0);
        ImproveActivity activity = Robolectric.buildActivity(ImproveActivity.class).setup().get();
        Backend.awaitUntil(() -> CachedConstants.getInstance().getStatisticsApiResponse() != null);
        View content = activity.getWindow().getDecorView();

        // The global trend of +3 is split into the sign "+" and the number "3".
        assertEquals("+", text(content, R.id.textViewPositive));
        assertEquals("3", text(content, R.id.textViewDashboardProgressNumb));
    }

    @Test
    public void improveSignsANegativeTrendRedAndWithoutDataShowsNotAvailable() {
        Session.signIn("demo", "demo1234", 1); // V-1002: trend -2
        ImproveActivity activity = Robolectric.buildActivity(ImproveActivity.class).setup().get();
        Backend.awaitUntil(() -> CachedConstants.getInstance().getStatisticsApiResponse() != null);
        View content = activity.getWindow().getDecorView();
        assertEquals("-", text(content, R.id.textViewPositive));
        assertEquals("2", text(content, R.id.textViewDashboardProgressNumb));
        // The wheel's colour is read by reflection from its "fullColor" field.
        assertEquals(activity.getResources().getColor(R.color.dangerous),
                (int) ReflectionHelpers.getField(activity.findViewById(R.id.circleProgressViewDashboard), "fullColor"));

        // With an invalid token the next load fails, so the number shows the not-available text
        // and the sign is hidden.
        Preferences.setToken("expired");
        ImproveActivity failed = Robolectric.buildActivity(ImproveActivity.class).setup().get();
        View failedContent = failed.getWindow().getDecorView();
        Backend.awaitUntil(() -> string(R.string.NOT_AVAILABLE).equals(text(failedContent, R.id.textViewDashboardProgressNumb)));
        assertEquals(View.GONE, failedContent.findViewById(R.id.textViewPositive).getVisibility());
    }

    @Test
    public void improveOfflineFirstShowsTheSignAndColourOnceLoaded() {
        Session.signIn("demo", "demo1234", 1); // V-1002: trend -2
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online NetworkInfo is kept so it can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ImproveActivity activity = Robolectric.buildActivity(ImproveActivity.class).setup().get();
        View content = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(R.string.NOT_AVAILABLE), text(content, R.id.textViewDashboardProgressNumb));
        View wheel = activity.findViewById(R.id.circleProgressViewDashboard);
        // Drawn once on an offscreen 200 by 200 bitmap while still offline, before the trend and
        // its colour are known.
        wheel.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // NetworkStateReceiver.onReceive, on a CONNECTIVITY_ACTION broadcast, re-reads the
        // restored network and calls networkAvailable on its listeners.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.awaitUntil(() -> "2".equals(text(content, R.id.textViewDashboardProgressNumb)));
        assertEquals(View.VISIBLE, content.findViewById(R.id.textViewPositive).getVisibility());
        // The "full" Paint of the wheel is red although the wheel was first drawn before the data
        // arrived.
        assertEquals(activity.getResources().getColor(R.color.dangerous), ((Paint) ReflectionHelpers.getField(wheel, "full")).getColor());
    }

    @Test
    public void improveWithoutStatisticsShowsNotAvailable() {
        Session.signIn("nuevo", "nuevo1234", 0);
        ImproveActivity activity = Robolectric.buildActivity(ImproveActivity.class).setup().get();
        View content = activity.getWindow().getDecorView();
        Backend.awaitUntil(() -> string(R.string.NOT_AVAILABLE).equals(text(content, R.id.textViewDashboardProgressNumb)));
        // The response is kept with an empty statistics array, not null.
        assertEquals(0, CachedConstants.getInstance().getStatisticsApiResponse().statistics.length);
    }

    @Test
    public void drivingScoreIsRoundedHalfUpAndNeverNegative() {
        DashboardDrillDownActivity activity = openDrillDown();
        DrivingTrendFragment fragment = (DrivingTrendFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_drilldown_driving_trend);
        // A one-day period, from yesterday to now, passed to initData with interval 48.
        Pair<DateTime, DateTime> week = new Pair<>(new DateTime().minusDays(1), new DateTime());
        // 7.5 rounds up to "8", 7.49 down to "7", -3.2 shows "0", and a null score shows the
        // score-not-available text.
        String[][] cases = {{"7.5", "8"}, {"7.49", "7"}, {"-3.2", "0"}, {null, string(R.string.SCORE_NOT_AVAILABLE)}};
        for (String[] c : cases) {
            StatisticsApiResponse statistics = new StatisticsApiResponse();
            // A single Statistic whose only field set is scoreValue.
            statistics.statistics = new Statistic[]{new Statistic()};
            statistics.statistics[0].scoreValue = c[0];
            fragment.initData(statistics, 48, week, 0, activity);
            assertEquals(c[1], text(fragment.getView(), R.id.textViewFragmentDashboardDriverRatingValue));
        }
    }

    @Test
    public void drivingScoreSwitchedToOverallKeepsItsBarsAndDescribesThePeriod() throws Exception {
        Session.signIn("demo", "demo1234", 0);
        Vouchers vouchers = Preferences.getVouchersResponse();
        DateTime today = DateTime.now(DateTimeZone.UTC);
        // The voucher start is set to now, as a string of epoch milliseconds in UTC.
        vouchers.vouchers[0].startDate = String.valueOf(today.getMillis()); // a voucher of this year
        Preferences.setVouchersResponse(new Gson().toJson(vouchers));
        DashboardDrillDownActivity activity = Robolectric.buildActivity(DashboardDrillDownActivity.class).setup().get();
        Backend.awaitUntil(() -> CachedConstants.getInstance().getDrilldownStatisticsResponse() != null);
        DrivingTrendFragment fragment = (DrivingTrendFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_drilldown_driving_trend);

        // Switched to overall while the weekly bars wait for their animation.
        fragment.initData(CachedConstants.getInstance().getDrilldownStatisticsResponse(), -1, new Pair<>(today, today), 0, activity);
        // Waits a second, then runs the main looper, so the bar animation queued for the weekly
        // data runs after the switch to overall.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        // Clicking harsh braking starts its details screen with the period described as a string
        // extra.
        fragment.onDrillDownItemClick(DrillDownItem.DD_ITEM_TYPE.HARSH_BRAKING);
        Locale locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
        // The total label, then the start and end day as two-digit day and upper-case month
        // abbreviation in the selected language, then the year once; start and end are both today.
        String day = today.toString("dd ") + today.toString("MMM", locale).toUpperCase();
        assertEquals(string(R.string.BUTTON_TOTAL) + ": " + day + " - " + day + today.toString(" yyyy"),
                shadowOf(activity).getNextStartedActivity().getStringExtra(DrivingTrendFragment.KEY_PERIOD_STRING));
    }

    @Test
    public void drillDownWithFailedOrEmptyStatisticsShowsNotAvailable() throws Exception {
        Session.signIn("demo", "demo1234", 0);
        // With an invalid token the drill-down load fails: both fragments show the not-available
        // text and the dialog shows the server's message.
        Preferences.setToken("expired");
        DashboardDrillDownActivity failed = Robolectric.buildActivity(DashboardDrillDownActivity.class).setup().get();
        View usage = fragmentView(failed, R.id.fragment_drilldown_usage);
        Backend.awaitUntil(() -> string(R.string.NOT_AVAILABLE).equals(text(usage, R.id.textViewDrillDownValue)));
        assertEquals("Sesión no válida o caducada. Inicie sesión de nuevo.", dialogMessage());
        assertEquals(string(R.string.NOT_AVAILABLE), text(fragmentView(failed, R.id.fragment_drilldown_driving_trend), R.id.textViewFragmentDashboardDriverRatingValue));

        // The same voucher with no week of statistics: the server answers an empty list.
        serveChangedData(data -> {
            for (JsonElement v : data.getAsJsonArray("vouchers")) {
                // Every voucher gets an empty weeks array, so the statistics request answers an
                // empty list.
                v.getAsJsonObject().getAsJsonObject("statistics").add("weeks", new JsonArray());
            }
        });
        try {
            Backend.start();
            DashboardDrillDownActivity empty = openDrillDown();
            // The response is cached with zero statistics, not null.
            assertEquals(0, CachedConstants.getInstance().getDrilldownStatisticsResponse().statistics.length);
            View emptyUsage = fragmentView(empty, R.id.fragment_drilldown_usage);
            assertEquals(string(R.string.NOT_AVAILABLE), text(emptyUsage, R.id.textViewDrillDownValue));
            // The subtitle shows the periodic-statistics error text and no usage rows are added.
            assertEquals(string(R.string.ERROR_STATISTICS_PERIODIC_404), text(emptyUsage, R.id.textViewDrillDownSubtitle));
            assertEquals(0, ((ViewGroup) emptyUsage.findViewById(R.id.layoutDrillDownContainer)).getChildCount());
        } finally {
            System.clearProperty("backend.data");
            // Cleared and restarted even when an assertion fails, so later tests get the unedited
            // data.
            Backend.start();
        }
    }
}
