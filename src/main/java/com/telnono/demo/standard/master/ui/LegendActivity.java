/*
 * Lists the seven traffic legend entries, over 90 down to below 10 plus not available, by passing
 * their string resource ids in that order to LegendAdapter. initViews looks up the drill-down
 * title, subtitle, background, bars container and info views, turns off the sliding side menu, and
 * builds the header from the legend title and the close string. A tap on the header's right option
 * leaves the screen through onBackPressed.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.adapters.LegendAdapter;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

public class LegendActivity extends BaseActivity{

	private TextView textViewClose;
	protected TextView title, subtitle, info;
	private ListView listView;
	private DrillDownItem[] progressBars;
	private ViewGroup background, barsContainer;
	private int[] data = {R.string.LEGEND_OVER_90, R.string.LEGEND_70_TO_90, R.string.LEGEND_50_TO_70,
			R.string.LEGEND_30_TO_50, R.string.LEGEND_10_TO_30, R.string.LEGEND_BELOW_10, R.string.LEGEND_NOT_AVAILABLE};

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legend);
	}

	@Override
	protected ActivityHeader initViews() {


		//find views
		title = (TextView)findViewById(R.id.textViewDrillDownValue);
		subtitle = (TextView)findViewById(R.id.textViewDrillDownSubtitle);
		background = (ViewGroup)findViewById(R.id.layoutDDTotalContainer);
		barsContainer = (ViewGroup)findViewById(R.id.layoutDrillDownBarsContainer);
		info = (TextView)findViewById(R.id.textViewDrillDownInfo);
		getSlidingMenu().setSlidingEnabled(false);
			//listview
		listView = (ListView)findViewById(R.id.listView);
		listView.setAdapter(new LegendAdapter(this, data));

		return new ActivityHeader(true, getResources().getString(R.string.TRAFFIC_INFO_DETAILS_LEGEND), "",
				getResources().getString(R.string.LEGEND_CLOSE));
	}

	@Override
	protected void onRightOptionMenuClick() {
		LegendActivity.this.onBackPressed();
	}
}
