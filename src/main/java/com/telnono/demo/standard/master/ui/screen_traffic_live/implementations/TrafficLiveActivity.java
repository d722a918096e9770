/*
 * Shows a vertical list of fourteen fixed road-type rows in a RecyclerView. onCreate reads the
 * cached drilldown statistics, resolves two colors and sets the layout. It then calls
 * populateData, which builds the rows and hands them to a TrafficLiveAdapter. The activity also
 * acts as that adapter's click listener, because it implements OntrafficLiveItemClick.
 * populateData uses trafficLiveRecyclerView, which only initViews assigns, so initViews must have
 * run before populateData is reached.
 */
package com.telnono.demo.standard.master.ui.screen_traffic_live.implementations;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_traffic_live.interfaces.OntrafficLiveItemClick;

import java.util.ArrayList;

public class TrafficLiveActivity extends BaseActivity implements OntrafficLiveItemClick {

    public static final String KEY_DRILLDOWN_POSITION = "drilldown_position";
    public static final String KEY_DRILLDOWN_PERIOD = "drilldown_period";
    public static final String KEY_DRILLDOWN_DETAILS_TYPE = "drilldown_type";
    public static final String KEY_DRILLDOWN_INTERVAL_TYPE = "drilldown_interval_type";

    private static final int INTERVAL_OVERALL = -1;
    private static final int INTERVAL_WEEKLY = 48;
    private static final int INTERVAL_MONTHLY = 12;
    protected TextView title, subtitle, info;
    protected StatisticsApiResponse globalStatistics;
    private DrillDownItem[] progressBars;
    private StatisticsApiResponse statistics;
    private int[] blueColors = new int[2];
    private DrillDownItem.DD_ITEM_TYPE type;
    private String week_month;
    private ViewGroup background, barsContainer;
    private int interval;
    private int colorBlue;
    private int colorBlueB;
    private RecyclerView trafficLiveRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Statistics are taken from the shared CachedConstants instance, not passed in through the
        // intent.
        statistics = CachedConstants.getInstance().getDrilldownStatisticsResponse();

        // Colors depend only on resources, not on the layout, so they can be resolved before
        // setContentView.
        colorBlue = getResources().getColor(R.color.pacifico_blu);
        colorBlueB = getResources().getColor(R.color.colorBlueDark);

        // blueColors has a fixed length of two: index 0 holds colorBlue and index 1 holds
        // colorBlueB.
        blueColors[0] = colorBlue;
        blueColors[1] = colorBlueB;

        // The layout must be set before populateData, which works on views found in it.
        setContentView(R.layout.activity_traffic_live);

