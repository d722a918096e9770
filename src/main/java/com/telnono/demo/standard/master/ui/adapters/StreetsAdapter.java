/*
 * Binds each Street of the caller's list to a row of list_item_street, showing its code, its name,
 * and its start and end cities joined as "start - end". Recycled rows keep their three text views
 * in a ViewHolder on the tag, so the lookups happen only when a row is inflated.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.street.Street;

import java.util.List;

/**
 * Rows of the streets list: code, name and the cities at both ends. It shows the caller's own
 * list, so the caller refills that list and calls notifyDataSetChanged.
 */
public class StreetsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Street> streets;

    public StreetsAdapter(Activity activity, List<Street> streets) {
        this.inflater = LayoutInflater.from(activity);
        this.streets = streets;
    }

    @Override
    public int getCount() {
        // A null list yields no rows, so getItem and getView are not asked for any position.
        return streets == null ? 0 : streets.size();
    }

    @Override
    public Street getItem(int position) {
        return streets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow a street when the caller refills or
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_street, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.code = (TextView) convertView.findViewById(R.id.textViewStreetCode);
            viewHolder.name = (TextView) convertView.findViewById(R.id.textViewStreetName);
            viewHolder.cities = (TextView) convertView.findViewById(R.id.textViewStreetCities);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Street street = streets.get(position);
        viewHolder.code.setText(street.code);
        viewHolder.name.setText(street.name);
        // String concatenation prints "null" for a missing city, so startCity null with endCity
        // Lyon shows "null - Lyon".
        viewHolder.cities.setText(street.startCity + " - " + street.endCity);
        return convertView;
    }

    private class ViewHolder {
        TextView code, name, cities;
    }
}
