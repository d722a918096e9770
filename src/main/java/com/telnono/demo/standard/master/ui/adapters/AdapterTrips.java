/*
 * Binds a list of Trip records to rows of a timeline-style list, where each row shows a 1-based
 * trip number, the distance in km, the duration and the local start time, with connector lines
 * that hide at the first and last rows. getView inflates a row once and stores a ViewHolder in its
 * tag, so recycled rows skip the view lookups. Trip fields arrive as numeric strings and are
 * parsed on every bind. The adapter keeps the caller's list reference, so it reads whatever that
 * list holds at bind time.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.trips.Trip;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AdapterTrips extends BaseAdapter {

    /**
     * Null is allowed here: getCount then reports zero rows, so getView is not asked for any
     * position.
     */
    private List<Trip> trips = null;
    private LayoutInflater inflater = null;
    private Context context = null;
    private DateTimeFormatter formatter = null;

    public AdapterTrips(Context context, List<Trip> trips) {
        this.context = context;
        this.trips = trips;
        this.inflater = LayoutInflater.from(context);
        // Prints two-digit day, month and year, a literal "a", then 24-hour time, for example
        // "05.03.21 a 14:07".
        formatter = DateTimeFormat.forPattern("dd.MM.yy 'a' HH:mm");
    }

    @Override
    public int getCount() {
        return (trips == null) ? 0 : trips.size();
    }

    @Override
    public Trip getItem(int i) {
        return (trips == null) ? null : trips.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Trip tripInfo = trips.get(i);
        ViewHolder holder = null;

        // inflate the list view to reuse and populate
        if (view == null) {
            // Passing the parent with attachToRoot false lets the row's XML layout params resolve
            // against the list while the list itself attaches the row.
            view = inflater.inflate(R.layout.list_item_trips, viewGroup, false);
            holder = new ViewHolder();
            holder.divider = view.findViewById(R.id.viewTripDivider);
            holder.lowerLine = view.findViewById(R.id.viewTripLowerLine);
            holder.tripDistance = (TextView) view.findViewById(R.id.textViewTripDistance);
            holder.tripDuration = (TextView) view.findViewById(R.id.textViewTripDuration);
            holder.tripName = (TextView) view.findViewById(R.id.textViewTripName);
            holder.tripRate = (ImageView) view.findViewById(R.id.imageViewTripGrade);
            holder.upperLine = view.findViewById(R.id.viewTripUpperLine);
            holder.tripDate = (TextView) view.findViewById(R.id.textViewTripDate);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (tripInfo != null) {

            String tripNumberFormat = null;

            // single-digit trip numbers get a leading zero
            if (i + 1 >= 1 && i + 1 <= 9) {
                // Position 4 becomes "05", and position 9 falls to the else branch as "10".
                tripNumberFormat = "0" + String.valueOf(i + 1);
                holder.tripName.setText(tripNumberFormat);
            } else {
                holder.tripName.setText(String.valueOf(i + 1));
            }

            // totalDistance is in metres and rounds half up to km, so 1499 gives 1 and 1500 gives
            // 2; anything under 500 rounds to 0 and is raised to 1, so no row shows 0 km.
            long distance = Math.round(Double.valueOf(tripInfo.totalDistance) / 1000);
            if (distance == 0) distance = 1;

            String distanceSuffix = String.valueOf(distance) + (distance % 10 == 1 || distance == 1 ? " km" : " km");

            holder.tripDistance.setText(distanceSuffix);

            long timeZoneMillis = Long.valueOf(tripInfo.timeZone);

            // Both dates are epoch milliseconds, and integer division truncates to whole seconds,
            // so 125999 ms becomes 125 s.
            long tripDuration = (Long.valueOf(tripInfo.toDate) - Long.valueOf(tripInfo.fromDate)) / 1000;
            holder.tripDuration.setText(DateUtil.getDurationFromSecondsMinsFormat(tripDuration));

            DateTime tripFromDate = new DateTime(Long.valueOf(tripInfo.fromDate), DateTimeZone.UTC);
            // timeZone and daylightSavingTime are millisecond offsets added to the UTC instant, so
            // the formatter, which prints in UTC, shows local wall time; 3600000 plus 3600000
            // shifts it by two hours. parseInt throws NumberFormatException for values that are
            // not int-sized integers.
            tripFromDate = tripFromDate.plusMillis(Integer.parseInt(tripInfo.timeZone) + Integer.parseInt(tripInfo.daylightSavingTime));

            holder.tripDate.setText(formatter.print(tripFromDate));

            holder.tripRate.setImageResource(R.drawable.dot_blue);

            // Both branches set visibility because a recycled row keeps whatever the previous
            // position left; a single-item list hides both lines and the divider.
            if (i == 0) {
                holder.upperLine.setVisibility(View.INVISIBLE);
            } else {
                holder.upperLine.setVisibility(View.VISIBLE);
            }
            if (i == trips.size() - 1) {
                holder.lowerLine.setVisibility(View.INVISIBLE);
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.lowerLine.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        // Flavor-specific fonts are applied on every bind, even when the item is null.
        if (BuildConfig.FLAVOR.equals("tracklink")) {
            holder.tripName.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(context));
            holder.tripDistance.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(context));
            holder.tripDate.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(context));
            holder.tripDuration.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(context));
        }

        return view;
    }

    /**
     * Caches the row's child views so each bind only updates their contents.
     */
    private class ViewHolder {
        TextView tripName;
        TextView tripDate;
        TextView tripDistance;
        TextView tripDuration;
        ImageView tripRate;
        View upperLine;
        View lowerLine;
        View divider;
    }
}
