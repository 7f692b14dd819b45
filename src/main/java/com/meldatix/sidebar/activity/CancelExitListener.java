/*
 * Negative-button handler for the exit confirmation dialog in SettingsActivity; it only dismisses
 * the dialog and leaves the app running.
 */
package com.meldatix.sidebar.activity;

import android.content.DialogInterface;

class CancelExitListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;
    CancelExitListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
