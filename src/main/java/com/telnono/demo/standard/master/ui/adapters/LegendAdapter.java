/*
 * Lists legend rows, pairing the colour at each row's position in COLORS with the string resource
 * at the same position of the caller's stringIds. Rows reuse recycled views through a ViewHolder
 * kept in the view's tag.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;

/**
 * Rows of the traffic legend: each band's colour beside its label. The labels come in display
 * order from the highest band down, with not-available last, matching the colours below.
 */
public class LegendAdapter extends BaseAdapter {

    /**
     * Seven colours by row position; the last, grey, also serves any row beyond the seventh.
     */
    private static final int[] COLORS = {R.color.traffic_info_legend_green, R.color.traffic_info_legend_blue,
            R.color.traffic_info_legend_yellow, R.color.traffic_info_legend_orange, R.color.traffic_info_legend_red,
            R.color.traffic_info_legend_black, R.color.traffic_info_legend_grey};

    private Activity activity;
    private LayoutInflater inflater;
    private int[] stringIds;

    public LegendAdapter(Activity activity, int[] stringIds) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.stringIds = stringIds;
    }

    @Override
    public int getCount() {
        // A null id array gives an empty list.
        return stringIds == null ? 0 : stringIds.length;
    }

    @Override
    public Integer getItem(int position) {
        // Returns the string resource id, not the text.
        return stringIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its two views looked up once; a recycled row reuses them
        // through its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_legend, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.color = convertView.findViewById(R.id.viewLegendColor);
            viewHolder.label = (TextView) convertView.findViewById(R.id.textViewLegend);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Rows past the known bands take the not-available grey.
        viewHolder.color.setBackgroundColor(activity.getResources().getColor(COLORS[Math.min(position, COLORS.length - 1)]));
        // setText with an int treats it as a string resource id, so each entry must be a valid
        // one.
        viewHolder.label.setText(stringIds[position]);
        return convertView;
    }

    private class ViewHolder {
        View color;
        TextView label;
    }
}
