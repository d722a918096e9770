/*
 * Singleton helpers for wiring touch feedback, click listeners and enabled state onto views.
 * setupAnimator attaches a touch listener that dims the view on press and restores it on release.
 * It calls performClick only when the finger lifts without having left a slightly enlarged area
 * around the view. An InteractiveView wrapper holds the per-view flag that records the finger
 * leaving that area, shared by the listener across the events of one gesture.
 */
package com.telnono.demo.standard.master.ui.util;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.telnono.demo.standard.master.MasterStandard;

public class InteractionUtil {

    private static InteractionUtil instance;

    private InteractionUtil() {
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static InteractionUtil getInstance(){
        if(instance==null){
            instance = new InteractionUtil();
        }
        return instance;
    }

    /**
     *
     * @param view
     * @throws NullPointerException
     * sets up a touch animator (on 'press' it reduces alpha and on
     * relax returns to original value)
     *
     */
    public void setupAnimator(View view) throws NullPointerException{

        if (view == null) return;

        // The flag starts false, meaning the finger has not left the touch area.
        final InteractiveView<View> interactiveView = new InteractiveView<>(view);
        interactiveView.setTag(false);

        // Both alpha bounds are read once here, so the dimmed level is fixed at 0.5 below the
        // alpha the view had at setup. For example, alpha 1.0 gives a press from 1.0 to 0.5 and a
        // release from 0.5 back to 1.0.
        final ValueAnimator animatorPress = ValueAnimator.ofFloat(interactiveView.getView().getAlpha(), interactiveView.getView().getAlpha() - 0.5f);
        animatorPress.setDuration(140);
        animatorPress.setInterpolator(new DecelerateInterpolator());
        animatorPress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                interactiveView.getView().setAlpha((Float) animation.getAnimatedValue());
            }
        });

        final ValueAnimator animatorUnpress = ValueAnimator.ofFloat(interactiveView.getView().getAlpha() - 0.5f, interactiveView.getView().getAlpha());
        animatorUnpress.setDuration(140);
        animatorUnpress.setInterpolator(new DecelerateInterpolator());
        animatorUnpress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                interactiveView.getView().setAlpha((Float) animation.getAnimatedValue());
            }
        });



        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean retVal = false;
                if(v==interactiveView.getView()) {
                    // The area is the view's bounds in its parent's coordinates, widened on every
                    // side by offset. With left 100, top 50, right 200, bottom 100 and an offset
                    // of 6, it spans 94..206 horizontally and 44..106 vertically.
                    int offset = (int) ConversionUtil.convertDpToPixel(6, MasterStandard.getInstance());
                    Rect rect = new Rect(v.getLeft() - offset, v.getTop()  - offset, v.getRight()  + offset, v.getBottom()  + offset);

                    // A press starts, and the event is consumed, only when neither animator is
                    // running; otherwise the listener returns false.
                    if((event.getAction() & event.getActionMasked()) == MotionEvent.ACTION_DOWN){
                        if(!animatorUnpress.isRunning()&&!animatorPress.isRunning()){
                            retVal = true;
                            animatorPress.start();
                        }
                    }else if((event.getAction() & event.getActionMasked()) == MotionEvent.ACTION_UP){
                        retVal = true;
                        // If the finger had left the area, the release skips both the restore,
                        // which the move already started, and the click.
                        if (!interactiveView.getTag()) {
                            animatorUnpress.start();
                            v.performClick();
                        }
                        interactiveView.setTag(false);
                    }else if((event.getAction() & event.getActionMasked()) == MotionEvent.ACTION_MOVE){
                        retVal =true;
                        // Event coordinates are relative to the view, so adding left and top puts
                        // them in rect's parent coordinates. With left 100, a touch at x -10 maps
                        // to 90, which is outside the area, so the restore starts and the flag is
                        // set.
                        if (!rect.contains(v.getLeft()  + (int) event.getX(), v.getTop()  + (int) event.getY())) {
                            if (!interactiveView.getTag() && !animatorUnpress.isRunning()) {
                                animatorUnpress.start();
                            }
                            interactiveView.setTag(true);
                        }
                    }else if((event.getAction() & event.getActionMasked()) == MotionEvent.ACTION_CANCEL){
                        // A cancelled gesture restores alpha and clears the flag without a click.
                        retVal = true;
                        animatorUnpress.start();
                        interactiveView.setTag(false);
                    }
                }
                return retVal;
            }
        };


        interactiveView.getView().setOnTouchListener(touchListener);

    }

    public void setupAnimators(View... views) {
        for (View view : views) {
            setupAnimator(view);
        }
    }

    /**
     *
     * @param listener : listener to add to
     * @param buttons : views that must have onClick updated
     *
     *                NOT revertable, use with caution!
     */
    public void setupListener(View.OnClickListener listener, View... buttons) {
        // A null listener throws, while null views are skipped; each remaining view's click
        // listener is replaced.
        if(listener==null) throw new NullPointerException("Listener is null");

        for (View button : buttons) {
            if(button!=null) button.setOnClickListener(listener);

        }
    }

    /**
     *
     * @param buttons : views that must be enabled or disabled
     */
    public void setViewsEnabled(boolean value, View... buttons) {
        // Null views are skipped.
        for (View button : buttons) {
            if(button!=null) button.setEnabled(value);

        }
    }




    /**
     * Pairs a view with the flag recording that the current gesture's touch left the enlarged
     * area.
     */
    public class InteractiveView<V extends View>{
        V view;
        boolean TAG;

        public InteractiveView(V yourView){
            this.view = yourView;
        }

        public View getView() {
            return view;
        }

        boolean getTag(){
            return TAG;
        }

        void setTag(boolean value){
            TAG = value;
        }

    }

}
