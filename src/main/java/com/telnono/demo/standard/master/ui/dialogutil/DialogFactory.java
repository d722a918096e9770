package com.telnono.demo.standard.master.ui.dialogutil;

import android.app.Activity;

/**
 * Singleton that keeps at most one ProgressDialog on screen at a time.
 */
public class DialogFactory {

    private static DialogFactory instance;

    private ProgressDialog progressDialog;

    // private constructor for the singleton
    private DialogFactory(){
        // The constructor registers itself, so callers use "new DialogFactory()" only for this
        // side effect.
        instance = this;
    }

    /**
     * Shows the progress indicator for any blocking operation
     * @param activityContext The calling activity context from which to create the progress dialog
     */
    public static void showProgressDialog(Activity activityContext ){

        if(instance == null)
            new DialogFactory();

        // Closes any earlier dialog first, so repeated calls never stack indicators.
        if(instance.progressDialog!=null) {

            instance.progressDialog.dismiss();
        }
        instance.progressDialog = new ProgressDialog(activityContext);
        instance.progressDialog.show();
    }

    /**
     * Dismisses the progress indicator for any blocking operation
     */
    public static void dismissProgressDialog(){

        if(instance == null)
            new DialogFactory();

        // Does nothing if no dialog was ever shown. Failures while dismissing are swallowed.
        if(instance.progressDialog!=null && instance.progressDialog.isShowing()) {
            try {
                instance.progressDialog.dismiss();
            } catch (Exception ignored) {
            }

        }
    }
}
