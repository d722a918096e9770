package com.telnono.demo.standard.master.ui.custom;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Weeks;

import java.util.Locale;

/**
 * Horizontal date picker: pages of seven days, weeks (Monday to Sunday) or months (first to last
 * day), from the start of the range to its end. One day, week or month is selected at a time;
 * picking another reports its first and last instant to the listener.
 */
public class DatePickerViewPager extends ViewPager implements FragmentDatePicker.OnDateChanged {

    public enum DatePickerType {
        DAILY, WEEKLY, MONTHLY
    }

    public interface OnDatePickerListener {
        /**
         * The user touches the picker.
         */
        void onDatePickerOpened();

        /**
         * The user lets go of the picker.
         */
        void onDatePickerClosed();

        /**
         * @param dates first and last instant of the selected day, week or month
         */
        void onDatePickerSelection(Pair<DateTime, DateTime> dates);
    }

    private static final int COLUMNS = 7;

    private DatePickerType type = DatePickerType.DAILY;
    private DateTime rangeStart;
    private DateTime rangeEnd;
    private DateTime selectedDate;
    private Locale locale;
    private OnDatePickerListener onDatePickerListener;
    private DatePickerAdapter adapter;

    public DatePickerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The pages are fragments of this activity, so this must run before setRange.
     */
    public void initViews(Activity activity) {
        adapter = new DatePickerAdapter(activity.getFragmentManager());
        setAdapter(adapter);
    }

    /**
     * Sets type, range and selection and redraws the pages, without telling the listener.
     */
    public void setRange(DatePickerType type, DateTime from, DateTime to, DateTime selected, Locale locale) {
        this.type = type;
        this.rangeStart = from;
        this.rangeEnd = to;
        this.selectedDate = selected;
        this.locale = locale;
        refresh();
    }

    public void setOnDatePickerListener(OnDatePickerListener onDatePickerListener) {
        this.onDatePickerListener = onDatePickerListener;
    }

    /**
     * First and last instant of the selected day, week or month.
     */
    public Pair<DateTime, DateTime> getSelectedDate() {
        DateTime first = unitStart(selectedDate);
        return new Pair<DateTime, DateTime>(first, plusUnits(first, 1).minusMillis(1));
    }

    /**
     * Redraws the pages and reports the current selection to the listener.
     */
    public void update() {
        refresh();
        if (onDatePickerListener != null) {
            onDatePickerListener.onDatePickerSelection(getSelectedDate());
        }
    }

    @Override
    public void onDateChanged(DateTime selectedDate) {
        this.selectedDate = selectedDate;
        update();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onDatePickerListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onDatePickerListener.onDatePickerOpened();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    onDatePickerListener.onDatePickerClosed();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            setCurrentItem(getSelectedPage(), false);
        }
    }

    private DateTime unitStart(DateTime date) {
        switch (type) {
            case WEEKLY:
                return date.dayOfWeek().withMinimumValue().withTimeAtStartOfDay();
            case MONTHLY:
                return date.dayOfMonth().withMinimumValue().withTimeAtStartOfDay();
            default:
                return date.withTimeAtStartOfDay();
        }
    }

    private DateTime plusUnits(DateTime date, int units) {
        switch (type) {
            case WEEKLY:
                return date.plusWeeks(units);
            case MONTHLY:
                return date.plusMonths(units);
            default:
                return date.plusDays(units);
        }
    }

    /**
     * Whole days, weeks or months from the start of the range to the given date.
     */
    private int unitsFromStart(DateTime date) {
        DateTime first = unitStart(rangeStart);
        DateTime last = unitStart(date);
        switch (type) {
            case WEEKLY:
                return Weeks.weeksBetween(first.toLocalDate(), last.toLocalDate()).getWeeks();
            case MONTHLY:
                return Months.monthsBetween(first.toLocalDate(), last.toLocalDate()).getMonths();
            default:
                return Days.daysBetween(first.toLocalDate(), last.toLocalDate()).getDays();
        }
    }

    private int getPageCount() {
        if (rangeStart == null) {
            return 0;
        }
        return Math.max(1, unitsFromStart(rangeEnd) / COLUMNS + 1);
    }

    private int getSelectedPage() {
        int page = unitsFromStart(selectedDate) / COLUMNS;
        return Math.max(0, Math.min(page, getPageCount() - 1));
    }

    /**
     * Pages are not kept apart by content, so every data change rebuilds them all with the current
     * range and selection.
     */
    private class DatePickerAdapter extends FragmentPagerAdapter {

        DatePickerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return new FragmentDatePicker();
        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FragmentDatePicker page = (FragmentDatePicker) super.instantiateItem(container, position);
            DateTime pageStart = plusUnits(unitStart(rangeStart), position * COLUMNS);
            // A page compares the selection strictly with its first week or month and with the last
            // minute of its last day, so it gets an instant just inside the selected unit.
            DateTime selection = unitStart(selectedDate).plusMinutes(1);
            page.setValues(type, pageStart, plusUnits(pageStart, COLUMNS - 1), selection,
                    new Pair<DateTime, DateTime>(rangeStart, rangeEnd), locale);
            page.setOnDateChangedListener(DatePickerViewPager.this);
            return page;
        }
    }
}
