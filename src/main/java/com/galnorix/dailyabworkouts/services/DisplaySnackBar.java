/*
 * Shows a text message as a snack bar on an activity, doing nothing when the activity is null.
 */
package com.galnorix.dailyabworkouts.services;

import android.app.Activity;

import com.talravan.snackbar.SnackBar;

public class DisplaySnackBar {
    public static void displayToast(Activity context, String text) {
        if (context != null) {
            SnackBar.show(context, text);
        }
    }
}
