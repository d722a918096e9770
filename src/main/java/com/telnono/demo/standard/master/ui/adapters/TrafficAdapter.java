/*
 * Shows an array of Traffic segments as list rows. Each row is titled with its segment's
 * startToll, except the last row, which uses its own endToll. Each row feeds the segment's c and
 * ci values to two TrafficInfoDescView children. Rows are recycled through a ViewHolder kept in
 * the view tag. Public constants give colour codes from GREY (-1) to GREEN (5).
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.traffic.Traffic;
import com.telnono.demo.standard.master.ui.custom.TrafficInfoDescView;

public class TrafficAdapter extends BaseAdapter {
    public static final int GREY = -1, BLACK = 0, RED = 1,
            ORANGE = 2, YELLOW = 3, BLUE = 4, GREEN = 5;

    private LayoutInflater inflater = null;
    private Traffic[] traffics = null;
    private int listLenght;

    public TrafficAdapter(Context context, Traffic[] traffics) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.traffics = traffics;
    }

    @Override
    public int getCount() {
        return traffics.length;
    }

    @Override
    public Traffic getItem(int position) {
        return traffics[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent, the root layout params from the XML are not applied to the
            // inflated row.
            convertView = inflater.inflate(R.layout.item_traffic_info_details, null);
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);
            holder.descViewLeft = (TrafficInfoDescView) convertView.findViewById(R.id.descViewLeft);
            holder.descViewRight = (TrafficInfoDescView) convertView.findViewById(R.id.descViewRight);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Traffic item = getItem(position);
        // With three segments, the titles read start0, start1, then end2.
        if (position == getCount() - 1) {
            holder.textViewTitle.setText(item.endToll);
        } else {
            holder.textViewTitle.setText(item.startToll);
        }

        boolean isLast = false;
        if (position == getCount() - 1) {
            isLast = true;
        }

        // Both halves receive the same last-row flag, so the final row can be drawn differently
        // from the others.
        holder.descViewLeft.setColor(item.c, isLast);
        holder.descViewRight.setColor(item.ci, isLast);
        return convertView;
    }

    /**
     * Holds the title and both description views, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TrafficInfoDescView descViewLeft, descViewRight;
        public TextView textViewTitle;
    }
}
