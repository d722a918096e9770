/*
 * Shows a full-screen modal confirmation dialog with one or two buttons, chosen by the dialog
 * type. It reports the pressed button to a subclass only after the content panel has animated out.
 * The constructor stores the texts, builds the views and calls show(), so creating an instance
 * also displays it. A button click goes to onClick, which records the button kind and calls
 * dismiss(). dismiss() starts the exit animation, and when it ends, one listener calls handleClick
 * and another removes the window.
 */
package com.telnono.demo.standard.master.ui.dialogutil;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;

/**
 * Abstract, so each use must supply handleClick; the Dialog base handles the window and this class
 * handles the animation and the mapping of clicks to button kinds.
 */
public abstract  class DialogConfirmation extends Dialog implements View.OnClickListener {

    /**
     * Picks the button layout and labels in initViews, and decides in onClick which button kind
     * the top and bottom buttons report.
     */
    public enum ALERT_DIALOG_TYPE {

        ALERT_DIALOG_TYPE_YN,

        ALERT_DIALOG_TYPE_SETTINGS,

        ALERT_DIALOG_TYPE_GENERAL_OK,

        /**
         * Picture chooser dialog
         */
        ALERT_DIALOG_TYPE_PHOTO
    }

    /**
     * OK comes from the single button; each other value comes from the top or bottom button,
     * depending on the dialog type.
     */
    public enum ALERT_DIALOG_BUTTON_TYPE {
        ALERT_DIALOG_OK,
        ALERT_DIALOG_RIGHT,
        ALERT_DIALOG_LEFT,
        ALERT_DIALOG_SETTINGS,
        ALERT_DIALOG_CLOSE,
        ALERT_DIALOG_TAKE_PHOTO,
        ALERT_DIALOG_CHOOSE_PHOTO
    }

    private String message;

    private String title;

    private String okMessage;
    private String topButtonMessage;
    private String bottomButtonMessage;

    private TextView textViewTitle;
    private TextView textViewMessage;
    private TextView singleButton;
    private TextView topButton;
    private TextView bottomButton;
    private LinearLayout messageLayout;

    private ALERT_DIALOG_TYPE type;

    /**
     * Written by onClick and read when the exit animation ends; it stays null until a button is
     * pressed.
     */
    private ALERT_DIALOG_BUTTON_TYPE buttonClicked;

    private LinearLayout twoButtonHolder;

    private Context context;

    /**
     * Both animators drive the scale and alpha of messageLayout; they are created in initViews,
     * which must run before show().
     */
    private ValueAnimator appearance;
    private ValueAnimator disappearance;

    public DialogConfirmation(Context context, String title, String message, String okMessage, String topButtonMessage, String bottomButtonMessage, ALERT_DIALOG_TYPE type) {

        // FEATURE_NO_TITLE must be requested before setContentView, or the platform rejects the
        // request.
        super(context, R.style.dialogProgressAnim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirmation);
        this.context = context;
        // Stretches the window to fill the screen so the background drawable below covers the
        // whole display.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);
        this.message = message;
        this.title = title;

        this.type = type;
        this.okMessage = okMessage;
        this.topButtonMessage = topButtonMessage;
        this.bottomButtonMessage = bottomButtonMessage;

        // The platform dim is cleared and replaced by this translucent black window background.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(0XCC000000));
        // Back presses and outside touches cannot close the dialog, so it normally closes through
        // a button.
        setCanceledOnTouchOutside(Boolean.FALSE);
        setCancelable(Boolean.FALSE);
        // initViews must come first, because show() starts the appearance animator that initViews
        // creates.
        initViews();
        show();
    }

