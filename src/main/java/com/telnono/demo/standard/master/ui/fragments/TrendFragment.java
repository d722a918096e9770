/*
 * Shows one statistic as a weekly (51 slots) or monthly (12 slots) bar chart with a headline
 * value, a date range and an average line. onCreateView builds the views, and one of the two
 * setValues overloads must follow it, because that call reads them. setValues stores the inputs
 * and sets runningCalc. equalizeValues then maps the statistics onto chart slots and rescales them
 * to percent on a background thread. It posts fillInData back to the calling thread, which fills
 * in the texts, clears runningCalc and animates the bars into view.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.Statistic;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.ui.DrivingTrendDetailsActivity;
import com.telnono.demo.standard.master.ui.GraphActivityWorkingDays;
import com.telnono.demo.standard.master.ui.custom.ChartReverse;
import com.telnono.demo.standard.master.ui.custom.TrendChartLinesReverse;
import com.telnono.demo.standard.master.ui.custom.TrendChartLinesReverse.ChartValueReverse;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.ui.util.TimerUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.apache.commons.lang3.text.WordUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;

public class TrendFragment extends Fragment implements View.OnClickListener{

    /**
     * Holds the chart's views and its slot values; the background thread in equalizeValues writes
     * chartValues, avg and the short/long values, and fillInData and the animator read them.
     */
    public  ChartReverse chart;
    private String week;
    private String month;
    private ImageView[] stars;
    public TextView tvScore;
    public TextView trendsDateRangeTextView, trendsDateUnitTextView, trendsTitleTextView;

    private Locale locale;

    /**
     * Only setValues assigns it, so it is null until the first setValues call.
     */
    private DrillDownItem.DD_ITEM_TYPE type;

    private double avg;
    /**
     * The week-of-year or month number shown in the date unit and used to scroll to a slot; -1
     * means no slot is scrolled to at the end of the animation.
     */
    private int     active = -1;
    private String  unit;

    private StatisticsApiResponse   response;

    /**
     * setValues compares interval with these two codes; any other value builds no chart slots in
     * equalizeValues.
     */
    public static final int  INTERVAL_WEEKLY    = 48;
    public static final int  INTERVAL_MONTHLY   = 12;

    private boolean hasChildren;
    private int     interval;

    private int textColor;
    private int backgroundColor;

    private int subtitleTextColor;

    public DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND driverRatingType;

    /**
     * Divisor for rescaling values to percent; equalizeValues overwrites it only for types outside
     * its exclusion list, so listed types keep 100 or whatever was last computed.
     */
    protected double max = 100;
    /**
     * True from setValues until fillInData runs; stays true if the fragment is detached before the
     * posted drawing runs.
     */
    private boolean runningCalc = false;
    private double[] originals;

    private String shortValue;
    private String longValue;
    private String avgTitle;

    private DateTime startDate;
    private DateTime endDate;

    /**
     * Column index to scroll to, recomputed on every animation frame.
     */
    private int offset = 0;
    /**
     * Passed inverted to the bars, and decided by type and hasChildren in fillInData.
     */
    private boolean showAvg;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The locale comes from the preferred language code and formats the month and date labels.
        view = inflater.inflate(R.layout.fragment_trend, container, false);

        locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());

        initViews();

        return view;
    }

    public void initViews() {
        // The chart starts with no values and gets whatever type holds now, which is null unless
        // setValues ran earlier.
        chart = new ChartReverse(view,
                R.id.trendChartBars,
                R.id.trendChartOverlay,
                R.id.scrollViewTrends,
                new ChartValueReverse[]{},
                R.id.textViewTrendsAvgValue,
                R.id.textViewTrendsDateRange,
                R.id.textViewTrendsTitle,
                R.id.textViewTrendsDateUnit,
                type
        );

        stars = new ImageView[3];

        stars[0] = (ImageView) view.findViewById(R.id.star1);
        stars[1] = (ImageView) view.findViewById(R.id.star2);
        stars[2] = (ImageView) view.findViewById(R.id.star3);

        // Defaults run from Monday of the current week to now; only the longer setValues overload
        // replaces them.
        startDate = DateTime.now().withDayOfWeek(DateTimeConstants.MONDAY);
        endDate = DateTime.now();

        tvScore = (TextView) view.findViewById(R.id.textViewTrendsAvgValue);
        trendsDateRangeTextView = (TextView) view.findViewById(R.id.textViewTrendsDateRange);
        trendsDateUnitTextView = (TextView) view.findViewById(R.id.textViewTrendsDateUnit);
        trendsTitleTextView = (TextView) view.findViewById(R.id.textViewTrendsTitle);


        // Only this build flavor switches the four texts to another typeface.
        if (BuildConfig.FLAVOR.equals("tracklink")) {
            tvScore.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(getActivity()));
            trendsDateRangeTextView.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(getActivity()));
            trendsDateUnitTextView.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(getActivity()));
            trendsTitleTextView.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(getActivity()));
        }

        month = getResources().getString(R.string.TIME_MONTH);

        week = getResources().getString(R.string.TIME_WEEK);

        avgTitle = getActivity().getResources().getString(R.string.CHART_AVG);
    }


    /**
     * Needs onCreateView first, because it colors the text views and the root view;
     * stats.statistics must be non-null for equalizeValues.
     */
    public void setValues(DrillDownItem.DD_ITEM_TYPE type, double[] original, final StatisticsApiResponse stats, final int interval, String shortValue, String longValue, double avg, String unit, boolean aggregated, int active, DateTime startDate, DateTime endDate, DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND driverRatingType) {

        this.shortValue = shortValue;
        this.active = active;
        this.longValue = longValue;
        this.avg = avg;
        this.interval = interval;
        this.unit = unit;
        this.hasChildren = aggregated;
        this.type = type;
        this.originals = original;
        this.response = stats;
        this.runningCalc = true;
        this.startDate = startDate;
        this.endDate = endDate;

        // The flavor check comes first, so in that flavor driverRatingType is never read and may
        // be null.
        if (BuildConfig.FLAVOR.equals("tracklink")) {
            textColor = getResources().getColor(R.color.white);
            subtitleTextColor = getResources().getColor(R.color.white);
            backgroundColor = getResources().getColor(R.color.tracklink_colorBaseBlue);
        } else {
            // driverRatingType must be non-null. Speeding and quick lane changes take the
            // cornering colors, as on the details screen.
            switch (driverRatingType) {
                case HARSH_ACCELERATION:
                    textColor = getResources().getColor(R.color.acceleration_header);
                    subtitleTextColor = getResources().getColor(R.color.acceleration_progress_bar);
                    backgroundColor = getResources().getColor(R.color.acceleration_details_background);
                    break;
                case HARSH_BRAKING:
                    textColor = getResources().getColor(R.color.brake_header);
                    subtitleTextColor = getResources().getColor(R.color.brake_progress_bar);
                    backgroundColor = getResources().getColor(R.color.brake_details_background);
                    break;
                case CORNERING:
                case SPEEDING:
                case QUICK_LANE_CHANGES:
                    textColor = getResources().getColor(R.color.turn_header);
                    subtitleTextColor = getResources().getColor(R.color.turn_progress_bar);
                    backgroundColor = getResources().getColor(R.color.turn_details_background);
                    break;
            }
        }

        // Titles and score take the main color; range and unit take the subtitle color.
        trendsTitleTextView.setTextColor(textColor);
        tvScore.setTextColor(textColor);
        trendsDateRangeTextView.setTextColor(subtitleTextColor);
        trendsDateUnitTextView.setTextColor(subtitleTextColor);
        view.setBackgroundColor(backgroundColor);

        // Starts the background mapping; the method returns before the chart is drawn.
        equalizeValues(original, response.statistics);
    }


    /**
     * Keeps the current startDate and endDate and derives active from today instead of taking it
     * from the caller.
     */
    public void setValues(DrillDownItem.DD_ITEM_TYPE type, double[] original, final StatisticsApiResponse stats, final int interval, String shortValue, String longValue, double avg, String unit, boolean aggregated) {

        this.shortValue = shortValue;
        this.longValue = longValue;
        this.avg = avg;
        this.interval = interval;
        this.unit = unit;
        this.hasChildren = aggregated;
        this.type = type;
        originals = original;
        response = stats;
        runningCalc = true;

        // Example: with a weekly interval in week 20, active is 20, so the animator's offset works
        // out to 51 - 20 + 20 = 51, the last slot.
        if (interval == INTERVAL_WEEKLY)
            active = DateTime.now().getWeekOfWeekyear();
        else if (interval == INTERVAL_MONTHLY)
            active = DateTime.now().getMonthOfYear();
        else
            active = -1;


        equalizeValues(original, response.statistics);
    }

    // Maps the statistics onto the chart slots in the background; periods without data get -1
    private int[] equalizeValues(final double[] src, final Statistic[] _stats){


        // The Handler binds to the calling thread's Looper, so setValues must be called on a
        // Looper thread. fillInData is posted back to that thread once the background thread has
        // filled the chart, and is skipped when the fragment has left its activity by then.
        final Handler  handler = new Handler();
        // Runs on the Handler's thread after the worker finishes.
        final Runnable drawing = new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    fillInData();
            }
        };

        // Writes to chart are done before handler.post, so the posted drawing sees them.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reverses the statistics; src is not reversed, so src[cnt] is paired with the
                // reversed stats[cnt] and must be ordered the same way.
                Statistic[] stats = new Statistic[_stats.length];
                for (int i = 0; i != _stats.length; i++) {
                    stats[i] = _stats[_stats.length - 1 - i];
                }

                DateTime oldDate;

                if (interval == INTERVAL_WEEKLY) {
                    int cnt = 0;
                    // The window starts at the end of the week 51 weeks ago; each iteration adds
                    // one week first, so slot 0 is the week 50 weeks back and slot 50 is the
                    // current week.
                    DateTime endDate = DateTime.now(DateTimeZone.UTC).dayOfWeek().withMaximumValue().minusWeeks(51);

                    chart.chartValues = new ChartValueReverse[51];

                    System.out.println("Fragment: "+type.name());
                    for (int i = 0; i != chart.chartValues.length; i++) {
                        endDate = endDate.plusWeeks(1);

                        chart.chartValues[i] = new ChartValueReverse();
                        // The axis shows the week number and a two-digit year.
                        chart.chartValues[i].axisValue = new TrendChartLinesReverse.AxisValue(endDate.toString("ww"), endDate.toString("yy"));

                        // A fromDate that does not parse, or cnt running past the statistics,
                        // falls back to a date 100 years ago that matches no slot, so the slot
                        // gets -1.
                        try {
                            oldDate = (new DateTime(Long.valueOf(stats[cnt].fromDate), DateTimeZone.UTC).dayOfWeek().withMaximumValue());
                        } catch (Exception e) {
                            oldDate = DateTime.now().minusYears(100);
                        }

                        // cnt advances only on a match, so the statistics must fall inside the
                        // window in ascending order; one that matches no slot holds back every
                        // later one.
                        if (oldDate.getWeekOfWeekyear() == endDate.getWeekOfWeekyear() &&
                                oldDate.getYear() == endDate.getYear()) {
                            chart.chartValues[i].value = src[cnt++];
                        } else {
                            chart.chartValues[i].value = -1;
                        }
                    }
                } else if (interval == INTERVAL_MONTHLY) {
                    int cnt = 0;
                    chart.chartValues = new ChartValueReverse[12];

                    // Example: on 20 March (31 days) this gives 16 March; minus 12 months is 16
                    // March last year, so slot 0 is April last year and slot 11 is this March.
                    DateTime endDate = DateTime.now(DateTimeZone.UTC).dayOfMonth().withMaximumValue().minusDays(15).minusMonths(12);

                    for(int i = 0; i != chart.chartValues.length; i++){
                        endDate = endDate.plusMonths(1);

                        chart.chartValues[i] = new ChartValueReverse();
                        chart.chartValues[i].axisValue = new TrendChartLinesReverse.AxisValue(endDate.toString("MM", locale), endDate.toString("yy"));

                        try {
                            // Months compare the raw fromDate, without moving it to the end of its
                            // week as above.
                            oldDate = new DateTime(Long.valueOf(stats[cnt].fromDate), DateTimeZone.UTC);
                        } catch (Exception e) {
                            oldDate = DateTime.now().minusYears(100);
                        }

                        if (oldDate.getMonthOfYear() == endDate.getMonthOfYear() &&
                                oldDate.getYear() == endDate.getYear()) {
                            chart.chartValues[i].value = src[cnt++];
                        } else {
                            chart.chartValues[i].value = -1;
                        }

                    }
                }
                // Types in this list keep the field max; all other types use the largest slot
                // value as max.
                if(!(
                    (type == DrillDownItem.DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS) ||
                    (type == DrillDownItem.DD_ITEM_TYPE.ROAD_TYPES) ||
                    (type == DrillDownItem.DD_ITEM_TYPE.MONDAY) ||
                    (type == DrillDownItem.DD_ITEM_TYPE.TUESDAY) ||
                    (type == DrillDownItem.DD_ITEM_TYPE.WEDNESDAY) ||
                    (type == DrillDownItem.DD_ITEM_TYPE.THURSDAY) ||
                    (type == DrillDownItem.DD_ITEM_TYPE.FRIDAY) ||
                    (type == DrillDownItem.DD_ITEM_TYPE.URBAN) ||
                    (type == DrillDownItem.DD_ITEM_TYPE.EXTRA_URBAN) ||
                    (type == DrillDownItem.DD_ITEM_TYPE.HIGHWAY) ||
                    (type == DrillDownItem.DD_ITEM_TYPE.OTHER) ||
                    (type == DrillDownItem.DD_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS) ||
                    (type == DrillDownItem.DD_ITEM_TYPE.OVERALL )
                    )) {

                    // Starts at 0, so -1 slots never win; if every slot is -1 the max is 0.
                    double max = 0;
                    for (int i = 0; i != chart.chartValues.length; i++) {
                        if (chart.chartValues[i].value > max)
                            max = chart.chartValues[i].value;
                    }

                    TrendFragment.this.max = max;

                }

                // Example: max 80, slot 20 and avg 40 give a bar of 25 and chart.avg of 50; -1
                // slots stay -1.
                double result[] = new double[chart.chartValues.length];
                if (max > 0) {
                    chart.avg = (float) (100f * avg / max);

                    for (int i = 0; i != chart.chartValues.length; i++) {

                        if(chart.chartValues[i].value == -1){
                            result[i] = -1;
                        }else {
                            result[i] = (float) (100f * chart.chartValues[i].value / max);
                        }
                        chart.chartValues[i].value = result[i];
                    }
                } else {
                    // With no positive max, every slot, including -1 slots, becomes 0 and the
                    // average is 0.
                    for (int i = 0; i != chart.chartValues.length; i++) {
                        result[i] = 0;
                        chart.chartValues[i].value = result[i];
                    }
                    chart.avg = 0;
                }

                // OVERALL always sends -2 as the chart average, whatever was computed.
                if(type == DrillDownItem.DD_ITEM_TYPE.OVERALL)
                    chart.avg = -2;

                chart.shortValue = shortValue;
                chart.longValue = longValue;

                // Posts drawing to the thread that called setValues.
                handler.post(drawing);

            }
        }){

        };

        t.start();

        // Always returns null; callers ignore the result.
        return null;
    }

    /**
     * Example: score 2 shows the first two stars; 0 or less shows none, and above 3 is capped at
     * three.
     */
    public void setStarsVisibility(int score){

        for(int i = 0; i < stars.length; i++){
            stars[i].setVisibility(View.GONE);
        }

        if(score >= 1)
        for(int i = 0; i < score && i < stars.length; i++){
            stars[i].setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("deprecation")
    private void fillInData(){

        // With no statistics this is -1, and the OVERALL score lookup below falls into its catch.
        int last = response.statistics.length - 1;
        String sText = "";

        // An English-locale DecimalFormat with at most two decimals and a dot separator, e.g. 7.5
        // prints "7.5" and 3.0 prints "3".
        NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
        DecimalFormat df = (DecimalFormat) nf;
        df.applyPattern("#####0.##");

        // Animates integer steps 0..51 weekly or 0..120 monthly, giving monthly charts finer steps
        // for their 12 bars.
        ValueAnimator anim = ValueAnimator.ofInt(0, interval == INTERVAL_WEEKLY ? chart.chartValues.length : chart.chartValues.length * 10);
        // Each slot is 24dp wide, which turns a slot index into a scroll position.
        final int columnWidth = (int) ConversionUtil.convertDpToPixel(24, getActivity());

        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        // Shows the week or month label followed by active.
        if (interval == INTERVAL_WEEKLY){
            String dateUnit = week + " " + active;
            chart.tvDateUnit.setText(dateUnit);
        }
        else {
            if (interval == INTERVAL_MONTHLY){
                String dateUnit = month + " " + active;
                chart.tvDateUnit.setText(dateUnit);
            }
        }

        chart.title.setText(type.getItemName(getActivity()));

        // Weekly range: "today" when startDate is today, "start - today" while endDate is in the
        // future, else both dates as dd.MM.yy.
        if (interval == INTERVAL_WEEKLY) {
            String intervalDescription;
            if (DateUtil.isSameDay(startDate, DateTime.now())) {
                intervalDescription = getResources().getString(R.string.TODAY);
            } else if (endDate.isAfterNow()) {
                intervalDescription = startDate.toString("dd.MM.yy", locale) + " - " + getResources().getString(R.string.TODAY);
            } else {
                intervalDescription = startDate.toString("dd.MM.yy", locale) + " - " + endDate.toString("dd.MM.yy", locale);
            }
            chart.tvRange.setText(intervalDescription);
        }
        else if (interval == INTERVAL_MONTHLY) {
            // Full month name and year, with each word's first letter capitalised.
            chart.tvRange.setText(WordUtils.capitalizeFully(startDate.toString("MMMM yyyy", locale)));
        }

        // Children items hide the overlay average line.
        chart.overlay.setAverageVisible(!hasChildren);
        showAvg = true;

        // For items with children, ROAD_TYPES and WORKING_DAYS show the drill-down button and keep
        // showAvg true; every other type hides the button and clears showAvg.
        if (hasChildren){

            if( type == DrillDownItem.DD_ITEM_TYPE.ROAD_TYPES ||
                type == DrillDownItem.DD_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS){

                chart.children.setVisibility(View.VISIBLE);
                chart.children.setOnClickListener(this);
                chart.chartAvg.setVisibility(View.INVISIBLE);

                InteractionUtil.getInstance().setupAnimator(chart.children);

            }else if(type == DrillDownItem.DD_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS ||
                     type == DrillDownItem.DD_ITEM_TYPE.MONDAY ||
                     type == DrillDownItem.DD_ITEM_TYPE.TUESDAY ||
                     type == DrillDownItem.DD_ITEM_TYPE.WEDNESDAY ||
                     type == DrillDownItem.DD_ITEM_TYPE.THURSDAY ||
                     type == DrillDownItem.DD_ITEM_TYPE.FRIDAY ||
                     type == DrillDownItem.DD_ITEM_TYPE.URBAN ||
                     type == DrillDownItem.DD_ITEM_TYPE.HIGHWAY ||
                     type == DrillDownItem.DD_ITEM_TYPE.EXTRA_URBAN){

                showAvg = false;
                chart.children.setVisibility(View.INVISIBLE);
                chart.chartAvg.setVisibility(View.VISIBLE);

            }else if( type == DrillDownItem.DD_ITEM_TYPE.OVERALL){
                showAvg = false;
                chart.children.setVisibility(View.INVISIBLE);
                chart.chartAvg.setVisibility(View.VISIBLE);
            }
            else{
                chart.children.setVisibility(View.INVISIBLE);
                chart.chartAvg.setVisibility(View.INVISIBLE);
                showAvg = false;

            }
        }

        // The headline is chosen by type first; any avg above -1 replaces it further down.
        if( type == DrillDownItem.DD_ITEM_TYPE.OVERALL){

            chart.avg = -2;
            showAvg = true;
            try {
               // Rounds the last statistic's scoreValue; a missing statistic or an unparsable
               // value shows 0.
               sText = getResources().getString(R.string.TRENDS_SCORING)+": "+ Math.round(Double.valueOf(response.statistics[last].scoreValue));
            }catch (Exception e){
                sText = getResources().getString(R.string.TRENDS_SCORING) + ": 0";
            }

            tvScore.setText(sText);
            chart.title.setText(getActivity().getResources().getString(R.string.MENU_ITEM_DRIVING_BEHAVIOUR));

        }else if( type == DrillDownItem.DD_ITEM_TYPE.MONDAY ||
                type == DrillDownItem.DD_ITEM_TYPE.TUESDAY ||
                type == DrillDownItem.DD_ITEM_TYPE.WEDNESDAY ||
                type == DrillDownItem.DD_ITEM_TYPE.THURSDAY ||
                type == DrillDownItem.DD_ITEM_TYPE.FRIDAY ){

            // Weekday types show the last raw value as a whole percent, truncated.
            showAvg = true;
            sText = getResources().getString(R.string.CHART_LAST) + ": ";
            // Needs at least one original value, or the index is -1.
            int i = originals.length-1;
            sText += (int) originals[i] + "%";

        }else if(type == DrillDownItem.DD_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS  ||
                 type == DrillDownItem.DD_ITEM_TYPE.URBAN ||
                 type == DrillDownItem.DD_ITEM_TYPE.EXTRA_URBAN ||
                 type == DrillDownItem.DD_ITEM_TYPE.HIGHWAY){

            // Uses the last raw value as for weekdays, but leaves showAvg as the children branch
            // set it.
            int i = originals.length-1;
            sText = getResources().getString(R.string.CHART_LAST) + ": "+ (int) originals[i] + "%";
        }

        // Callers that want the type-specific text must pass an avg of -1 or lower.
        if( avg > -1){
            if(type == DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS){
                // Total kilometres divide avg by 1000 and round, e.g. 12345 shows 12.
                int km = (int)Math.round(avg/1000);
                sText = getResources().getString(R.string.CHART_AVG) + ": " + km;
            }else {
                sText = getResources().getString(R.string.TRENDS_SCORING) + ": " + df.format(avg);
            }
        }

        tvScore.setText(sText);

        anim.setDuration(800);
        // Each frame redraws the bars and the average line scaled from 0 up to full height.
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Divides by the same bound as the animator, so scale runs from 0 to 1.
                float scale = (float) value / (interval == INTERVAL_WEEKLY ? chart.chartValues.length : chart.chartValues.length * 10);

                if (interval == INTERVAL_WEEKLY) {
                    int currentWeek = DateTime
                            .now(DateTimeZone.UTC)
                            .getWeekOfWeekyear();

                    // Example: current week 20 and active 10 give offset 51 - 20 + 10 = 41;
                    // monthly, current month 5 and active 3 give 10.
                    offset = 51 - currentWeek + active;
                } else {
                    int currentMonth = DateTime.now(DateTimeZone.UTC).getMonthOfYear();

                    offset = 12 - currentMonth + active;
                }

               // Bars get 51 or 12 slots, the scale, the average, the inverted showAvg, active and
               // offset.
               chart.bars.setValues(chart.chartValues, (interval == INTERVAL_WEEKLY ? 51 : 12), chart.shortValue, chart.longValue, scale, chart.avg, !showAvg, active, offset);

               // For total kilometres the overlay gets max in thousands, matching the kilometre
               // average text.
               chart.overlay.setAverage(chart.avg * scale, (float) (type == DrillDownItem.DD_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS ? max / 1000 : max));
            }
        });

        // Cleared before the animation starts, as soon as the data is in place.
        runningCalc = false;

        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the bars have grown, scrolls to the active slot.
                if(active != -1)
                    chart.scroller.scrollTo(offset * columnWidth, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        anim.start();

        // When this timer fires, it scrolls past the last column so the newest slots are visible.
        new TimerUtil(getActivity(), 400) {
            @Override
            public void onTimer() {
                chart.scroller.scrollTo(chart.chartValues.length * columnWidth, 0);
            }
        };

    }

    @Override
    public void onClick(View v) {
        // Only the view with this id is handled; WORKING_DAYS opens the working-days graph for the
        // same interval with a slide transition.
        if( v.getId() == R.id.imageButtonTrendsNextLevel){
            switch (type){
                case WORKING_DAYS_DRIVEN_KILOMETERS:
                    Intent i = new Intent(getActivity(), GraphActivityWorkingDays.class);
                    i.putExtra(GraphActivityWorkingDays.KEY_TRENDS_INTERVAL, interval);
                    getActivity().startActivity(i);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                // ROAD_TYPES takes no action on click.
                case ROAD_TYPES:
                    break;

            }
        }
    }

    /**
     * Lets callers see whether a setValues call has not yet been drawn.
     */
    public boolean getIsRunning(){
        return runningCalc;
    }

}
