/*
 * Shows one page of seven date columns (consecutive days, weeks or months counted from a start
 * date), marks the selected column with an animated indicator and bold type, and greys out columns
 * outside an allowed range. All page state sits in a DatePickerPage, which onAttach reads from the
 * arguments or setValues creates or overwrites. populateDates renders the columns from that page.
 * It runs after the first layout pass, on every resume and after each setValues. Taps on an
 * enabled, unselected value column pass that column's date to the OnDateChanged listener.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.demo.standard.master.BuildConfig;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.custom.DatePickerViewPager.DatePickerType;

import java.io.Serializable;
import java.util.Locale;

import org.joda.time.DateTime;

public class FragmentDatePicker extends Fragment implements View.OnClickListener {

	/**
	 * Argument key under which onAttach expects a serialized DatePickerPage.
	 */
	static final String KEY_DATE_PAGE = "key_date_page";
	static final String KEY_SELECTED_DATE = "key_selected_date";
	private int colorWhite;
	private int colorBlueDark;
	// Column titles
	private int[] titles = new int[] {
		R.id.textViewColumnDateTitle0,
		R.id.textViewColumnDateTitle1,
		R.id.textViewColumnDateTitle2,
		R.id.textViewColumnDateTitle3,
		R.id.textViewColumnDateTitle4,
		R.id.textViewColumnDateTitle5,
		R.id.textViewColumnDateTitle6,
	};
	// Column values
	private int[] values = new int[] {
		R.id.textViewColumnDateValue0,
		R.id.textViewColumnDateValue1,
		R.id.textViewColumnDateValue2,
		R.id.textViewColumnDateValue3,
		R.id.textViewColumnDateValue4,
		R.id.textViewColumnDateValue5,
		R.id.textViewColumnDateValue6,
	};
	// Column indicators (filled in case of selection)
	private int[] selectors = new int[] {
		R.id.imageViewSelector0,
		R.id.imageViewSelector1,
		R.id.imageViewSelector2,
		R.id.imageViewSelector3,
		R.id.imageViewSelector4,
		R.id.imageViewSelector5,
		R.id.imageViewSelector6,
	};
	/**
	 * Inflated root, kept so the layout listener and initViews can reach its children.
	 */
	private View view;
	/**
	 * Each array is indexed by column 0..6 and filled by initViews in parallel with the titles,
	 * values and selectors id arrays.
	 */
	private TextView[] titleViews;
	private TextView[] valueViews;
	private ImageView[] selectorViews;
	private String title;

	// Type, start and end dates, selected date and allowed range of this page
	private DatePickerPage datePickerPage;

	/**
	 * Fires once: it unregisters itself, then renders when the inflated views first have a layout.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			populateDates();
		}
	};

	/**
	 * When null, onClick ignores every tap.
	 */
	private OnDateChanged onDateChanged;

	/**
	 * Created once in onCreateView against column 0; markSelection retargets them at the selected
	 * column before each run.
	 */
	private ObjectAnimator animSelectionX;
	private ObjectAnimator animSelectionY;
	private ObjectAnimator animSelectionAlpha;

	private Locale locale;

	Typeface typeFace;
	Typeface typeFaceBold;

	/**
	 * Default locale from the stored language code; setValues replaces it with the caller's
	 * locale.
	 */
	public FragmentDatePicker() {
		locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// With null arguments the exception is caught, and a missing key yields null; either
			// way datePickerPage stays null and nothing renders until setValues supplies a page.
			datePickerPage = (DatePickerPage) getArguments()
					.getSerializable(KEY_DATE_PAGE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// FLAVOR is "pacifico" in this build, so the Foco fonts are always loaded.
		if (BuildConfig.FLAVOR.equals("tracklink")) {
			typeFace = Typeface.createFromAsset(getActivity()
					.getApplicationContext().getAssets(),
					"fonts/FUTURASTD_BOOK.otf");

			typeFaceBold = Typeface.createFromAsset(getActivity()
					.getApplicationContext().getAssets(),
					"fonts/FUTURASTD_BOOK.otf");
		} else {
			typeFace = Typeface.createFromAsset(getActivity()
					.getApplicationContext().getAssets(), "fonts/Foco.ttf");

			typeFaceBold = Typeface.createFromAsset(getActivity()
					.getApplicationContext().getAssets(), "fonts/FocoBold.ttf");
		}

		// The container is passed only for layout parameters; the framework attaches the returned
		// view itself.
		view = inflater.inflate(R.layout.fragment_date_picker, container,
				false);
		// Registered before returning so the first layout pass of this view triggers
		// populateDates.
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				onGlobalLayoutListener);

		// Must run after the typefaces are loaded, because initViews applies typeFace to every
		// column.
		initViews();

		colorBlueDark = getActivity().getResources().getColor(
				R.color.datePickerTextColor);
		// markSelection uses colorWhite for the selected column's value text.
		colorWhite = Color.WHITE;

		// Each animator grows the indicator from nothing to full size and fades it in, all three
		// over 100 ms with deceleration.
		animSelectionX = ObjectAnimator.ofFloat(selectorViews[0],
				"scaleX", 0f, 1f);
		animSelectionY = ObjectAnimator.ofFloat(selectorViews[0],
				"scaleY", 0f, 1f);
		animSelectionAlpha = ObjectAnimator.ofFloat(
				selectorViews[0], "alpha", 0f, 1f);

		animSelectionX.setDuration(100);
		animSelectionY.setDuration(100);
		animSelectionAlpha.setDuration(100);

		DecelerateInterpolator interpolator = new DecelerateInterpolator();
		animSelectionX.setInterpolator(interpolator);
		animSelectionAlpha.setInterpolator(interpolator);
		animSelectionY.setInterpolator(interpolator);

		return view;
	}

	private void initViews() {

		// Seven columns are hard-coded here and in every loop, matching the seven ids in each id
		// array.
		titleViews = new TextView[7];
		valueViews = new TextView[7];
		selectorViews = new ImageView[7];

		for (int i = 0; i != 7; i++) {
			titleViews[i] = (TextView) view.findViewById(titles[i]);
			valueViews[i] = (TextView) view.findViewById(values[i]);

			titleViews[i].setTypeface(typeFace);
			valueViews[i].setTypeface(typeFace);

			selectorViews[i] = (ImageView) view.findViewById(selectors[i]);
			// Only value views get the click listener; onClick finds the column by comparing view
			// ids.
			valueViews[i].setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Exceptions during re-rendering are discarded.
		try {
			populateDates();
		} catch (Exception e) {
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Creates the page on the first call and mutates it afterwards; the range is widened to whole
	 * days, so a first bound at 14:20:10 becomes 00:00:00 and a last bound at 08:00:00 becomes
	 * 23:59:59 (milliseconds are left as given).
	 */
	public void setValues(DatePickerType type, DateTime startDate,
			DateTime endDate, DateTime selectedDate, Pair<DateTime, DateTime> range, Locale loc) {

		this.locale = loc;

		if (this.datePickerPage == null)
			datePickerPage = new DatePickerPage(type, startDate, endDate,
					selectedDate, range);
		else {
			datePickerPage.type = type;
			datePickerPage.startDate = startDate;
			datePickerPage.endDate = endDate;
			datePickerPage.selectedDate = selectedDate;
			datePickerPage.range = new Pair<DateTime, DateTime>(
					range.first.withSecondOfMinute(0).withHourOfDay(0)
							.withMinuteOfHour(0), range.second
							.withSecondOfMinute(59).withHourOfDay(23)
							.withMinuteOfHour(59));
		}

		// If the views are not inflated yet this throws and the failure is dropped; the one-shot
		// layout listener renders the new values later.
		try {
			populateDates();
		} catch (Exception e) {
		}
	}

	public void setOnDateChangedListener(OnDateChanged onDateChanged) {
		this.onDateChanged = onDateChanged;
	}

	/**
	 * For each type it decides whether the selected date lies in the page window and marks it. It
	 * then labels the seven columns, bolds the selected one, and greys out and disables the
	 * columns outside the allowed range.
	 */
	private void populateDates() {
		// Used as the title text of every weekly column.
		final String week = getActivity().getResources().getString(
				R.string.TIME_WEEK_SHORT);

		boolean findSelection = false;
		if (datePickerPage != null) {
			switch (datePickerPage.type) {
			case DAILY:
				// Window: from the first minute of startDate's day (inclusive) up to the last
				// minute of endDate's day (exclusive).
				findSelection = datePickerPage.selectedDate != null
						&& ((datePickerPage.selectedDate.isAfter(datePickerPage.startDate.minuteOfDay().withMinimumValue()) || datePickerPage.selectedDate.isEqual(datePickerPage.startDate.minuteOfDay().withMinimumValue())) && datePickerPage.selectedDate.isBefore(datePickerPage.endDate.minuteOfDay().withMaximumValue()));
				
				// markSelection resets every column's colours, so it must run before the loop,
				// which then greys out-of-range columns on top.
				if (findSelection)
					markSelection(getPosition(datePickerPage.selectedDate));
				else
					markSelection(-1);

				for (int i = 0; i != 7; i++) {
					if (findSelection && getPosition(datePickerPage.selectedDate) == i) {
						titleViews[i].setTypeface(typeFaceBold);
						valueViews[i].setTypeface(typeFaceBold);
					} else {
						titleViews[i].setTypeface(typeFace);
						valueViews[i].setTypeface(typeFace);
					}

					titleViews[i].setText(datePickerPage.startDate.plusDays(i).toString("MMM",locale));
					valueViews[i].setText(datePickerPage.startDate.plusDays(i).toString("dd",locale));
					// The tag records whether the column is clickable; onClick reads it back as a
					// Boolean.
					valueViews[i].setTag(true);

					// plusDays keeps startDate's time of day, and the result is compared against
					// the whole-day range.
					if (datePickerPage.isInDayRange(datePickerPage.startDate.plusDays(i)) == false) {
						titleViews[i].setTextColor(getResources().getColor(
								R.color.datepicker_text_not_active));
						valueViews[i].setTextColor(getResources().getColor(
								R.color.datepicker_text_not_active));
						valueViews[i].setTag(false);
					}
				}
				break;

			case WEEKLY:
				// Window: strictly after the Monday of startDate's week, and before the Sunday of
				// the week seven weeks after startDate.
				findSelection = datePickerPage.selectedDate != null
						&& (datePickerPage.selectedDate.isAfter(datePickerPage.startDate.dayOfWeek().withMinimumValue()) && datePickerPage.selectedDate.isBefore(datePickerPage.startDate.plusWeeks(7).dayOfWeek().withMaximumValue()));

				if (findSelection)
					markSelection(getPosition(datePickerPage.selectedDate));
				else
					markSelection(-1);

				for (int i = 0; i != 7; i++) {
					if (findSelection && getPosition(datePickerPage.selectedDate) == i) {
						titleViews[i].setTypeface(typeFaceBold);
						valueViews[i].setTypeface(typeFaceBold);
					} else {
						titleViews[i].setTypeface(typeFace);
						valueViews[i].setTypeface(typeFace);
					}

					titleViews[i].setText(week);

					// Two-digit week-of-weekyear, so week 5 shows as 05.
					valueViews[i].setText(datePickerPage.startDate.plusWeeks(i).toString("ww",locale));
					valueViews[i].setTag(true);

					if (datePickerPage.isInWeekRange(datePickerPage.startDate.plusWeeks(i)) == false) {
						titleViews[i].setTextColor(getResources().getColor(R.color.datepicker_text_not_active));
						valueViews[i].setTextColor(getResources().getColor(R.color.datepicker_text_not_active));
						valueViews[i].setTag(false);
					}
				}
				break;

			case MONTHLY:
				// Window: strictly after the first day of startDate's month, and before the last
				// day of the month seven months later.
				findSelection = datePickerPage.selectedDate != null
						&& (datePickerPage.selectedDate.isAfter(datePickerPage.startDate.dayOfMonth().withMinimumValue()) && datePickerPage.selectedDate.isBefore(datePickerPage.startDate.plusMonths(7).dayOfMonth().withMaximumValue()));

				if (findSelection)
					markSelection(getPosition(datePickerPage.selectedDate));
				else
					markSelection(-1);

				for (int i = 0; i != 7; i++) {
					if (findSelection && getPosition(datePickerPage.selectedDate) == i) {
						titleViews[i].setTypeface(typeFaceBold);
						valueViews[i].setTypeface(typeFaceBold);
					} else {
						titleViews[i].setTypeface(typeFace);
						valueViews[i].setTypeface(typeFace);
					}

					// The title shows the year and the value shows the short month name in the
					// chosen locale.
					titleViews[i].setText(datePickerPage.startDate.plusMonths(i).toString("yyyy",locale));
					valueViews[i].setText(datePickerPage.startDate.plusMonths(i).toString("MMM",locale));
					valueViews[i].setTag(true);

					if (datePickerPage.isInMonthRange(datePickerPage.startDate.plusMonths(i)) == false) {
						titleViews[i].setTextColor(getResources().getColor(R.color.datepicker_text_not_active));
						valueViews[i].setTextColor(getResources().getColor(R.color.datepicker_text_not_active));
						valueViews[i].setTag(false);
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Only one field is compared: day of month, week of weekyear or month of year. So if startDate
	 * falls on day 28 of a 31-day month, the daily columns are days 28, 29, 30, 31, 1, 2 and 3,
	 * and a date on day 2 maps to column 5. No match returns -1.
	 */
	private int getPosition(DateTime dateTime) {
		switch (datePickerPage.type) {
		case DAILY:
			for (int i = 0; i!=7; i++) {
				if (dateTime.getDayOfMonth() == datePickerPage.startDate.plusDays(i).getDayOfMonth())
					return i;
			}
			break;
			
		case WEEKLY:
			for (int i = 0; i!=7; i++) {
				if (dateTime.getWeekOfWeekyear() == datePickerPage.startDate.plusWeeks(i).getWeekOfWeekyear())
					return i;
			}
			break;
			
		case MONTHLY:
			for (int i = 0; i!=7; i++) {
				if (dateTime.getMonthOfYear() == datePickerPage.startDate.plusMonths(i).getMonthOfYear())
					return i;
			}
			break;			
		}
		
		return -1;
	}

	/**
	 * First resets all columns to the unselected look (hidden indicator, dark text). Then, for a
	 * valid column, it shows that column's indicator, whitens its value, colours its title and
	 * replays the grow-and-fade animation on it.
	 */
	private void markSelection(int position) {
		System.err.println("FragmentDatePicker.markSelection(): " + position);
		for (int i = 0; i != 7; i++) {
			selectorViews[i].setVisibility(View.INVISIBLE);
			valueViews[i].setTextColor(colorBlueDark);
			titleViews[i].setTextColor(colorBlueDark);
		}
		// Passing -1, or any index outside 0..6, only clears the selection.
		if (position >= 0 && position <= 6) {
			selectorViews[position].setVisibility(View.VISIBLE);
			valueViews[position].setTextColor(colorWhite);
			titleViews[position].setTextColor(getResources().getColor(
					R.color.datePickerChecked));
			animSelectionX.setTarget(selectorViews[position]);
			animSelectionY.setTarget(selectorViews[position]);
			animSelectionAlpha.setTarget(selectorViews[position]);
			// A fresh set is built on each call around the three shared animators.
			AnimatorSet set = new AnimatorSet();
			set.playTogether(animSelectionX, animSelectionY, animSelectionAlpha);
			set.start();
		}
	}

	/**
	 * Reports the tapped column's date as startDate plus i days, weeks or months. In weekly mode
	 * column 3 gives startDate.plusWeeks(3). Taps are ignored with no listener, on a disabled
	 * column, or on the column whose indicator is already visible. The indicator itself only moves
	 * when populateDates runs again, for example after setValues gets a new selectedDate.
	 */
	@Override
	public void onClick(View v) {

		for (int i = 0; i != 7; i++) {
			if (valueViews[i].getId() == v.getId()) {
				if (onDateChanged != null
						&& (Boolean) valueViews[i].getTag() == true) {

					if (selectorViews[i].getVisibility() == View.VISIBLE)
						return;

					onDateChanged.onDateChanged(datePickerPage.type == DatePickerType.DAILY ? datePickerPage.startDate.plusDays(i) : datePickerPage.type == DatePickerType.WEEKLY ? datePickerPage.startDate.plusWeeks(i) : datePickerPage.startDate.plusMonths(i));
				}
				break;
			}
		}
	}

	public interface OnDateChanged {
		public void onDateChanged(DateTime selectedDate);
	}

	/**
	 * Serializable so onAttach can read it back from the arguments bundle with getSerializable.
	 */
	static class DatePickerPage implements Serializable {
		private static final long serialVersionUID = 606967482749537609L;
		DatePickerType type;
		DateTime startDate;
		DateTime endDate;
		DateTime selectedDate;
		Pair<DateTime, DateTime> range;

		/**
		 * Widens the range to whole days, the same way setValues does.
		 */
		DatePickerPage(DatePickerType type, DateTime startDate,
				DateTime endDate, DateTime selectedDate,
				Pair<DateTime, DateTime> range) {
			this.type = type;
			this.startDate = startDate;
			this.endDate = endDate;
			this.selectedDate = selectedDate;
			this.range = new Pair<DateTime, DateTime>(range.first
					.withSecondOfMinute(0).withHourOfDay(0)
					.withMinuteOfHour(0), range.second.withSecondOfMinute(59)
					.withHourOfDay(23).withMinuteOfHour(59));
		}

		/**
		 * True when dt is at or after the range start and strictly before the range end.
		 */
		boolean isInDayRange(DateTime dt) {
			boolean after = dt
					.isAfter(this.range.first)
					|| dt.equals(this.range.first);
			boolean before = dt
					.isBefore(this.range.second);
			
			return after && before;
		}

		/**
		 * Also accepts a dt earlier than the range start when its week number equals that of the
		 * start. A column inside the first week of the range therefore stays enabled.
		 */
		boolean isInWeekRange(DateTime dt) {
			boolean after = dt
					.isAfter(this.range.first)
					|| dt.weekOfWeekyear().equals(
							this.range.first.weekOfWeekyear());

			boolean before = dt
					.isBefore(this.range.second);

			return after && before;
		}

		/**
		 * Also accepts a dt earlier than the range start when its month equals the start's month,
		 * so the range's first month stays enabled.
		 */
		boolean isInMonthRange(DateTime dt) {
			boolean after = dt
					.isAfter(this.range.first)
					|| dt.monthOfYear().equals(
							this.range.first.monthOfYear());

			boolean before = dt
					.isBefore(this.range.second);

			return after && before;
		}
	}
}
