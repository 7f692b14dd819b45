/*
 * Positive-button handler for the exit confirmation dialog: it closes the dialog, asks the App
 * object to exit, then finishes the settings screen.
 */
package com.meldatix.sidebar.activity;

import android.content.DialogInterface;

import com.meldatix.sidebar.App;

class ConfirmExitListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    ConfirmExitListener(SettingsActivity activity) {
        this.activity =activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((App) activity.getApplication()).exitApp();
        activity.finish();
    }
}
