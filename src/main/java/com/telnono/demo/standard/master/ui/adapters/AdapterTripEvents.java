/*
 * Shows a trip's events in a timeline list with two row kinds, chosen by each Event's listType: an
 * EMPTY placeholder and an EVENT row. For EVENT rows, inflation picks one of three value
 * containers (3-inch, tablet or default) from the hosting TripMapsActivity's display. It stores
 * that container's text views in the holder, so later binds write to whichever container is
 * visible. Binding maps type codes to localized labels, cuts the value out of the description and
 * shows the duration in seconds. The time is shifted by the timeZone plus daylightSavingTime
 * offsets, which the setters must supply before rows are bound.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.trips.Event;
import com.telnono.demo.standard.master.rest.util.ApiUtils;
import com.telnono.demo.standard.master.ui.TripMapsActivity;
import com.telnono.demo.standard.master.ui.custom.TypefaceUtil;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Adapter class for the events list.
 */
public class AdapterTripEvents extends BaseAdapter {

	/**
	 * The ordinal is the view type, so EMPTY is 0 and EVENT is 1. The enum's size must equal
	 * getViewTypeCount.
	 */
	public static enum EVENTS_LIST_TYPE {
		EMPTY, EVENT
	}

	//to adjust the times for correct displaying
	private int timeZone=0;
	/**
	 * Both offsets are added together as milliseconds to the UTC event time. For example, 3600000
	 * plus 0 shifts the shown time by one hour.
	 */
	private int daylightSavingTime=0;

	private LayoutInflater inflater;
	private Context context;
	private List<Event> events;
	private DateTimeFormatter formatter;
	/**
	 * Labels are resolved once, here, rather than on every bind.
	 */
	private String braking,acc,qlc,cornering,night,speeding;

	public AdapterTripEvents(final Context context, final List<Event> events) {
		this.context = context;
		this.events = events;
		this.inflater = LayoutInflater.from(context);

		// 24-hour hours and minutes only; the date part is not shown.
		formatter = DateTimeFormat.forPattern("HH:mm");

		braking = context.getResources().getString(R.string.TRIP_EVENT_BRAKING);
		acc = context.getResources().getString(R.string.TRIP_EVENT_ACCELERATION);
		qlc = context.getResources().getString(R.string.TRIP_EVENT_CHANGES);
		cornering = context.getResources().getString(R.string.TRIP_EVENT_CORNERING);
		night = context.getResources().getString(R.string.TRIP_EVENT_NIGHT);
		speeding = context.getResources().getString(R.string.TRIP_EVENT_SPEEDING);
	}

	/**
	 * The offset is only read in getView, so a change affects only rows bound after it.
	 */
	public void setTimeZone(int timeZone){
		this.timeZone = timeZone;
	}

	public void setDaylightSavingTime(int daylightSavingTime) {
		this.daylightSavingTime = daylightSavingTime;
	}

	@Override
	public int getCount() {
		return events == null ? 0 : events.size();
	}

