package com.meldatix.sidebar;

import android.widget.Toast;

import com.meldatix.sidebar.toggle.Toggle;

import rx.b.b;

/**
 * Result handler for a toggle's permission request. True runs the toggle; anything else shows a
 * toast.
 */
class PermissionResultCallback implements b<Boolean> {
    final ItemClickHandler itemClickHandler;
    final Toggle toggle;

    PermissionResultCallback(ItemClickHandler itemClickHandler, Toggle toggle) {
        this.itemClickHandler = itemClickHandler;
        this.toggle = toggle;
    }

    @Override
    public void a(Boolean aBoolean) {
        if (aBoolean) {
            toggle.onClick();
        } else {
            Toast.makeText(itemClickHandler.app,
                    itemClickHandler.app.getString(R.string.permission_not_granted), Toast.LENGTH_SHORT).show();
        }
    }
}
