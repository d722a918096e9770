/*
 * Binds a list of Crash records to rows of a numbered timeline, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Each row shows a two-digit ordinal and the crash's maximum
 * acceleration divided by 1000 and printed as G with two decimals. The connector line above the
 * first row is hidden, and the line and divider below the last row are hidden, so the timeline
 * starts and ends at the list's edges.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.crashes.Crash;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Adapter class for the crashes list.
 */
public class AdapterCrashes extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<Crash> crashes;
	private String crashTitle = "Crash";
	private DateTimeFormatter formatter;
	private Locale locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
	/**
	 * The pattern gives at least one integer digit and exactly two decimals, so 0.5 prints as
	 * "0.50". It uses the default locale's decimal separator.
	 */
	NumberFormat numberFormatter = new DecimalFormat("#0.00");
	
	public AdapterCrashes(final Context context, final List<Crash> crashes) {
		this.context = context;
		this.crashes = crashes;
		this.inflater = LayoutInflater.from(context);
		// The field initialiser is only a placeholder; the constructor replaces it with the
		// localized resource string.
		crashTitle = context.getResources().getString(R.string.CRASH_PIN);
		
		formatter = DateTimeFormat.forPattern("dd MM yyyy HH:mm");
	}
	
	
	@Override
	public int getCount() {
		// A null list is treated as empty, so the ListView asks for no rows.
		return crashes == null ? 0 : crashes.size();
	}

	@Override
	public Crash getItem(int position) {
		return crashes == null ? null : crashes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Reads the list directly, so this relies on getCount having reported a non-null list and
		// an in-range position.
		final Crash crash = crashes.get(position);

		ViewHolder viewHolder;
		// Rows are inflated only when the ListView has none to recycle; the holder saves repeating
		// the findViewById lookups on later binds.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.list_item_crashes, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.divider = convertView.findViewById(R.id.viewCrashDivider);
			viewHolder.lowerLine = convertView.findViewById(R.id.viewCrashLowerLine);
			viewHolder.crashIntensity = (TextView) convertView.findViewById(R.id.textViewCrashDistance);
			viewHolder.crashDuration = (TextView) convertView.findViewById(R.id.textViewCrashDuration);
			viewHolder.crashName = (TextView) convertView.findViewById(R.id.textViewCrashName);
			viewHolder.crashRate = (ImageView) convertView.findViewById(R.id.imageViewCrashGrade);
			viewHolder.upperLine = convertView.findViewById(R.id.viewCrashUpperLine);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (crash != null) {
			
			{
				// Positions are zero-based and shown one-based and zero-padded below ten: position
				// 0 gives " 01", 8 gives " 09", 9 gives " 10". The leading space is part of the
				// text.
				viewHolder.crashName.setText(" " + (position < 9 ?  "0" + (position+1) : String.valueOf(position+1))  );
			
			}
			{
				// For example, a maxAcceleration of 1250 becomes 1.25 and is shown as "1.25 G".
				viewHolder.crashIntensity.setText(numberFormatter.format(Double.valueOf(crash.maxAcceleration)/1000) + " G");
			}
			// Both branches set visibility because a recycled row may still carry the state of the
			// row it last showed.
			if (position == 0) {
				viewHolder.upperLine.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.upperLine.setVisibility(View.VISIBLE);
			}
			if (position == crashes.size() - 1) {
				viewHolder.lowerLine.setVisibility(View.INVISIBLE);
				viewHolder.divider.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.lowerLine.setVisibility(View.VISIBLE);
				viewHolder.divider.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView crashName,crashDuration,crashIntensity;
		ImageView  crashRate;
		View upperLine, lowerLine, divider;
	}


}
