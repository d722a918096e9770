/*
 * Groups the views of one trend chart found under a given root: the bar chart, its overlay, a
 * horizontal scroller, text views for the average, range, date unit and title, and a next-level
 * button. It also carries the chart values and the drill-down type. The constructor resolves most
 * views from IDs passed in, but the title and the button use fixed IDs. setupValues finds the
 * selected voucher in Preferences and computes a UTC date window, weekly or monthly, that ends
 * now.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.fragments.TrendFragment;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartReverse {
    public TrendChartLinesReverse bars = null;
    public TrendChartOverlayReverse overlay = null;
    public TrendChartLinesReverse.ChartValueReverse[] chartValues = null;
    public TextView tvRange = null, chartAvg = null, tvDateUnit = null, title = null;
    public ImageButton children = null;
    public HorizontalScrollView scroller = null;
    public ViewGroup parent = null;
    public String shortValue = null, longValue = null;
    public float avg = 0f;
    private DrillDownItem.DD_ITEM_TYPE type;

    public ChartReverse(View v, int trendsId, int overlayId, int scrollerId, TrendChartLinesReverse.ChartValueReverse[] chartValues,
                        int avgId, int range, int titleId, int unitId, DrillDownItem.DD_ITEM_TYPE type) {
        // The root must be a ViewGroup, or the cast throws ClassCastException; any ID not found
        // leaves its field null.
        parent = (ViewGroup) v;
        bars = (TrendChartLinesReverse) v.findViewById(trendsId);
        overlay = (TrendChartOverlayReverse) v.findViewById(overlayId);
        scroller = (HorizontalScrollView) v.findViewById(scrollerId);
        chartAvg = (TextView) v.findViewById(avgId);
        tvRange = (TextView) v.findViewById(range);
        this.chartValues = chartValues;
        tvDateUnit = (TextView) v.findViewById(unitId);
        // These fixed IDs mean every root passed in must contain the shared title and next-level
        // button.
        title = (TextView) v.findViewById(R.id.textViewTrendsTitle);
        children = (ImageButton) v.findViewById(R.id.imageButtonTrendsNextLevel);
        this.type = type;
    }

    void setupValues(final int requestType) {
        // The window ends at the current instant in UTC.
        DateTime toDate = DateTime.now(DateTimeZone.UTC);
        String currentSelectedVoucherId = Preferences.getVoucherId();
        Voucher[] vouchers = Preferences.getVouchersResponse().vouchers;
        Voucher selectedVoucher = null;
        // Linear search of the stored vouchers for the saved voucherId; the first match wins, and
        // selectedVoucher stays null when none matches.
        for (Voucher voucher : vouchers) {
            if (voucher.voucherId.equals(currentSelectedVoucherId)) {
                selectedVoucher = voucher;
                break;
            }
        }

        DateTime fromDate = DateTime.now(DateTimeZone.UTC);
        // The weekly interval selects the weekly scope, anything else the monthly one
        if (requestType == TrendFragment.INTERVAL_WEEKLY) {
            // The window goes back 50 weeks and then to the first day of that week (Monday in
            // Joda's ISO chronology), so it spans 51 calendar weeks including the current one; the
            // time of day is kept.
            fromDate = fromDate.minusWeeks(50).dayOfWeek().withMinimumValue();
        } else {
            // The window goes back 11 months and then to day 1, so it covers 12 calendar months
            // including the current one, again keeping the time of day.
            fromDate = fromDate.minusMonths(11).dayOfMonth().withMinimumValue();
        }

    }
}
