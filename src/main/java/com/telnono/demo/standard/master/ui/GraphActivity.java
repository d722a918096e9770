/*
 * Shows twelve trend charts of driving statistics, each a TrendFragment from the layout, and lets
 * the user switch between weekly and monthly figures. All loading goes through reloadData. With no
 * network it hides the chart area. Otherwise it uses at once a response cached in CachedConstants
 * for the current mode, and only when none exists does it call the statistics endpoint for a range
 * ending in the current week or month. The reply is kept per mode and written back to the cache by
 * populateData, which reshapes it into one value array per chart and hands each array to that
 * fragment's setValues. A NetworkStateReceiver, registered between onStart and onStop, drives the
 * networkAvailable flag, and nothing is fetched until it reports a network.
 */
package com.telnono.demo.standard.master.ui;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStatistics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.rest.retrofit.services.HTTPCallback;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.fragments.TrendFragment;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelPacificoImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelTracklinkImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChoosenSideMenuItem;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as its own network listener; networkAvailable and the menu tap are the only callers of
 * reloadData.
 */
public class GraphActivity extends BaseActivity implements View.OnClickListener, OnCheckChoosenSideMenuItem, NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * One fragment per chart, looked up in initViews. setVisibility and populateData dereference
     * them without null checks, so each layout id must resolve to a TrendFragment.
     */
    protected TrendFragment overall;
    protected TrendFragment harshAcceleration;
    protected TrendFragment harshBraking;
    protected TrendFragment cornering;
    protected TrendFragment speeding;
    protected TrendFragment quickLaneChange;
    protected TrendFragment totalDriven;
    protected TrendFragment workingDaysDriven;
    protected TrendFragment nightDriven;
    protected TrendFragment urban;
    protected TrendFragment extraUrban;
    protected TrendFragment highway;

    /**
     * Mode constants compared against interval. The current one is also passed as the interval
     * argument of every setValues call, but neither value enters the date arithmetic in
     * reloadData.
     */
    public static final int INTERVAL_WEEKLY = 48;
    private final int INTERVAL_MONTHLY = 12;

    private int interval = INTERVAL_WEEKLY;
    /**
     * Resource strings: month and week become the unit word in longValue, while monthly and weekly
     * become the header subtitle.
     */
    private String month, monthly;
    private String week, weekly;

    protected View trendsContainer;

    /**
     * Last reply for each mode. reloadData overwrites both from CachedConstants before deciding,
     * and a successful request overwrites the one for the mode current at that moment.
     */
    private StatisticsApiResponse weeklyStatistics;
    private StatisticsApiResponse monthlyStatistics;

    /**
     * Both are passed unchanged to every chart. shortValue stays empty on every path here, and
     * longValue holds the unit word followed by a space.
     */
    private String shortValue = "";
    private String longValue = "Month";

    private NetworkStateReceiver networkStateReceiver;

    /**
     * Starts false, so until networkAvailable sets it, reloadData only hides the chart area.
     */
    private boolean networkAvailable = false;
    /**
     * Only the layout and the sliding menu's touch mode are set here; margin mode makes the menu
     * open by dragging from the screen edge instead of from anywhere on the content.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_graph);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

    }

    @Override
    protected ActivityHeader initViews() {
        // Fragments are found by id in the layout set in onCreate, so that layout must be inflated
        // before this runs.
        overall = (TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_overall);
        harshAcceleration =  (TrendFragment)getFragmentManager().findFragmentById(R.id.fragment_trends_harsh_acceleration);
        harshBraking =  (TrendFragment)getFragmentManager().findFragmentById(R.id.fragment_trends_harsh_braking);
        cornering =  (TrendFragment)getFragmentManager().findFragmentById(R.id.fragment_trends_cornering);
        speeding =  (TrendFragment)getFragmentManager().findFragmentById(R.id.fragment_trends_speeding);
        quickLaneChange = (TrendFragment) getFragmentManager().findFragmentById(R.id.fragment_trends_quick_lane_change);
        totalDriven =  (TrendFragment)getFragmentManager().findFragmentById(R.id.fragment_trends_total_driven);
        workingDaysDriven =  (TrendFragment)getFragmentManager().findFragmentById(R.id.fragment_trends_working_days_driven);
        nightDriven =  (TrendFragment)getFragmentManager().findFragmentById(R.id.fragment_trends_night_driven);
        urban =  (TrendFragment)getFragmentManager().findFragmentById(R.id.fragment_trends_urban);
        extraUrban =  (TrendFragment)getFragmentManager().findFragmentById(R.id.fragment_trends_road_types_extra_urban);
        highway =  (TrendFragment)getFragmentManager().findFragmentById(R.id.fragment_trends_road_types_highway);

        trendsContainer = findViewById(R.id.trendsContainer);

        month = getResources().getString(R.string.TIME_MONTH);
        monthly = getResources().getString(R.string.FILTER_MONTHLY) ;

        week = getResources().getString(R.string.TIME_WEEK);
        weekly = getResources().getString(R.string.FILTER_WEEKLY) ;
        // The first load is weekly, so the charts start with the week unit.
        longValue = week + " ";

        // The subtitle follows interval, which starts weekly, so the header first shows the weekly
        // filter text.
        ActivityHeader header = new ActivityHeader(false, getResources().getString(R.string.TRENDS_TITLE), interval==INTERVAL_WEEKLY?weekly:monthly, getResources().getString(R.string.BUTTON_FILTER));

        return header;
    }

    @Override
    protected void onRightOptionMenuClick() {
        // While totalDriven reports it is running the tap is ignored, so the mode and subtitle
        // always match the data the charts show.
        if(totalDriven.getIsRunning())
            return;
        // Switches weekly to monthly or back, setting the subtitle and unit word before reloadData
        // so that populateData passes the new label to every chart.
        if(interval==INTERVAL_WEEKLY) {
            interval=INTERVAL_MONTHLY;
            updateSubtitle(monthly);
            shortValue="";
            longValue= month + " ";
        }
        else {
            interval=INTERVAL_WEEKLY;
            updateSubtitle(weekly);
            shortValue="";
            longValue= week + " ";
        }

        reloadData();
    }

    /**
     * With no network it hides the whole chart area. Otherwise a cached reply for the current mode
     * is drawn at once, and only when that cache is empty does it request data and draw in the
     * callback.
     */
    private void reloadData() {
        if(!networkAvailable) {
            trendsContainer.setVisibility(View.GONE);
        } else {
        trendsContainer.setVisibility(View.VISIBLE);
        // Re-read on every call, so a reply cached earlier by populateData lets this call skip the
        // request.
        weeklyStatistics = CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse();
        monthlyStatistics = CachedConstants.getInstance().getStatisticsTrendsMonthlyResponse();


        DateTime endDate = DateTime.now(DateTimeZone.UTC);
        if (interval == INTERVAL_WEEKLY) {
            if (weeklyStatistics != null) {
                // Cached path: no request, no progress dialog, and the charts are made visible and
                // filled immediately.
                setVisibility(true, overall, harshAcceleration, harshBraking, cornering, quickLaneChange, speeding, totalDriven, workingDaysDriven, nightDriven, urban, extraUrban, highway);
                populateData();
                return;
            } else {
                // No cache: the range ends on day 7 of the ISO week, Sunday, of the current week,
                // keeping the current UTC time of day.
                endDate = endDate.withDayOfWeek(endDate.dayOfWeek().getMaximumValue());
            }
        } else if (interval == INTERVAL_MONTHLY) {
            if (monthlyStatistics != null) {
                populateData();
                setVisibility(true, overall, harshAcceleration, harshBraking, cornering, quickLaneChange, speeding, totalDriven, workingDaysDriven, nightDriven, urban, extraUrban, highway);
                return;
            } else {
                // The range ends on the last day of the current month at hour 23, with minutes and
                // seconds left as they are now.
                endDate = endDate.dayOfMonth().withMaximumValue().hourOfDay().withMaximumValue();
            }
        }

        long startEvaluationDate;
        // Weekly: a Sunday end minus 51 weeks plus one day gives the Monday that opens a 51-week
        // span. Monthly: an end of 31 December 23:mm minus 12 months gives 31 December a year
        // earlier at 23:mm, and the extra hour moves it to 1 January 00:mm.
        if (interval == INTERVAL_WEEKLY)
            startEvaluationDate = endDate.minusWeeks(51).plusDays(1).getMillis();
        else
            startEvaluationDate = endDate.minusMonths(12).plusHours(1).getMillis();

        // Shown before the request; the success callback dismisses it.
        DialogFactory.showProgressDialog(this);
        // Dates go out as epoch milliseconds in strings. The period word follows the mode, and the
        // last two string arguments are sent as written.
        RestManager.getInstance().getUnhandledService(EndpointStatistics.class, "GET", "/REST/Api/resources/statistics").getStatistics(interval == INTERVAL_WEEKLY ? "weeks" : "months", Preferences.getVoucherId(), String.valueOf(startEvaluationDate), String.valueOf(endDate.getMillis()), "sa", "-fromDate", new HTTPCallback<StatisticsApiResponse>() {
            @Override
            public void success(StatisticsApiResponse statisticsApiResponse, Response response) {
                super.success(statisticsApiResponse, response);
                DialogFactory.dismissProgressDialog();
                // The reply is filed under whichever mode is current when it arrives.
                if (interval == INTERVAL_MONTHLY)
                    monthlyStatistics = statisticsApiResponse;
                else
                    weeklyStatistics = statisticsApiResponse;


                // With no entry there is nothing to chart, so the chart parts stay hidden.
                if(statisticsApiResponse.statistics.length == 0) {
                    setVisibility(false, overall, harshAcceleration, harshBraking, cornering, quickLaneChange, speeding, totalDriven, workingDaysDriven, nightDriven, urban, extraUrban, highway);
                    return;
                }

                // Only the first entry decides whether the night chart is shown.
                if(statisticsApiResponse.statistics[0].nightlyDrivingDistancePercentage==null) {
                    // The fragment or its view may be absent, so both are checked before the view
                    // is touched.
                    if (nightDriven != null && nightDriven.getView() != null)
                        nightDriven.getView().setVisibility(View.GONE);
                }
                else {
                    if(nightDriven != null && nightDriven.getView() != null)
                        nightDriven.getView().setVisibility(View.VISIBLE);
                }

                // This does not touch nightDriven's own view, so the GONE set above for a missing
                // nightly value still holds.
                setVisibility(true, overall, harshAcceleration, harshBraking, cornering, quickLaneChange, speeding, totalDriven, workingDaysDriven, nightDriven, urban, extraUrban, highway);
                populateData();
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                // On failure the chart parts are hidden and an OK-only dialog with an empty click
                // handler is shown. The whole container is then hidden as well.
                setVisibility(false, overall, harshAcceleration, harshBraking, cornering, quickLaneChange, speeding, totalDriven, workingDaysDriven, nightDriven, urban, extraUrban, highway);
                new DialogConfirmation(GraphActivity.this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.ERROR_GLOBAL), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                    @Override
                    public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonClicked) {
                    }
                };
                trendsContainer.setVisibility(View.GONE);
            }
        });
        }
    }

    /**
     * Hides or shows the average line, bars, date unit and range text inside each given chart.
     * workingDaysDriven's children view is switched on its own, whether or not it is among the
     * arguments.
     */
    private void setVisibility(boolean isVisible, TrendFragment... trendFragments) {

        if(isVisible)
            workingDaysDriven.chart.children.setVisibility(View.VISIBLE);
        else
            workingDaysDriven.chart.children.setVisibility(View.GONE);

        // INVISIBLE, unlike the GONE used for children, keeps each hidden part's space in the
        // layout, so the charts keep their size while empty.
        int visibility = isVisible ? View.VISIBLE : View.INVISIBLE;

        for(TrendFragment trendFragment : trendFragments) {
            trendFragment.chart.chartAvg.setVisibility(visibility);
            trendFragment.chart.bars.setVisibility(visibility);
            trendFragment.chart.tvDateUnit.setVisibility(visibility);
            trendFragment.chart.tvRange.setVisibility(visibility);
        }
    }

    private void populateData() {
        // Reads the reply field for the current mode, which either the cache path or the success
        // callback has just set.
        StatisticsApiResponse response = interval ==  INTERVAL_MONTHLY ? monthlyStatistics : weeklyStatistics;
        // Writing the reply back to the cache lets later reloads in the same mode skip the
        // request.
        if(interval==INTERVAL_WEEKLY)
            CachedConstants.getInstance().setStatisticsTrendsWeeklyResponse(response);
        else
            CachedConstants.getInstance().setStatisticsTrendsMonthlyResponse(response);
        // Every array has one slot per entry, so all charts receive series of equal length.
        double valuesOve[] = new double[response.statistics.length];
        double valuesAcc[] = new double[response.statistics.length];
        double valuesBra[] = new double[response.statistics.length];
        double valuesCor[] = new double[response.statistics.length];
        double valuesSpe[] = new double[response.statistics.length];
        double valuesQLC[] = new double[response.statistics.length];
        double valuesTot[] = new double[response.statistics.length];
        double valuesWor[] = new double[response.statistics.length];
        double valuesNig[] = new double[response.statistics.length];
        double valuesUrb[] = new double[response.statistics.length];
        double valuesEUr[] = new double[response.statistics.length];
        double valuesHig[] = new double[response.statistics.length];

        double totalDrivingDistance = 0;

        // Values are stored in reverse order; a field that fails to parse is marked -1 and the
        // other fields of that entry are still read.
        int lastIndex = response.statistics.length - 1;
        // Entry i lands at lastIndex minus i. With three entries, entry 0 goes to slot 2, entry 1
        // to slot 1 and entry 2 to slot 0.
        for (int i = 0; i != response.statistics.length; i++) {

            try {
                // Overall and the three road-type shares are rounded to whole numbers, while the
                // five event averages keep their fractions.
                valuesOve[lastIndex - i] = Math.round(Double.valueOf(response.statistics[i].scoreValue));
            } catch (Exception e) {
                valuesOve[lastIndex - i] = -1;
            }

            try {
                valuesAcc[lastIndex - i] = Double.valueOf(response.statistics[i].avgWAcceleration);
            } catch (Exception e) {
                valuesAcc[lastIndex - i] = -1;
            }

            try {
                valuesBra[lastIndex - i] = Double.valueOf(response.statistics[i].avgWBraking);
            } catch (Exception e) {
                valuesBra[lastIndex - i] = -1;
            }

            try {
                valuesCor[lastIndex - i] = Double.valueOf(response.statistics[i].avgWCornering);
            } catch (Exception e) {
                valuesCor[lastIndex - i] = -1;
            }

            try {
                valuesSpe[lastIndex - i] = Double.valueOf(response.statistics[i].avgWSpeeding);
            } catch (Exception e) {
                valuesSpe[lastIndex - i] = -1;
            }

            try {

                valuesQLC[lastIndex - i] = Double.valueOf(response.statistics[i].avgWDirectionChange);
            } catch (Exception e) {
                valuesQLC[lastIndex - i] = -1;
            }

            try {
                valuesTot[lastIndex - i] = Double.valueOf(response.statistics[i].totalDistance);
                // Only totals that convert are added, so an entry marked -1 adds nothing to the
                // sum but still counts in the divisor later.
                totalDrivingDistance += valuesTot[lastIndex - i];
            } catch (Exception e) {
                valuesTot[lastIndex - i] = -1;
            }

            try {
                // Each weekday share is cut to an int before adding. For example, 10.9 and 20.2
                // add as 10 and 20. One weekday that fails to convert makes the whole entry -1.
                valuesWor[lastIndex - i] = Double.valueOf(response.statistics[i].mondayDrivingDistancePercentage).intValue() + Double.valueOf(response.statistics[i].tuesdayDrivingDistancePercentage).intValue() + Double.valueOf(response.statistics[i].wednesdayDrivingDistancePercentage).intValue() + Double.valueOf(response.statistics[i].thursdayDrivingDistancePercentage).intValue() + Double.valueOf(response.statistics[i].fridayDrivingDistancePercentage).intValue();
            } catch (Exception e) {
                valuesWor[lastIndex - i] = -1;
            }

            try {
                valuesNig[lastIndex - i] = Double.valueOf(response.statistics[i].nightlyDrivingDistancePercentage).intValue();
            }
            catch (Exception e) {
                valuesNig[lastIndex - i] = -1;
            }

            try {
                valuesUrb[lastIndex - i] = Math.round(Double.valueOf(response.statistics[i].cityDrivingDistancePercentage));
            }
            catch (Exception e) {
                valuesUrb[lastIndex - i] = -1;
            }

            try {
                valuesEUr[lastIndex - i] = Math.round(Double.valueOf(response.statistics[i].extraUrbanDrivingDistancePercentage));
            }
            catch (Exception e) {
                valuesEUr[lastIndex - i] = -1;
            }

            try {
                valuesHig[lastIndex - i] = Math.round(Double.valueOf(response.statistics[i].highwayDrivingDistancePercentage));
            }
            catch (Exception e) {
                valuesHig[lastIndex - i] = -1;
            }

        }

        // The five event charts receive the reply's overall average for their event. These
        // conversions are not inside any try block, so one that fails ends populateData before any
        // chart is filled.
        speeding.setValues(DrillDownItem.DD_ITEM_TYPE.SPEEDING, valuesSpe, response, interval, shortValue, longValue, Double.valueOf(response.statisticsAvg.avgOverallWNumSpeeding), "", false);
        harshBraking.setValues(DrillDownItem.DD_ITEM_TYPE.HARSH_BRAKING, valuesBra, response, interval, shortValue, longValue, Double.valueOf(response.statisticsAvg.avgOverallWNumBraking), "", false);
        harshAcceleration.setValues(DrillDownItem.DD_ITEM_TYPE.HARSH_ACCELERATION, valuesAcc, response, interval, shortValue, longValue, Double.valueOf(response.statisticsAvg.avgOverallWNumAcceleration), "", false);
        cornering.setValues(DrillDownItem.DD_ITEM_TYPE.CORNERING, valuesCor, response, interval, shortValue, longValue, Double.valueOf(response.statisticsAvg.avgOverallWNumCornering), "", false);
        quickLaneChange.setValues(DrillDownItem.DD_ITEM_TYPE.QUICK_LANE_CHANGE, valuesQLC, response, interval, shortValue, longValue, Double.valueOf(response.statisticsAvg.avgOverallWNumDirectionChange), "", false);
        // Overall, working-day and night charts pass the fixed values -2 or -3 in the average
        // position and true as the last argument. The road-type charts pass -3 with a "%" unit.
        overall.setValues(DrillDownItem.DD_ITEM_TYPE.OVERALL, valuesOve, response, interval, shortValue, longValue, -2, "", true);
        // The mean uses the full entry count. For example, totals 10, 20 and one unconvertible
        // value sum to 30 and divide by 3, giving 10.
        totalDrivingDistance /= response.statistics.length;
        totalDriven.setValues(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS, valuesTot, response, interval, shortValue, longValue, totalDrivingDistance, "Km", false);
        workingDaysDriven.setValues(DrillDownItem.DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS, valuesWor, response, interval, shortValue, longValue, -3, "", true);
        nightDriven.setValues(DrillDownItem.DD_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS, valuesNig, response, interval, shortValue, longValue, -3, "", true);
        urban.setValues(DrillDownItem.DD_ITEM_TYPE.URBAN, valuesUrb, response, interval, shortValue, longValue, -3, "%", false);
        extraUrban.setValues(DrillDownItem.DD_ITEM_TYPE.EXTRA_URBAN, valuesEUr, response, interval, shortValue, longValue, -3, "%", false);
        highway.setValues(DrillDownItem.DD_ITEM_TYPE.HIGHWAY, valuesHig, response, interval, shortValue, longValue, -3, "%", false);
    }


    @Override
    public void networkAvailable() {
        // Setting the flag first is required, since reloadData checks it before fetching or
        // showing anything.
        networkAvailable=true;
        reloadData();
    }

    @Override
    public void networkUnavailable() {
        // Only the flag and a message change here; the charts stay as they are until the next
        // reloadData hides them.
        networkAvailable=false;
        showConnectivityErrorMessage("no_internet_connection");
    }

    @Override
    protected void onStart(){
        // A new receiver is created and registered on each start, and onStop unregisters that same
        // instance, so the two calls must stay paired.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onStart();
    }

    @Override
    protected void onStop(){
        // Unregistering the receiver created in onStart stops network callbacks, and with them
        // reloads, while the screen is not visible.
        this.unregisterReceiver(networkStateReceiver);
        super.onStop();
    }

    @Override
    public SideMenuViewModelPacificoImp getThisScreenSideMenuPacificoItemType() {
        // Both side-menu getters return null for this screen.
        return null;
    }

    @Override
    public SideMenuViewModelTracklinkImp getThisScreenSideMenuTracklinkItemType() {
        return null;
    }
}
