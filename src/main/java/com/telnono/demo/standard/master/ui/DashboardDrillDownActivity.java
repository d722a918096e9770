/*
 * Shows the current week's usage, driving trend and eco-driving figures in three fragments of the
 * layout. initViews looks up the fragments and fixes the Monday-to-Sunday UTC period. loadData
 * fetches the global statistics only when CachedConstants lacks them and chains loadPeriod once
 * they arrive. loadPeriod fetches the week, caches it for the detail screens and hands it to
 * initData, which passes it to each fragment, or null when the week or the global statistics have
 * no entry. Each request shows the progress dialog and dismisses it on either outcome.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.util.Pair;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStatistics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.DrivingTrendFragment;
import com.telnono.demo.standard.master.ui.fragments.EcoDrivingFragment;
import com.telnono.demo.standard.master.ui.fragments.UsageFragment;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.DateUtil;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Drill-down of the dashboard for the current week: usage, driving trend and eco driving, each in
 * its fragment. The week's statistics are kept in CachedConstants, where the detail screens opened
 * from the fragments' rows read them.
 */
public class DashboardDrillDownActivity extends BaseActivity {

    /**
     * The weekly interval code the three fragments and the detail screens know.
     */
    private static final int INTERVAL_WEEKLY = 48;

    /**
     * Static fragments of activity_dashboard_drilldown, looked up by id in initViews; initData
     * calls all three without a null check.
     */
    private UsageFragment usageFragment;
    private DrivingTrendFragment drivingTrendFragment;
    private EcoDrivingFragment ecoDrivingFragment;

    /**
     * Monday 00:00 to Sunday 23:59:59.999 of the current week, in UTC like the other statistics
     * requests.
     */
    private Pair<DateTime, DateTime> period;

    /**
     * loadData reads period and the fragment fields, so initViews must already have run when this
     * reaches loadData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_drilldown);
        DateUtil.addActivity(this);
        loadData();
    }

    @Override
    protected ActivityHeader initViews() {
        usageFragment = (UsageFragment) getFragmentManager().findFragmentById(R.id.fragment_drilldown_usage);
        drivingTrendFragment = (DrivingTrendFragment) getFragmentManager().findFragmentById(R.id.fragment_drilldown_driving_trend);
        ecoDrivingFragment = (EcoDrivingFragment) getFragmentManager().findFragmentById(R.id.fragment_drilldown_eco_driving);

        // withDayOfWeek stays in the same Monday-based week: a Thursday 14:00 UTC gives that
        // week's Monday 00:00, and a Sunday goes back six days rather than forward one.
        DateTime start = DateTime.now(DateTimeZone.UTC).withDayOfWeek(DateTimeConstants.MONDAY).withTimeAtStartOfDay();
        // One week after start minus one millisecond, so the end stays inside this week and never
        // reaches the next Monday 00:00.
        period = new Pair<>(start, start.plusWeeks(1).minusMillis(1));

        // e.g. "Semana 23: 02.06.25 - Hoy", as the fragments describe a running week.
        String subtitle = getResources().getString(R.string.TIME_WEEK) + " " + start.getWeekOfWeekyear() + ": "
                + start.toString("dd.MM.yy") + " - " + getResources().getString(R.string.TODAY);

        return new ActivityHeader(true, getResources().getString(R.string.DASHBOARD_TITLE), subtitle, "");
    }

    @Override
    protected void onRightOptionMenuClick() {

    }

    /**
     * UsageFragment reads the global statistics the dashboard caches, so they are loaded first when
     * the dashboard has none; then the week's statistics.
     */
    private void loadData() {
        // Global statistics are fetched only when the cache is empty; otherwise the week is
        // requested at once.
        if (CachedConstants.getInstance().getStatisticsApiResponse() == null) {
            DialogFactory.showProgressDialog(this);
            // The error-handled service shows the server's message, or ERROR_GLOBAL, in a dialog
            // before the failure below runs; the four arguments that loadPeriod fills are null
            // here.
            RestManager.getInstance().getErrorHandledService(EndpointStatistics.class, "GET", "/REST/Api/resources/statistics")
                    .getStatistics("global", Preferences.getVoucherId(), null, null, null, null,
                        new HTTPCallback<StatisticsApiResponse>() {
                            @Override
                            public void success(StatisticsApiResponse statisticsApiResponse, Response response) {
                                super.success(statisticsApiResponse, response);
                                DialogFactory.dismissProgressDialog();
                                CachedConstants.getInstance().setStatisticsApiResponse(statisticsApiResponse);
                                // The week is requested only after the global statistics are
                                // cached, so initData finds both.
                                loadPeriod();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                DialogFactory.dismissProgressDialog();
                                // Without the global statistics the week is never requested; the
                                // fragments get null and show their not-available state.
                                initData(null);
                            }
                        });
        } else {
            loadPeriod();
        }
    }

    private void loadPeriod() {
        DialogFactory.showProgressDialog(this);
        // The period bounds are sent as epoch milliseconds in decimal strings, taken from
        // getMillis of start and end.
        RestManager.getInstance().getErrorHandledService(EndpointStatistics.class, "GET", "/REST/Api/resources/statistics")
                .getStatistics("weeks", Preferences.getVoucherId(),
                        String.valueOf(period.first.getMillis()),
                        String.valueOf(period.second.getMillis()),
                        "sa",
                        "-fromDate",
                        new HTTPCallback<StatisticsApiResponse>() {
                            @Override
                            public void success(StatisticsApiResponse statisticsApiResponse, Response response) {
                                super.success(statisticsApiResponse, response);
                                DialogFactory.dismissProgressDialog();
                                // Cached before initData so the detail screens opened from the
                                // fragments' rows read this same week.
                                CachedConstants.getInstance().setDrilldownStatisticsResponse(statisticsApiResponse);
                                initData(statisticsApiResponse);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                DialogFactory.dismissProgressDialog();
                                // A failure leaves the previously cached week as it was, and the
                                // fragments get null.
                                initData(null);
                            }
                        });
    }

    /**
     * The fragments read statistics[0] of the week and of the global statistics, so without an entry
     * in both they get null and show their "not available" state.
     */
    private void initData(StatisticsApiResponse statistics) {
        // Either list being empty nulls the week too: a week answer whose statistics has length 0,
        // or a global answer that failed to load, both give null to all three fragments.
        if (!hasEntries(statistics) || !hasEntries(CachedConstants.getInstance().getStatisticsApiResponse())) {
            statistics = null;
        }
        String weekly = getResources().getString(R.string.FILTER_WEEKLY);

        // statisticsAvg is read only when statistics is non-null, since it was cleared above when
        // either list is empty.
        usageFragment.initData(statistics, statistics == null ? null : statistics.statisticsAvg, INTERVAL_WEEKLY, weekly, period);
        drivingTrendFragment.initData(statistics, INTERVAL_WEEKLY, period, getResources().getColor(R.color.pacifico_blu), this);
        ecoDrivingFragment.initData(statistics, statistics == null ? null : statistics.statisticsAvg, INTERVAL_WEEKLY, weekly, period);
    }

    /**
     * False for a null answer, a null statistics array or a zero-length one.
     */
    private boolean hasEntries(StatisticsApiResponse statistics) {
        return statistics != null && statistics.statistics != null && statistics.statistics.length > 0;
    }
}
