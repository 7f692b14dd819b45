/*
 * Receives the permission request result for a toggle tapped in ItemClickHandler. It clicks the
 * toggle when permission is granted, and otherwise shows a toast through the handler's App.
 */
package com.meldatix.sidebar;

import android.widget.Toast;

import com.meldatix.sidebar.toggle.Toggle;

import rx.functions.Action1;

class PermissionResultCallback implements Action1<Boolean> {
    final ItemClickHandler itemClickHandler;
    final Toggle toggle;

    PermissionResultCallback(ItemClickHandler itemClickHandler, Toggle toggle) {
        this.itemClickHandler = itemClickHandler;
        this.toggle = toggle;
    }

    @Override
    public void call(Boolean granted) {
        if (granted) {
            toggle.onClick();
        } else {
            Toast.makeText(itemClickHandler.app,
                    itemClickHandler.app.getString(R.string.permission_not_granted), Toast.LENGTH_SHORT).show();
        }
    }
}
