/*
 * Shows or hides the soft keyboard through the system InputMethodManager, taking the window token
 * from the activity's focused view or from a given view.
 */
package com.telnono.demo.standard.master.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {
    /**
     * Returns false without acting when there is no input manager or nothing has focus; otherwise
     * it returns whether the manager reports hiding the keyboard.
     */
    public static boolean hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(inputMethodManager!=null&&activity.getCurrentFocus()!=null) {
            return inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return false;
    }

    public static void showKeyboard(View theView) {
        InputMethodManager mgr = (InputMethodManager) theView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
            // already shown can hide it.
            mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideKeyboard(View theView) {
        InputMethodManager mgr = (InputMethodManager) theView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.hideSoftInputFromWindow(theView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
