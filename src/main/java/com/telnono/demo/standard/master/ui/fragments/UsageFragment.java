/*
 * Builds the usage screen, with a large day count and four drill-down rows for total, day and
 * night distance and driven time, and opens a details activity when a row is clicked. onCreateView
 * inflates the layout and caches the text views. initData must run after it, because it writes to
 * those views and to the layout's container. initData also stores the fields that populateDBBar
 * and getIntervalDescription read later. It draws nothing unless the stored voucher id matches a
 * voucher in the stored vouchers response.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsAvg;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.util.ApiUtils;
import com.telnono.demo.standard.master.ui.DrillDownDetailsActivity;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;
import com.telnono.demo.standard.master.ui.util.ConcurrentUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

public class UsageFragment extends Fragment implements DrillDownItem.OnDrillDownItemClick {

    private View view;

    public TextView value;
    public TextView subtitle;
    /**
     * Four slots, one per row, filled by populateDBBar at the index its case sets: 0 for total km,
     * 1 for day km, 2 for night km and 3 for driven time.
     */
    public DrillDownItem[] progressBars;

    private StatisticsApiResponse statistics;
    private Pair<DateTime, DateTime> period;

    /**
     * initData resets this to 0 and nothing here changes it, so the cases that index with it read
     * the first statistics entry.
     */
    private int selectedDatePosition;

    /**
     * These are the interval values that getIntervalDescription recognises; any other interval
     * gives an empty description.
     */
    private static final int INTERVAL_OVERALL = -1,
            INTERVAL_MONTHLY = 12,
            INTERVAL_WEEKLY = 48;

    private int interval;
    private Locale locale;

    private String weekTitle;
    private String monthTitle;
    private String overallTitle;

    private String week_month;

    private StatisticsAvg statisticsAvg;

    public UsageFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_usage, container, false);
        initViews();
        return view;
    }

    private void initViews() {
        // Locale built from the selected language code. getIntervalDescription uses it later to
        // format dates and month names.
        locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());

        value = (TextView) view.findViewById(R.id.textViewDrillDownValue);
        subtitle = (TextView) view.findViewById(R.id.textViewDrillDownSubtitle);

        weekTitle = getResources().getString(R.string.TIME_WEEK);
        monthTitle = getResources().getString(R.string.TIME_MONTH);
        overallTitle = getResources().getString(R.string.BUTTON_TOTAL);
    }

    public void initData(StatisticsApiResponse statistics, StatisticsAvg statisticsAvg, int interval, String week_month, Pair<DateTime, DateTime> period) {
        this.period = period;
        this.week_month = week_month;
        this.statistics = statistics;
        this.interval = interval;
        this.selectedDatePosition = 0;
        this.statisticsAvg = statisticsAvg;

        // The tracklink build flavor switches both text views to the thin typeface; other flavors
        // keep the layout's font.
        if (BuildConfig.FLAVOR.equals("tracklink")) {
            subtitle.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(getActivity()));
            value.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(getActivity()));
        }

        // The day count and the total-distance percentage come from this cached response rather
        // than the statistics argument, and both read its first entry.
        StatisticsApiResponse lastStatisticsApiResponse = CachedConstants.getInstance().getStatisticsApiResponse();

        if (ApiUtils.is4InchScreen(getActivity().getWindowManager().getDefaultDisplay())) {
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 110);
            subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        }

        // Starting from an empty array means a missing vouchers response leaves voucher null, and
        // initData then changes no text at all.
        Voucher[] vouchers = new Voucher[0];
        if (Preferences.getVouchersResponse() != null) {
            vouchers = Preferences.getVouchersResponse().vouchers;
        }
        Voucher voucher = null;
        for (Voucher v : vouchers) {
            if (v.voucherId.equals(Preferences.getVoucherId())) {
                voucher = v;
                break;
            }
        }

        if (voucher!=null) {

            if (statistics != null && statistics.statistics != null) {
                DateTime start = new DateTime(Long.valueOf(lastStatisticsApiResponse.statistics[0].fromDate), DateTimeZone.UTC);
                DateTime end = new DateTime(Long.valueOf(lastStatisticsApiResponse.statistics[0].toDate), DateTimeZone.UTC);
                // Both ends are moved to hour 0, with the end one minute later. Seconds and
                // milliseconds are kept, so the extra minute stops the start's leftover seconds
                // from cutting off the last day. For example, day 1 10:15:30 to day 3 08:40:10
                // becomes day 1 00:00:30 to day 3 00:01:10, which gives 2.
                int nDays = Days.daysBetween(start.withHourOfDay(0).withMinuteOfHour(0), end.withHourOfDay(0).withMinuteOfHour(1)).getDays();

                value.setText(String.valueOf(nDays));

                progressBars = new DrillDownItem[4];

                // The container is cleared before the rows are built into it; any exception here
                // is only printed.
                try {
                    ViewGroup cont = (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer);
                    cont.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (statistics != null) {
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS);
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.DAY_DRIVEN_KILOMETERS);
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS);
                    populateDBBar(DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_TIME);

                    // The four calls above set every slot, one per index from 0 to 3, so this loop
                    // finds no empty slot.
                    for(int i=0; i<progressBars.length; i++)
                        progressBars[i].setOnDrillDownItemClickListener(this);

                    initAnimators();
                }

            } else {
                // When statistics are missing, the screen shows a not-available value and the
                // periodic-statistics error, and the row container is emptied.
                value.setText(getResources().getString(R.string.NOT_AVAILABLE));
                subtitle.setText(getResources().getString(R.string.ERROR_STATISTICS_PERIODIC_404));

                ViewGroup cont = (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer);
                cont.removeAllViews();

            }
        }
    }

    private void initAnimators() {

        // i runs from 1 to 4, so row i-1 starts after a delay of i*300 in ConcurrentUtil's units:
        // 300, 600, 900 and then 1200. index is copied into a final local because the anonymous
        // class cannot capture the changing loop variable.
        for(int i=1; i<=progressBars.length; i++) {

            final int index = i-1;

            new ConcurrentUtil(i*300) {

                @Override
                public void onTimerEnd() {
                    progressBars[index].startAnimator();
                }

            };

        }

    }

    private void populateDBBar(DrillDownItem.DD_ITEM_TYPE drillDownItemType) {

        // Any case that does not set these keeps the defaults: zero value and percent, no units
        // and no top labels.
        double toMax = 0;
        int toPercent = 0;
        int indexDB = 0;

        String units = null;
        String valuesPattern = "#####";
        boolean hasChildren = false;
        boolean bars = false;
        String toLeftTop = null;
        String toRightTop = null;

        // The English locale fixes the digit format regardless of the device language.
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        DecimalFormat decimalFormat = (DecimalFormat)numberFormat;
        decimalFormat.applyPattern("#####");

        int[] colorsHorizontalProgress = new int[1];

        switch (drillDownItemType) {

            case TOTAL_DRIVEN_KILOMETERS:

                // The distance is divided by 1000 and rounded to a whole number, so 45,600 gives
                // 46.
                toMax = Math.round(Double.valueOf(statistics.statistics[selectedDatePosition].totalDistance) / 1000);

                units = "Km";

                indexDB = 0;

                StatisticsApiResponse lastStatisticsApiResponse = CachedConstants.getInstance().getStatisticsApiResponse();

                // This is the share of the first cached entry's total distance, truncated by the
                // int cast. For example, a value of 46 against a cached 120,000 (120 after
                // division) gives 46 / 120 * 100 = 38.33, which becomes 38.
                toPercent = (int) (toMax / (Double.valueOf(lastStatisticsApiResponse.statistics[0].totalDistance) / 1000) * 100);

                hasChildren = true;

                if (BuildConfig.FLAVOR.equals("tracklink")) {
                    colorsHorizontalProgress[0] = getResources().getColor(R.color.tracklink_colorBaseBlueLight);
                } else {
                    colorsHorizontalProgress[0] = getResources().getColor(R.color.total_km_progress_bar);
                }

                break;

            case DAY_DRIVEN_KILOMETERS:

                // The day and night rows read entry 0 directly and take the percentage from the
                // response, rounded to a whole number, so 62.5 becomes 63.
                toMax = Math.round(Double.valueOf(statistics.statistics[0].dailyDrivingDistance) / 1000);
                toPercent = (int) Math.round(Double.valueOf(statistics.statistics[0].dailyDrivingDistancePercentage));
                bars = true;
                hasChildren = true;
                indexDB = 1;

                units = "Km";

                if (BuildConfig.FLAVOR.equals("tracklink")) {
                    colorsHorizontalProgress[0] = getResources().getColor(R.color.tracklink_colorBaseBlueLight);
                } else {
                    colorsHorizontalProgress[0] = getResources().getColor(R.color.day_km_progress_bar);
                }

                break;

            case NIGHT_DRIVEN_KILOMETERS:

                toMax = Math.round(Double.valueOf(statistics.statistics[0].nightlyDrivingDistance) / 1000);
                toPercent = (int) Math.round(Double.valueOf(statistics.statistics[0].nightlyDrivingDistancePercentage));
                indexDB = 2;
                units = "Km";
                bars = true;
                hasChildren = true;

                if (BuildConfig.FLAVOR.equals("tracklink")) {
                    colorsHorizontalProgress[0] = getResources().getColor(R.color.tracklink_colorBaseBlueLight);
                } else {
                    colorsHorizontalProgress[0] = getResources().getColor(R.color.night_km_progress_bar);
                }

                break;

            case WEEKEND_DAYS_DRIVEN_KILOMETERS:

                toMax = 0;
                toPercent = (int) toMax;
                indexDB = 2;

                break;

            case WORKING_DAYS_DRIVEN_KILOMETERS:

                if (statistics.statistics[selectedDatePosition].totalWorkingDayDistance == null) {
                    toMax = 0;
                } else {
                    toMax = (int) Math.round(Double.valueOf(statistics.statistics[selectedDatePosition].totalWorkingDayDistancePercentage));
                }

                toPercent = (int) Math.round(toMax);
                units = "Km";
                indexDB = 1;

                try {
                    toRightTop = decimalFormat.format(Double.valueOf(statistics.statistics[selectedDatePosition].totalWorkingDayDistance) / 1000) + " Km";
                } catch (Exception e) { }

                if (BuildConfig.FLAVOR.equals("tracklink")) {
                    colorsHorizontalProgress[0] = getResources().getColor(R.color.tracklink_colorBaseBlueLight);
                } else {
                    colorsHorizontalProgress[0] = getResources().getColor(R.color.total_time_progress_bar);
                }

                break;

            case TOTAL_DRIVEN_TIME:

                // Driven time gets a zero value and a zero percent, so its colored segment is
                // empty.
                toMax = 0;
                toPercent = (int) toMax;
                indexDB = 3;
                hasChildren = true;
                break;

        }

        // The bar has two segments that sum to 100: the filled share in the row's color, and the
        // remainder with colors {0, 0}. For example, a percent of 38 gives segments of 38 and 62.
        if (bars)
            progressBars[indexDB] = new DrillDownItem(getActivity(), drillDownItemType, toMax, toPercent, (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer), new HorizontalSegmentProgressBar.HorizontalSegment[] { new HorizontalSegmentProgressBar.HorizontalSegment(toPercent, colorsHorizontalProgress), new HorizontalSegmentProgressBar.HorizontalSegment(100 - toPercent, new int[] { 0, 0 }) }, DrillDownItem.MEASURE_TYPE.DISCRETE, units, hasChildren, toLeftTop, toRightTop, valuesPattern);
        else
            progressBars[indexDB] = new DrillDownItem(getActivity(), drillDownItemType, toMax, toPercent, (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer), new HorizontalSegmentProgressBar.HorizontalSegment[] { new HorizontalSegmentProgressBar.HorizontalSegment(toPercent, colorsHorizontalProgress), new HorizontalSegmentProgressBar.HorizontalSegment(100 - toPercent, new int[] { 0, 0 }) }, DrillDownItem.MEASURE_TYPE.DISCRETE, units, hasChildren, toLeftTop, toRightTop, valuesPattern);

    }

    @Override
    public void onDrillDownItemClick(DrillDownItem.DD_ITEM_TYPE drillDownType) {

        // The details screen receives the interval code, the clicked row type and the text from
        // getIntervalDescription, then slides in from the right.
        Intent ddI = new Intent(getActivity(), DrillDownDetailsActivity.class);
        ddI.putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_INTERVAL_TYPE, interval);
        ddI.putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_DETAILS_TYPE, drillDownType);
        ddI.putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_PERIOD, getIntervalDescription());
        getActivity().startActivity(ddI);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private String getIntervalDescription() {

        String intervalDescription = "";
        Pair<DateTime, DateTime> intervalPair = period;

        // Weekly format: the week number and start date, with the end shown as the TODAY string
        // while the period's end is still in the future.
        if (interval==INTERVAL_WEEKLY) {
            String w = weekTitle + " " + intervalPair.first.getWeekOfWeekyear() + ": ";
            if (intervalPair.second.isAfterNow())
                intervalDescription = w + intervalPair.first.toString("dd.MM.yy", locale) + " - " + getResources().getString(R.string.TODAY);
            else
                intervalDescription = w + intervalPair.first.toString("dd.MM.yy", locale) + " - " + intervalPair.second.toString("dd.MM.yy", locale);
        } else if (interval==INTERVAL_MONTHLY) {
            // Splitting on whitespace and upper-casing the second token turns Month: March plus
            // the year into Month: MARCH plus the year. This relies on both the title and the
            // month name being single words.
            String monthDescription = monthTitle + ": " + intervalPair.first.toString("MMMM yyyy", locale);
            String[] splitStr = monthDescription.split("\\s+");
            intervalDescription = splitStr[0] + " " + splitStr[1].toUpperCase() + " " + splitStr[2];
        } else if  (interval==INTERVAL_OVERALL) {
            Voucher voucher = null;
            Voucher[] vouchers = Preferences.getVouchersResponse().vouchers;
            for (Voucher v : vouchers) {
                if (v.voucherId.equals(Preferences.getVoucherId())) {
                    voucher = v;
                    break;
                }
            }

            // The overall range runs from the matching voucher's start date to now, both in UTC.
            DateTime start = new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC);
            DateTime end = DateTime.now(DateTimeZone.UTC);
            String intervaldate;

            if ((start.getYear()) == (end.getYear())) {
                intervaldate = start.toString("dd MMM yyyy", locale) + " - " + end.toString("dd MMM yyyy", locale);
            } else {
                intervaldate = start.toString("dd MMM yyyy", locale) + " - " + end.toString("dd MMM yyyy", locale);
            }
            String overallDescription = overallTitle + ": " + intervaldate;
            // With a one-word title, the text splits into eight tokens: title, day, month, year,
            // dash, day, month, year. Tokens 2 and 6, the month abbreviations, are upper-cased, so
            // a title or month name of more than one word would shift these positions.
            String[] splitStr = overallDescription.split("\\s+");
            intervalDescription = splitStr[0] + " " + splitStr[1] + " " + splitStr[2].toUpperCase() + " " + splitStr[3] + " " + splitStr[4] + " " + splitStr[5] + " " + splitStr[6].toUpperCase() + " " + splitStr[7];
        }

        return intervalDescription;
    }

}
