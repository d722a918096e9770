/*
 * A horizontal row of equally weighted text items, one of which is shown in the checked colours.
 * setItems builds the row and must run before any click or setSelection, since both use the views
 * array it creates. A click on a different item resets every item to the unchecked colours and
 * then calls setSelection, which highlights the new item and notifies the listener. setVisibility
 * is overridden to animate the layout height instead of switching at once.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;

public class SelectorWidget extends LinearLayout implements View.OnClickListener {
    private TextView[] views;
    private int colorTextChecked;
    private int colorTextUnchecked;
    private int colorBgChecked;
    private int colorBgUnchecked;
    private int selection;
    private String[] items;
    private Context context;
    private OnCheckedChangedListener onCheckedChangedListener;
    private ValueAnimator animVisibility;

    public SelectorWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SelectorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectorWidget(Context context) {
        super(context);
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
        this.onCheckedChangedListener = onCheckedChangedListener;
    }

    /**
     * Drops any earlier items. selection should index into items: an index outside the range
     * leaves every item unchecked, and onClick reads views[selection].
     */
    public void setItems(Context context, int colorTextChecked, int colorTextUnchecked, int colorBgChecked, int colorBgUnchecked, int selection, String ... items) {
        this.colorBgChecked = colorBgChecked;
        this.colorBgUnchecked = colorBgUnchecked;
        this.colorTextChecked = colorTextChecked;
        this.colorTextUnchecked = colorTextUnchecked;
        this.context = context;
        this.selection = selection;
        this.items = items;

        setBackgroundColor(Color.WHITE);
        removeAllViews();
        // The weight sum equals the item count and each item gets weight 1 and width 0, so three
        // items each take a third of the width.
        setWeightSum(items.length);
        views = new TextView[items.length];
        for (int i=0; i<items.length; i++) {
            views[i] = (TextView) LayoutInflater.from(context).inflate(R.layout.item, this, false);
            views[i].setText(this.items[i]);
            if (i == selection) {
                views[i].setTextColor(colorTextChecked);
                views[i].setBackgroundColor(colorBgChecked);
            } else {
                views[i].setTextColor(colorTextUnchecked);
                views[i].setBackgroundColor(colorBgUnchecked);
            }
            views[i].setOnClickListener(this);
            views[i].setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            addView(views[i]);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i=0; i<views.length; i++)
            if (views[i] == v) {
                // Clicking the item that is already selected does nothing and raises no callback.
                if (v != views[selection]) {
                    disableAll();
                    setSelection(i);
                }
                break;
            }
    }

    private void disableAll() {
        for (TextView view : views) {
            view.setTextColor(colorTextUnchecked);
            view.setBackgroundColor(colorBgUnchecked);
        }
    }

    /**
     * Colours only the given index and does not clear the former one; onClick runs disableAll
     * first for that. The listener fires here, so programmatic calls notify it too. An index
     * outside the items throws ArrayIndexOutOfBoundsException.
     */
    public void setSelection(int newSelection) {
        selection = newSelection;
        views[newSelection].setTextColor(colorTextChecked);
        views[newSelection].setBackgroundColor(colorBgChecked);
        if (onCheckedChangedListener != null)
            onCheckedChangedListener.onCheckedChanged(newSelection);
    }

    public int getSelection() {return selection;}

    @Override
    public void setVisibility(final int visibility) {
        // A call made while the previous animation is still running is ignored, so a show
        // requested during a hide is dropped.
        if (animVisibility == null || !animVisibility.isRunning()) {
            // These start values are replaced by setIntValues below before the animation starts.
            animVisibility = ValueAnimator.ofInt(getLayoutParams().height, 0);
            animVisibility.setDuration(300);
            animVisibility.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                    setLayoutParams(layoutParams);
                }
            });

            animVisibility.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Showing makes the view visible at the start so its growth can be seen.
                    // Hiding applies GONE or INVISIBLE only at the end, so the shrink stays
                    // visible.
                    if (visibility == View.VISIBLE)
                        SelectorWidget.super.setVisibility(visibility);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    SelectorWidget.super.setVisibility(visibility);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {}

                @Override
                public void onAnimationCancel(Animator animation) {}
            });

            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                animVisibility.setIntValues(getLayoutParams().height, 0);
                animVisibility.start();
            } else if (visibility == View.VISIBLE) {
                // Showing always grows from 0 to 78 dp over 300 ms, whatever the height was
                // before. Hiding shrinks from the current layout height.
                animVisibility.setIntValues(0, (int) ConversionUtil.convertDpToPixel(78, getContext()));
                animVisibility.start();
            }
        }
    }

    public interface OnCheckedChangedListener {
        void onCheckedChanged(int selection);
    }

}
