/*
 * Reports whether the device has a connected active network, and shows one of two fixed alert
 * dialogs built from string resources, each closed by its OK button.
 */
package com.bridebex.league_of_assassins.Helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridebex.league_of_assassins.R;

/**
 * Network state check and the two network alerts.
 */
public class Utility {

    /**
     * A missing ConnectivityManager, or no active network at all, counts as offline. An active
     * network that is still connecting also returns false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void alertOffline(Context context) {
        showAlert(context, R.string.ALERT_TITLE_OFFLINE, R.string.ALERT_MESSAGE_OFFLINE);
    }

    public static void alertServerNotConnected(Context context) {
        showAlert(context, R.string.ALERT_TITLE_SERVER_NOT_CONNECTED, R.string.ALERT_MESSAGE_SERVER_NOT_CONNECTED);
    }

    /**
     * The context should be one that can host a window, such as an Activity, because the builder
     * shows the dialog at once. Title and message are resource ids rather than text.
     */
    private static void showAlert(Context context, int title, int message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.BTN_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