    private void initViews() {
        messageLayout = (LinearLayout) findViewById(R.id.layoutDialogConfirmationContainer);
        textViewTitle = (TextView) findViewById(R.id.textViewAlertDialogTitle);
        textViewMessage = (TextView) findViewById(R.id.textViewConfirmationMessage);
        twoButtonHolder = (LinearLayout) findViewById(R.id.layoutAlertDialogTwoButtonsHolder);
        topButton = (TextView) findViewById(R.id.textViewConfirmationTop);
        topButton.setOnClickListener(this);
        bottomButton = (TextView) findViewById(R.id.textViewConfirmationBottom);
        bottomButton.setOnClickListener(this);
        singleButton = (TextView) findViewById(R.id.textViewConfirmationGeneral);
        singleButton.setOnClickListener(this);
        textViewMessage.setText(message);
        textViewTitle.setText(title);
        // A null type throws a NullPointerException here, because a switch on an enum dereferences
        // it.
        switch (type) {
            case ALERT_DIALOG_TYPE_YN:
                singleButton.setVisibility(View.GONE);

                // Two-button layout; a null label falls back to the YES or NO string resource.
                twoButtonHolder.setVisibility(View.VISIBLE);
                topButton.setText(bottomButtonMessage == null ? context.getResources().getString(R.string.YES) : bottomButtonMessage);
                bottomButton.setText(topButtonMessage == null ? context.getResources().getString(R.string.NO) : topButtonMessage);
                break;
            case ALERT_DIALOG_TYPE_GENERAL_OK:
                singleButton.setVisibility(View.VISIBLE);

                twoButtonHolder.setVisibility(View.GONE);
                // A null okMessage falls back to the literal "Ok" rather than to a string
                // resource.
                singleButton.setText(okMessage == null ? "Ok" : okMessage);
                break;
            // In the photo and settings layouts the labels come from fixed resources, and the
            // constructor's button texts are ignored.
            case ALERT_DIALOG_TYPE_PHOTO:
                singleButton.setVisibility(View.GONE);
                twoButtonHolder.setVisibility(View.VISIBLE);
                topButton.setText(context.getResources().getString(R.string.GALLERY));
                bottomButton.setText(context.getResources().getString(R.string.PHOTO));
                break;
            case ALERT_DIALOG_TYPE_SETTINGS:
                singleButton.setVisibility(View.GONE);
                twoButtonHolder.setVisibility(View.VISIBLE);
                topButton.setText(context.getResources().getString(R.string.SETTINGS_TITLE));
                bottomButton.setText(context.getResources().getString(R.string.CANCEL));
                break;
        }

        // Grows and fades the panel in together, from invisible and zero size to full size over
        // 250 ms.
        appearance = ValueAnimator.ofFloat(0, 1);
        appearance.setDuration(250);
        appearance.setInterpolator(new AccelerateInterpolator());
        appearance.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                messageLayout.setScaleX((float) animation.getAnimatedValue());
                messageLayout.setScaleY((float) animation.getAnimatedValue());
                messageLayout.setAlpha((float) animation.getAnimatedValue());
            }
        });

        // Reverses the appearance animation; ending it also triggers the real dismissal registered
        // in dismiss().
        disappearance = ValueAnimator.ofFloat(1, 0);
        disappearance.setDuration(250);
        disappearance.setInterpolator(new AccelerateDecelerateInterpolator());
        disappearance.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                messageLayout.setScaleX((float) animation.getAnimatedValue());
                messageLayout.setScaleY((float) animation.getAnimatedValue());
                messageLayout.setAlpha((float) animation.getAnimatedValue());
            }
        });

        disappearance.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This listener is added before any listener from dismiss(), so the subclass
                // callback runs before the window is removed.
                handleClick(buttonClicked);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view and the dialog type to a button kind; for example, the top button
        // of a SETTINGS dialog reports ALERT_DIALOG_SETTINGS.
        switch (v.getId()) {
            case R.id.textViewConfirmationGeneral: {
                buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_OK;
                break;
            }
            case R.id.textViewConfirmationTop: {
                if (type == ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_SETTINGS) {
                    buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_SETTINGS;
                } else if (type == ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_PHOTO) {
                    buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_CHOOSE_PHOTO;
                } else {
                    buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_LEFT;
                }
                break;
            }
            case R.id.textViewConfirmationBottom: {
                if (type == ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_SETTINGS) {
                    buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_CLOSE;
                } else if (type == ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_PHOTO) {
                    buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_TAKE_PHOTO;
                } else {
                    buttonClicked = ALERT_DIALOG_BUTTON_TYPE.ALERT_DIALOG_RIGHT;
                }
                break;
            }
        }

        // Every click closes the dialog; the choice reaches handleClick only when the exit
        // animation finishes.
        dismiss();
    }


    @Override
    public void show() {
        // The window must be shown before the animation starts, so that the scale updates land on
        // an attached view.
        super.show();
        appearance.start();
    }

    @Override
    public void dismiss() {
        // Closing is deferred until the 250 ms exit animation ends; an IllegalArgumentException
        // from the platform dismissal is printed instead of being propagated.
        disappearance.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    DialogConfirmation.super.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        disappearance.start();
    }

    @Override
    public void cancel() {
        // Routes a cancel through the animated dismiss, so handleClick still runs, with null if no
        // button was pressed.
        dismiss();
    }

    /**
     * Called once the exit animation ends, with the button kind recorded by onClick.
     */
    public abstract void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonClicked);


}
