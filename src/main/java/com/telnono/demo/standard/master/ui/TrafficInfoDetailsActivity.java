/*
 * Shows the traffic segments of one street, chosen by the streetId extra, between the start and
 * end city names passed in the same intent. onCreate shows a progress dialog and calls initData,
 * whose success callback fills the list and colours the two end arrows. Both callbacks dismiss the
 * dialog. The header's right option opens LegendActivity, and initViews turns off side-menu
 * sliding.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.traffic.Traffic;
import com.telnono.demo.standard.master.rest.data.response.traffic.TrafficResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTraffics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.adapters.TrafficAdapter;
import com.telnono.demo.standard.master.ui.custom.TrafficInfoDescArrowView;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import org.apache.commons.lang3.ArrayUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TrafficInfoDetailsActivity extends BaseActivity {

    private Traffic[] traffics;
    /**
     * A copy of traffics with its last element appended once more, so it is one element longer. It
     * is used only as the list adapter's data.
     */
    private Traffic[] trafficsApp;
    // UI Variables
    protected TextView info, title;

    // DrillDown
    private ViewGroup background;
    private ViewGroup barsContainer;
    private DrillDownItem[] progressBars;

    private ListView listView;
    private TrafficInfoDescArrowView descArrowViewLeft;
    private TrafficInfoDescArrowView descArrowViewRight;
    private TextView textViewStartCity;
    private TextView textViewEndCity;
    private TextView textViewLegend;


    //************************************************************************************************************************************************
    //* Public Methods
    //************************************************************************************************************************************************
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_info_details);

        DialogFactory.showProgressDialog(this);
        initData();
    }

    //************************************************************************************************************************************************
    //* Protected Methods
    //************************************************************************************************************************************************
    @Override
    protected ActivityHeader initViews() {
        title = (TextView) findViewById(R.id.textViewDrillDownValue);
        background = (ViewGroup) findViewById(R.id.layoutDDTotalContainer);
        barsContainer = (ViewGroup) findViewById(R.id.layoutDrillDownBarsContainer);

        getSlidingMenu().setSlidingEnabled(false);

        listView = (ListView) findViewById(R.id.listView);

        descArrowViewLeft = (TrafficInfoDescArrowView) findViewById(R.id.descArrowViewLeft);
        descArrowViewRight = (TrafficInfoDescArrowView) findViewById(R.id.descArrowViewRight);
        textViewStartCity = (TextView) findViewById(R.id.textViewStartCity);
        textViewEndCity = (TextView) findViewById(R.id.textViewEndCity);

        // The fourth text is the legend label. Tapping it reaches onRightOptionMenuClick, which
        // opens LegendActivity.
        return new ActivityHeader(true,
                getResources().getString(R.string.TRAFFIC_INFO_DETAILS_TITLE), "",
                getResources().getString(R.string.TRAFFIC_INFO_DETAILS_LEGEND));
    }

    @Override
    protected void onRightOptionMenuClick() {
        startActivity(new Intent(this, LegendActivity.class));
    }

    // WS
    private void initData() {
        // The streetId extra must be present. It is substituted into the path with String.replace,
        // which throws on a null replacement before any request is sent.
        String streetId = getIntent().getStringExtra("streetId");

        // getErrorHandledService receives the path with the id already substituted, while
        // traffic() receives the raw id.
        RestManager.getInstance()
                .getErrorHandledService(EndpointTraffics.class, "GET", "/REST/Api/resources/streets/{streetId}/traffics".replace("{streetId}", streetId))
                .traffic(streetId, new BaseRequestCallback<TrafficResponse>() {

                    @Override
                    public void success(TrafficResponse response, Response response2) {
                        super.success(response, response2);

                        traffics = response.traffics;
                        // For example, traffics [A, B, C] gives trafficsApp [A, B, C, C]. At least
                        // one element is needed: with an empty array, traffics.length - 1 is -1
                        // and the indexing throws.
                        trafficsApp = ArrayUtils.addAll(traffics, new Traffic[]{traffics[traffics.length - 1]});

                        listView.setAdapter(new TrafficAdapter(TrafficInfoDetailsActivity.this, trafficsApp));

                        // The left arrow takes the c value of the last segment and the right arrow
                        // the ci value of the first. Each call passes a different boolean flag.
                        descArrowViewLeft.setColor(traffics[traffics.length - 1].c, true);
                        descArrowViewRight.setColor(traffics[0].ci, false);
                        // The city names come from the launching intent, not from the response.
                        textViewStartCity.setText(getIntent().getStringExtra("startCity"));
                        textViewEndCity.setText(getIntent().getStringExtra("endCity"));

                        DialogFactory.dismissProgressDialog();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        // Dismissed on failure too, so the dialog from onCreate never stays up
                        // after a failed request.
                        DialogFactory.dismissProgressDialog();
                    }
                });
    }


}