        populateData();
    }


    @Override
    protected ActivityHeader initViews() {

        // The finds only succeed once activity_traffic_live is the content view. Any id absent
        // from it leaves that field null.
        title = (TextView) findViewById(R.id.textViewDrillDownValue);
        subtitle = (TextView) findViewById(R.id.textViewDrillDownSubtitle);
        background = (ViewGroup) findViewById(R.id.layoutDDTotalContainer);
        barsContainer = (ViewGroup) findViewById(R.id.layoutDrillDownBarsContainer);
        info = (TextView) findViewById(R.id.textViewDrillDownInfo);

        trafficLiveRecyclerView = (RecyclerView) findViewById(R.id.traffic_live_recycler_view);

        // The returned header is built from fixed values. What each argument controls is decided
        // by ActivityHeader and the base activity.
        return new ActivityHeader(true, "Traffic Live", "", "Search");

    }

    private void populateData() {

        // The list is vertical and not reversed. The same manager instance goes to the adapter,
        // which asks it for the last visible position to decide which rows fade in.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        trafficLiveRecyclerView.setLayoutManager(linearLayoutManager);

        // Each of the fourteen entries pairs "Road Type n" with "Lorem Ipsum Dolor Amet n" for n
        // from 1 to 14, added in that order, so row n-1 shows entry n.
        ArrayList<TrafficLiveViewModelImp> trafficLiveViewModelList = new ArrayList<>();

        TrafficLiveViewModelImp trafficLiveViewModelImp = new TrafficLiveViewModelImp("Road Type 1", "Lorem Ipsum Dolor Amet 1");
        trafficLiveViewModelList.add(trafficLiveViewModelImp);

        trafficLiveViewModelImp = new TrafficLiveViewModelImp("Road Type 2", "Lorem Ipsum Dolor Amet 2");
        trafficLiveViewModelList.add(trafficLiveViewModelImp);

        trafficLiveViewModelImp = new TrafficLiveViewModelImp("Road Type 3", "Lorem Ipsum Dolor Amet 3");
        trafficLiveViewModelList.add(trafficLiveViewModelImp);

        trafficLiveViewModelImp = new TrafficLiveViewModelImp("Road Type 4", "Lorem Ipsum Dolor Amet 4");
        trafficLiveViewModelList.add(trafficLiveViewModelImp);

        trafficLiveViewModelImp = new TrafficLiveViewModelImp("Road Type 5", "Lorem Ipsum Dolor Amet 5");
        trafficLiveViewModelList.add(trafficLiveViewModelImp);

        trafficLiveViewModelImp = new TrafficLiveViewModelImp("Road Type 6", "Lorem Ipsum Dolor Amet 6");
        trafficLiveViewModelList.add(trafficLiveViewModelImp);

        trafficLiveViewModelImp = new TrafficLiveViewModelImp("Road Type 7", "Lorem Ipsum Dolor Amet 7");
        trafficLiveViewModelList.add(trafficLiveViewModelImp);

        trafficLiveViewModelImp = new TrafficLiveViewModelImp("Road Type 8", "Lorem Ipsum Dolor Amet 8");
        trafficLiveViewModelList.add(trafficLiveViewModelImp);

        trafficLiveViewModelImp = new TrafficLiveViewModelImp("Road Type 9", "Lorem Ipsum Dolor Amet 9");
        trafficLiveViewModelList.add(trafficLiveViewModelImp);

        trafficLiveViewModelImp = new TrafficLiveViewModelImp("Road Type 10", "Lorem Ipsum Dolor Amet 10");
        trafficLiveViewModelList.add(trafficLiveViewModelImp);

        trafficLiveViewModelImp = new TrafficLiveViewModelImp("Road Type 11", "Lorem Ipsum Dolor Amet 11");
        trafficLiveViewModelList.add(trafficLiveViewModelImp);

        trafficLiveViewModelImp = new TrafficLiveViewModelImp("Road Type 12", "Lorem Ipsum Dolor Amet 12");
        trafficLiveViewModelList.add(trafficLiveViewModelImp);

        trafficLiveViewModelImp = new TrafficLiveViewModelImp("Road Type 13", "Lorem Ipsum Dolor Amet 13");
        trafficLiveViewModelList.add(trafficLiveViewModelImp);

        trafficLiveViewModelImp = new TrafficLiveViewModelImp("Road Type 14", "Lorem Ipsum Dolor Amet 14");
        trafficLiveViewModelList.add(trafficLiveViewModelImp);

        // Passing this activity lets the adapter cast it to OntrafficLiveItemClick. setItems runs
        // before setAdapter, so the first layout already sees all fourteen rows.
        TrafficLiveAdapter trafficLiveAdapter = new TrafficLiveAdapter(this, linearLayoutManager);
        trafficLiveAdapter.setItems(trafficLiveViewModelList);
        trafficLiveRecyclerView.setAdapter(trafficLiveAdapter);
    }

    @Override
    protected void onRightOptionMenuClick() {

    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition comes straight after finish so the slide animations apply to
        // this closing transition instead of the default one.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onTrafficLiveItemClicked(TrafficLiveViewModelImp trafficLiveViewModelImp) {

    }
}
