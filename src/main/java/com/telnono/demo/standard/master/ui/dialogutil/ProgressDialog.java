package com.telnono.demo.standard.master.ui.dialogutil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.custom.ProgressLoaderInfinite;

/**
 * Progress Dialog is a generic modal message dialog that can be used in place of the Android {@code ProgressDialog}
 *
 */

public class ProgressDialog extends Dialog  implements  DialogInterface.OnShowListener, DialogInterface.OnDismissListener {


    private ProgressLoaderInfinite progressLoader;

    /**
     * Constructor for the progress dialog
     * @param context The context on which this dialog is displayed
     */
    ProgressDialog(Context context) {
        // The constructor is package-private, so dialogs are created only through DialogFactory in
        // this package.
        super(context, R.style.dialogProgressAnim);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        progressLoader = (ProgressLoaderInfinite) findViewById(R.id.progressLoaderInfinite);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Full-screen, non-cancelable overlay that blocks input. The ARGB value 0x99ffffff is
        // white at alpha 153/255, about 60% opaque.
        getWindow().setBackgroundDrawable(new ColorDrawable(0X99ffffff));
        setOnShowListener(this);
        setCanceledOnTouchOutside(Boolean.FALSE);
        setCancelable(Boolean.FALSE);
    }

    ///////////////////  Dialog Show / Drop Override //////////////////////////

    @Override
    public void onShow(DialogInterface dialog) {
        // The loader is made visible only once the window is actually on screen.
        progressLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        progressLoader.setVisibility(View.GONE);
    }
}
