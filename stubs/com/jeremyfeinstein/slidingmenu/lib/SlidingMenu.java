package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library's menu view (no registry serves that library): the menu
 * (behind) sits at the left under the content (above). toggle opens or closes it at once; where
 * sliding is enabled and the touch mode allows, a horizontal drag moves it and it settles open or
 * shut on release. Each change of the open fraction runs the canvas transformer and the fade.
 */
public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    private static final float FADE_DEGREE = 0.66f;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind, above;
    private final ColorDrawable shade = new ColorDrawable(Color.BLACK);
    private final Canvas canvas = new Canvas();
    private final int touchSlop, margin;
    private int touchMode = TOUCHMODE_MARGIN, behindWidth;
    private boolean slidingEnabled = true, showing, dragging;
    private float percentOpen, downX, downPercent;
    private CanvasTransformer transformer;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setForeground(shade);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        margin = (int) (48 * getResources().getDisplayMetrics().density);
        setPercentOpen(0);
    }

    /** Inflates the content layout above the menu. */
    public void setContent(int layoutResID) {
        above.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, above, true);
    }

    /** Inflates the menu layout behind the content. */
    public void setMenu(int layoutResID) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, behind, true);
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingEnabled = slidingEnabled;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behind.getLayoutParams().width = width;
        behind.requestLayout();
        setPercentOpen(percentOpen);
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        behind.setForeground(fadeEnabled ? shade : null);
    }

    public boolean isMenuShowing() {
        return showing;
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        this.transformer = transformer;
        setPercentOpen(percentOpen);
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public void toggle() {
        settle(!showing);
    }

    private int width() {
        return behindWidth > 0 ? behindWidth : getWidth();
    }

    private void setPercentOpen(float percent) {
        percentOpen = percent;
        above.setTranslationX(percent * width());
        behind.setVisibility(percent > 0 ? VISIBLE : INVISIBLE);
        shade.setAlpha((int) (255 * FADE_DEGREE * (1 - percent)));
        // The transformer gets a Canvas attached to nothing, so what it does never reaches the
        // menu's drawing; the library calls it with the canvas the menu is drawn on, each frame.
        if (transformer != null) {
            transformer.transformCanvas(canvas, percent);
        }
    }

    private void settle(boolean open) {
        setPercentOpen(open ? 1 : 0);
        if (open != showing) {
            showing = open;
            if (open && openedListener != null) {
                openedListener.onOpened();
            } else if (!open && closedListener != null) {
                closedListener.onClosed();
            }
        }
    }

    // A touch on the content beside the open menu is taken (a tap there closes the menu); a
    // horizontal drag towards opening or closing is taken where sliding is allowed.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            start(ev.getX());
            return showing && downX >= width();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && drag(ev.getX());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                start(ev.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                drag(ev.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Release settles by position alone, with no fling, and jumps there; the
                    // library also opens or closes on a fast swipe and scrolls to the end state in
                    // an animation.
                    settle(percentOpen > 0.5f);
                } else if (showing && downX >= width()) {
                    settle(false);
                }
                dragging = false;
                break;
        }
        return true;
    }

    private void start(float x) {
        downX = x;
        downPercent = percentOpen;
        dragging = false;
    }

    private boolean drag(float x) {
        float dx = x - downX;
        if (!dragging) {
            dragging = slidingEnabled && Math.abs(dx) > touchSlop && (dx > 0) != showing
                    && (showing || touchMode == TOUCHMODE_FULLSCREEN || downX < margin);
        }
        if (dragging) {
            setPercentOpen(Math.max(0f, Math.min(1f, downPercent + dx / width())));
        }
        return dragging;
    }
}
