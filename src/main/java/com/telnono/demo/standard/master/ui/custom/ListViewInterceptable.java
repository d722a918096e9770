package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * This {@link ListView} only intercepts touch events, if the current
 * {@link Interceptable} allows it.
 * 
 * Use this {@link ListViewInterceptable} by giving
 * it a {@link Interceptable} implementation.
 * 
 * When the interception of Events is not necessary
 * anymore, set {@link ListViewInterceptable#setInterceptable(Interceptable)}
 * to null!
 */
public class ListViewInterceptable extends ListView {
	private Interceptable mInterceptable;

	public ListViewInterceptable(Context context) {
		super(context);
	}

	public ListViewInterceptable(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public ListViewInterceptable(Context context, AttributeSet attr,
			int defStyle) {
		super(context, attr, defStyle);
	}

	/** {@link Interceptable} Interface. Makes it possible for you
	 * to decide whether the {@link ListView} is allowed to
	 * intercept the Event or not.
	 */
	public interface Interceptable {
		/**
		 * Queried on every intercept call, so the answer may change at any time.
		 */
		public boolean isListViewDisabled();
	}

	/**
	 * Returning false leaves the gesture to the children. With no Interceptable set, this behaves
	 * like a plain ListView.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {

		if (mInterceptable != null) {

			if (mInterceptable.isListViewDisabled()) {
				return false;
			} else {
				return super.onInterceptTouchEvent(e);
			}

		} else {
			return super.onInterceptTouchEvent(e);
		}

	}

	/**
	 * Passing null restores the default interception.
	 */
	public void setInterceptable(Interceptable interceptable) {
		mInterceptable = interceptable;
	}
}