	@Override
	public Event getItem(int position) {
		return events == null ? null : events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The ListView keeps a separate recycle pool per type, so a convertView always comes from
		// the layout that matches this row's listType.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		// Requires a non-null listType on every event; the ordinal selects the recycle pool.
		return events.get(position).listType.ordinal();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		

		final Event event = events.get(position);

		ViewHolder viewHolder;

		// New holders are filled per kind: EMPTY sets only the empty field, EVENT sets the rest.
		if (convertView == null) {

			viewHolder = new ViewHolder();

			switch (event.listType) {
			case EMPTY:

				convertView = inflater.inflate(R.layout.list_item_events_empty, parent, false);

				viewHolder.empty = (TextView) convertView.findViewById(R.id.textViewEventsEmpty);

				break;

			case EVENT:
				convertView = inflater.inflate(R.layout.list_item_events, parent, false);
				viewHolder.divider = convertView.findViewById(R.id.viewEventDivider);
				viewHolder.lowerLine = convertView.findViewById(R.id.viewEventLowerLine);
				viewHolder.upperLine = convertView.findViewById(R.id.viewEventUpperLine);
				viewHolder.event = (TextView) convertView.findViewById(R.id.textViewEventName);
				viewHolder.eventSeverity = (ImageView) convertView.findViewById(R.id.imageViewEventGrade);
				viewHolder.eventContainer= (LinearLayout) convertView.findViewById(R.id.eventValuesContainer);
				viewHolder.eventContainerTablet= (LinearLayout) convertView.findViewById(R.id.eventValuesContainerTablet);
				viewHolder.eventContainer3Inch= (LinearLayout) convertView.findViewById(R.id.eventValuesContainer3Inch);
				// The context must be a TripMapsActivity, because the cast throws
				// ClassCastException for any other context.
				TripMapsActivity currentActivity= (TripMapsActivity) context;
				// The 3-inch check runs first, so a display matching both checks gets the 3-inch
				// container.
				if(ApiUtils.is3InchScreen(currentActivity.getWindowManager().getDefaultDisplay())){
					viewHolder.eventContainer.setVisibility(View.GONE);
					viewHolder.eventContainerTablet.setVisibility(View.GONE);
					viewHolder.eventContainer3Inch.setVisibility(View.VISIBLE);
					viewHolder.eventDuration = (TextView) convertView.findViewById(R.id.textViewEventDuration3Inch);

					viewHolder.eventTime = (TextView) convertView.findViewById(R.id.textViewEventTime3Inch);
					viewHolder.eventValue = (TextView) convertView.findViewById(R.id.textViewEventValue3Inch);
				}else	if(ApiUtils.isTabletScreen(currentActivity.getWindowManager().getDefaultDisplay())){
					viewHolder.eventContainer.setVisibility(View.GONE);
					viewHolder.eventContainerTablet.setVisibility(View.VISIBLE);	
					viewHolder.eventContainer3Inch.setVisibility(View.GONE);
					viewHolder.eventDuration = (TextView) convertView.findViewById(R.id.textViewEventDurationTablet);

					viewHolder.eventTime = (TextView) convertView.findViewById(R.id.textViewEventTimeTablet);
					viewHolder.eventValue = (TextView) convertView.findViewById(R.id.textViewEventValueTablet);

				} else {

					viewHolder.eventContainer.setVisibility(View.VISIBLE);
					viewHolder.eventContainerTablet.setVisibility(View.GONE);
					viewHolder.eventContainer3Inch.setVisibility(View.GONE);	
					viewHolder.eventDuration = (TextView) convertView.findViewById(R.id.textViewEventDuration);

					viewHolder.eventTime = (TextView) convertView.findViewById(R.id.textViewEventTime);
					viewHolder.eventValue = (TextView) convertView.findViewById(R.id.textViewEventValue);

				}
				break;
			default:
				break;
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		switch (event.listType) {
		case EMPTY:

			break;

		case EVENT:
			
			TripMapsActivity currentActivity= (TripMapsActivity) context;
			// On 4-inch displays, each EVENT bind sets the default container's width through its
			// layout params to 250 pixels.
			if(ApiUtils.is4InchScreen(currentActivity.getWindowManager().getDefaultDisplay())){
				viewHolder.eventContainer.getLayoutParams().width = 250;
			}

			if ( event != null) {
				
				// Type codes are compared as strings; codes outside the branches below fall to
				// "n/a" with an empty value.
				if(event.type.equals("0")){//speed

					viewHolder.event.setText(speeding);
					// Keeps the text after "=": for "x = 42", indexOf finds "= " at 2, so the
					// substring starts at 3 and gives " 42" with a leading space. If "= " is
					// absent, indexOf gives -1 and the whole description is kept.
					viewHolder.eventValue.setText(event.description.substring(event.description.indexOf("= ")+1));

				}else if(event.type.equals("1")){//Acceleration

					viewHolder.event.setText(acc);
					try{
					viewHolder.eventValue.setText(event.description);
					}catch (Exception e) {
						viewHolder.eventValue.setText("");
					}

				}else if(event.type.equals("2")){ //Braking

					viewHolder.event.setText(braking);
					viewHolder.eventValue.setText(event.description);

				}else if(event.type.equals("3")){ //night

					viewHolder.event.setText(night);
					try{
					// Same extraction with " mG" appended. An exception such as a null description
					// leaves the value empty.
					viewHolder.eventValue.setText(event.description.substring(event.description.indexOf("= ")+1)+" mG");
					}catch (Exception e) {
						viewHolder.eventValue.setText("");
					}

				}else if(event.type.equals("5")){ //cornering

					viewHolder.event.setText(cornering);
					try{
					viewHolder.eventValue.setText(event.description.substring(event.description.indexOf("= ")+1)+" mG");
					}catch (Exception e) {
						viewHolder.eventValue.setText("");
					}

				}else if(event.type.equals("6")){ //qlc

					viewHolder.event.setText(qlc);
					try{
					viewHolder.eventValue.setText(event.description.substring(event.description.indexOf("= ")+1)+" mG");
					}catch (Exception e) {
						viewHolder.eventValue.setText("");
					}
				}else{
					viewHolder.event.setText("n/a");
					viewHolder.eventValue.setText("");
				}


				//event duration in seconds
				viewHolder.eventDuration.setText(String.valueOf(Integer.valueOf(event.duration)/1000)+" "+context.getString(R.string.MYTRIP_EVENTS_SECONDS));
				//we display the date with the local time zone 
				DateTime date=new DateTime(Long.valueOf(event.date),DateTimeZone.UTC).plusMillis(timeZone+daylightSavingTime);	
				// The duration is milliseconds divided by 1000 with integer division, so 2500
				// shows as 2 seconds. The date is epoch milliseconds in UTC, shifted by the
				// offsets and printed in UTC. For example, 10:00 UTC plus 3600000 ms shows
				// "11:00".
				viewHolder.eventTime.setText(formatter.print(date));


				final ImageView eventSeverity = viewHolder.eventSeverity;


				// "H", "M" and any other value all set the same dot drawable.
				switch (event.intensity) {
				case "H":
					eventSeverity.setImageResource(R.drawable.dot_blue);
					break;

				case "M":
					eventSeverity.setImageResource(R.drawable.dot_blue);
					break;

				default:
					eventSeverity.setImageResource(R.drawable.dot_blue);
					break;
				}

				// Both branches are needed because rows are recycled. Hiding the top line on the
				// first row and the bottom line and divider on the last row closes the timeline at
				// its ends.
				if (position == 0) {
					viewHolder.upperLine.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.upperLine.setVisibility(View.VISIBLE);
				}
				if (position == events.size() - 1) {
					viewHolder.lowerLine.setVisibility(View.INVISIBLE);
					viewHolder.divider.setVisibility(View.INVISIBLE);
				} else {
					viewHolder.lowerLine.setVisibility(View.VISIBLE);
					viewHolder.divider.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
		
		//brand-specific typefaces for the text fields
		if(BuildConfig.FLAVOR.equals("tracklink")){
			// Typefaces are looked up from TypefaceUtil on every bind, only when the build flavor
			// is "tracklink".
			viewHolder.event.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(context));
			viewHolder.eventValue.setTypeface(TypefaceUtil.TypefacePacifico.HandelGoth.getTypeface(context));
			viewHolder.eventTime.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(context));
			viewHolder.eventDuration.setTypeface(TypefaceUtil.TypefacePacifico.HammerThin.getTypeface(context));
		}

		return convertView;
	}

	/**
	 * One holder type serves both row kinds, and only the fields of the kind that was inflated are
	 * set.
	 */
	private class ViewHolder {
		TextView empty;
		TextView event,eventDuration,eventTime,eventValue;
		ImageView  eventSeverity;
		View upperLine, lowerLine, divider;
		LinearLayout eventContainer;
		LinearLayout eventContainerTablet;
		LinearLayout eventContainer3Inch;
	}


}
