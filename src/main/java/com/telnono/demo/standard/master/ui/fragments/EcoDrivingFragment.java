/*
 * Shows an eco-driving screen with a rounded score and four drill-down bars, each of which opens a
 * details screen when tapped. onCreateView inflates the layout and caches the score and subtitle
 * views and the display locale, so it must run before initData, which writes into them. initData
 * keeps the statistics, interval and period, and only when a stored voucher matches the selected
 * voucher id does it fill in the score. When the response is also non-null, it rebuilds the bar
 * container and creates the four items. Each item reports clicks back to onDrillDownItemClick,
 * which turns the saved period and interval into extras for DrillDownDetailsActivity.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsAvg;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.ui.DrillDownDetailsActivity;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar;
import com.telnono.demo.standard.master.ui.util.ConcurrentUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTime;

public class EcoDrivingFragment extends Fragment implements DrillDownItem.OnDrillDownItemClick{

    /**
     * Both colour arrays stay empty until initData fills them from resources, just before any bar
     * is built.
     */
    private int[] colors 						= new int[2];
    private int[] colorHorizontalProgress 		= new int[1];

    private String week_month;

    private View view;
    /**
     * Holds one item per type, at the slot populateDBBar picks for it; slots 0 to 3 are FUEL,
     * ECO_DRIVING, CO2 and CO.
     */
    public DrillDownItem[] progressBars;
    public TextView value, subtitle;
    private ScrollView scroller;

    private StatisticsApiResponse global, statistics;
    private StatisticsAvg statisticsAvg;
    private int interval;

    private Pair<DateTime, DateTime> period;
    private Locale locale;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view  = inflater.inflate(R.layout.fragment_eco_driving, container, false);
        initViews();

        return view;
    }

    private void initViews() {
        scroller        = (ScrollView) view.findViewById(R.id.scrollViewFragmentDashboard);
        value           = (TextView) view.findViewById(R.id.textViewDrillDownEcoValue);
        subtitle        = (TextView) view.findViewById(R.id.textViewDrillDownSubtitle);

        // The locale is built once from the saved language code and later decides the language of
        // month names in the click handler's period text.
        locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
    }

    public void initData(StatisticsApiResponse statisticsApiResponse, StatisticsAvg statisticsAvg, int interval, String week_month, Pair<DateTime, DateTime> period) {
        this.period         = period;
        this.week_month     = week_month;

        statistics          = statisticsApiResponse;
        this.interval       = interval;
        this.statisticsAvg  = statisticsAvg;

        global              = CachedConstants.getInstance().getStatisticsApiResponse();

        Voucher voucher     = null;

        Voucher[] vouchers = Preferences.getVouchersResponse().vouchers;

        // Takes the first voucher whose id equals the stored voucher id; if none matches, voucher
        // stays null and initData changes nothing on screen.
        for (Voucher currentVoucher : vouchers) {
            if(currentVoucher.voucherId.equals(Preferences.getVoucherId())) {
                voucher = currentVoucher;
                break;
            }
        }

        if(voucher != null) {
            try {
                // Any failure, such as a null statistics array, an empty array or text that is not
                // a number, falls to the catch and shows "0".
                double val = Double.parseDouble(statistics.statistics[0].scoreValue);

                // Math.round gives a long, so a score of 72.6 is shown as "73" with no decimals.
                String v = String.valueOf(Math.round(val));

                value.setText(v);
            } catch (Exception e) {
                value.setText("0");
            }

            colors[0] = getResources().getColor(R.color.pacifico_blu);
            colors[1] = getResources().getColor(R.color.pacifico_grey);
            colorHorizontalProgress[0] = getResources().getColor(R.color.pacifico_blu_progress_bar);

            progressBars = new DrillDownItem[4];
            // Removes views left in the container by an earlier initData call before the new items
            // are passed the same container; an exception here is only printed.
            try {

                ((ViewGroup) view.findViewById(R.id.layoutDrillDownContainer)).removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With a null response the array stays all null, so the listener loop and animators
            // are skipped along with it.
            if(statisticsApiResponse != null) {
                populateDBBar(DrillDownItem.DD_ITEM_TYPE.FUEL);
                populateDBBar(DrillDownItem.DD_ITEM_TYPE.ECO_DRIVING);
                populateDBBar(DrillDownItem.DD_ITEM_TYPE.CO2);
                populateDBBar(DrillDownItem.DD_ITEM_TYPE.CO);

                // Every slot must be non-null here; the four calls above fill indices 0 to 3
                // exactly once each.
                for(int i = 0; i != progressBars.length; i++)
                    progressBars[i].setOnDrillDownItemClickListener(this);

                initAnimators();
            }
        }
    }

    private void initAnimators() {
        // Counting from 1 gives arguments of 300, 600, 900 and 1200 for the four bars, staggering
        // them in slot order. j keeps a zero-based copy because the anonymous class can only read
        // an effectively final local.
        for(int i = 1; i <= progressBars.length; i++) {
            final int j = i - 1;
            new ConcurrentUtil(300L * i) {
                @Override
                public void onTimerEnd() {
                    progressBars[j].startAnimator();
                }
            };
        }
    }

    private void populateDBBar(DrillDownItem.DD_ITEM_TYPE type) {
        // every bar is currently built with a zero value
        double score																= 0;
        String unit, axisValue, rightValue;
        unit = axisValue = rightValue											= null;
        boolean hasChildren														= false;
        int position															= 0;
        int interpolatedScore;
        // The two segments always add up to 100. With score at 0, the coloured segment is 0 wide and
        // the transparent {0, 0} segment fills all 100.
        interpolatedScore														= (int) score;
        NumberFormat nf 														= NumberFormat.getInstance(Locale.ENGLISH);
        ((DecimalFormat)nf).applyPattern										("###,##0.00");
        // The switch only picks the slot; the unit is empty for every type.
        switch(type){
            case FUEL:
                interpolatedScore													= (int) score;
                position														= 0;
                unit 															= "";
                break;
            case ECO_DRIVING:
                interpolatedScore													= (int) score;
                position														= 1;
                unit 															= "";
                break;
            case CO2:
                interpolatedScore													= (int) score;
                position														= 2;
                unit 															= "";
                break;
            case CO:
                interpolatedScore													= (int) score;
                position														= 3;
                unit 															= "";
                break;
        }
        // The first segment uses the progress colour and the second takes the rest up to 100, so a
        // score of 30 would split the bar 30 and 70.
        progressBars[position] = new DrillDownItem(
                getActivity(),
                type,
                score,
                interpolatedScore,
                ((ViewGroup) view.findViewById(R.id.layoutDrillDownContainer)),
                new HorizontalSegmentProgressBar.HorizontalSegment[] {
                        new HorizontalSegmentProgressBar.HorizontalSegment(interpolatedScore, colorHorizontalProgress),
                        new HorizontalSegmentProgressBar.HorizontalSegment(100 - interpolatedScore, new int[] { 0, 0 })
                },
                DrillDownItem.MEASURE_TYPE.DISCRETE,
                unit,
                hasChildren,
                axisValue,
                rightValue,
                "#####"
        );
    }

    /*
        ON DRILL DOWN ITEM CLICK
     */
    @Override
    public void onDrillDownItemClick(DrillDownItem.DD_ITEM_TYPE type) {
        // Only the end date carries the year, and month names follow the saved locale; period must
        // already have been set by initData.
        String periodString = period.first.toString("dd MMM", locale)  + " - " + period.second.toString("dd MMM yyyy", locale);
        Intent ddI = new Intent(getActivity(), DrillDownDetailsActivity.class);
        ddI.putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_PERIOD, periodString);
        ddI.putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_INTERVAL_TYPE, interval);
        ddI.putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_DETAILS_TYPE, type);
        getActivity().startActivity(ddI);
        // Called right after startActivity so the details screen slides in from the right while
        // this one slides out to the left.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
