/*
 * Shows five trend charts, one per weekday from Monday to Friday, each fed that day's driving
 * distance percentages from a cached statistics response. initViews reads the interval from the
 * launching intent, loads the weekly and monthly responses from CachedConstants, finds the five
 * TrendFragment instances and the month and week labels, then calls populateData, which needs all
 * of these set first. populateData takes the weekly response when the interval equals
 * INTERVAL_WEEKLY and the monthly one for any other value. It turns each day's string values into
 * a double array and hands each array to its fragment.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.view.View;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.fragments.TrendFragment;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

/**
 * Displays the driving distance percentage of each working day, Monday to Friday, one chart per day.
 * Displays either monthly or weekly driving distances.
 * By default it displays weekly driving distances.
 */
public class GraphActivityWorkingDays extends BaseActivity implements View.OnClickListener {
    //interval values
    private final int INTERVAL_WEEKLY = 48;
    /**
     * Starts as weekly; initViews overwrites it from the intent extra and falls back to weekly
     * when the extra is absent.
     */
    private int interval = INTERVAL_WEEKLY;
    //graph fragments
    protected TrendFragment friday, monday, thursday, tuesday, wednesday;
    //strings
    private String month, week;
    //datasets
    private StatisticsApiResponse weeklyStatistics, monthlyStatistics;
    //intent keys
    public static final String KEY_TRENDS_INTERVAL = "key_trends_interval";

    /**
     * === Activity Lifecycle Methods ===
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph_working_days);
    }

    @Override
    protected ActivityHeader initViews() {
        //populate interval and datasets
        interval = getIntent().getIntExtra(KEY_TRENDS_INTERVAL, INTERVAL_WEEKLY);
        // Both responses are read here, but populateData uses only the one that matches interval.
        weeklyStatistics = CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse();
        monthlyStatistics = CachedConstants.getInstance().getStatisticsTrendsMonthlyResponse();
        //populate fragments
        monday=(TrendFragment)getFragmentManager().findFragmentById(R.id.fragment_trends_monday);
        tuesday=(TrendFragment)getFragmentManager().findFragmentById(
                R.id.fragment_trends_tuesday);
        wednesday=(TrendFragment)getFragmentManager().findFragmentById(
                R.id.fragment_trends_wednesday);
        thursday=(TrendFragment)getFragmentManager().findFragmentById(
                R.id.fragment_trends_thursday);
        friday=(TrendFragment)getFragmentManager().findFragmentById(R.id.fragment_trends_friday);
        //populate month and week
        month = getResources().getString(R.string.TIME_MONTH);
        // These labels go to the fragments as the trend interval text, so they must be loaded
        // before populateData runs.
        week = getResources().getString(R.string.TIME_WEEK);
        //populate data
        populateData();
        return new ActivityHeader(true, getResources().getString(R.string.WORKING_DAYS_KM), "", "");
    }

	@Override
	protected void onRightOptionMenuClick() {}

    /**
     * === Class Specific Methods ===
     */
    private void populateData() {
        //disable side menu
        getSlidingMenu().setSlidingEnabled(false);
        //populate dataset
        StatisticsApiResponse dataSet = interval==INTERVAL_WEEKLY ? weeklyStatistics : monthlyStatistics;
        //save data to cache
        String trendInterval;
        // Writes the selected response back to the cache slot it was read from, and picks the
        // label that matches the interval.
        if (interval == INTERVAL_WEEKLY){
            CachedConstants.getInstance().setStatisticsTrendsWeeklyResponse(dataSet);
            trendInterval = week;
        } else {
            CachedConstants.getInstance().setStatisticsTrendsMonthlyResponse(dataSet);
            trendInterval = month;
        }
        //fill the arrays in reverse order
        double[] mondayDrivingDays = new double[dataSet.statistics.length];
        // Each array has one slot per statistics entry.
        double[] tuesdayDrivingDays = new double[dataSet.statistics.length];
        double[] wednesdayDrivingDays = new double[dataSet.statistics.length];
        double[] thursdayDrivingDays = new double[dataSet.statistics.length];
        double[] fridayDrivingDays = new double[dataSet.statistics.length];
        // k is the last index, so entry i lands at k-i, which reverses the order: with four
        // entries, entry 0 fills index 3 and entry 3 fills index 0. With no entries every array is
        // empty and the loop does not run.
        int k = dataSet.statistics.length-1;
        // A day that fails to parse, including a null string, is set to -1.0; the other days of
        // that entry are still read.
        for (int i = 0; i!=dataSet.statistics.length; i++){
            //monday
            try {
                mondayDrivingDays[k-i] = Double.valueOf(dataSet.statistics[i].mondayDrivingDistancePercentage);
            } catch (Exception e) {mondayDrivingDays[k-i] = -1.0;}
            //tuesday
            try {
                tuesdayDrivingDays[k-i] = Double.valueOf(dataSet.statistics[i].tuesdayDrivingDistancePercentage);
            } catch (Exception e) {tuesdayDrivingDays[k-i] = -1.0;}
            //wednesday
            try {
                wednesdayDrivingDays[k-i] = Double.valueOf(dataSet.statistics[i].wednesdayDrivingDistancePercentage);
            } catch (Exception e) {wednesdayDrivingDays[k-i] = -1.0;}
            //thursday
            try {
                thursdayDrivingDays[k-i] = Double.valueOf(dataSet.statistics[i].thursdayDrivingDistancePercentage);
            } catch (Exception e) {thursdayDrivingDays[k-i] = -1.0;}
            //friday
            try {
                fridayDrivingDays[k-i] = Double.valueOf(dataSet.statistics[i].fridayDrivingDistancePercentage);
            } catch (Exception e) {fridayDrivingDays[k-i] = -1.0;}
        }
        //populate graphs
        monday.setValues(DrillDownItem.DD_ITEM_TYPE.MONDAY, mondayDrivingDays, dataSet, interval, "", trendInterval, -3.0, "", false);
        // All five fragments get the same response, interval and label; only the day type and the
        // value array differ, and any -1.0 values reach the fragments unchanged.
        tuesday.setValues(DrillDownItem.DD_ITEM_TYPE.TUESDAY, tuesdayDrivingDays, dataSet, interval, "", trendInterval, -3.0, "", false);
        wednesday.setValues(DrillDownItem.DD_ITEM_TYPE.WEDNESDAY, wednesdayDrivingDays, dataSet, interval, "", trendInterval, -3.0, "", false);
        thursday.setValues(DrillDownItem.DD_ITEM_TYPE.THURSDAY, thursdayDrivingDays, dataSet, interval, "", trendInterval, -3.0, "", false);
        friday.setValues(DrillDownItem.DD_ITEM_TYPE.FRIDAY, fridayDrivingDays, dataSet, interval, "", trendInterval, -3.0, "", false);
    }
}
