package com.bridebex.league_of_assassins.Helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time, shown while a web service call runs.
 */
public class SVProgressHUD {

    private static ProgressDialog progressDialog;

    public static void showInView(Context context, String message, boolean cancelable) {
        dismiss(context);
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void dismiss(Context context) {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The window of the dialog's activity is already gone.
            }
            progressDialog = null;
        }
    }
}
