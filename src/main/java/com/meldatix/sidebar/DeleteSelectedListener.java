/*
 * Applies swipe deletions from the list to the shortcut adapter, but only while App.deleteMode is
 * 1.
 */
package com.meldatix.sidebar;

import android.widget.ListView;

import com.meldatix.sidebar.view.swipe.ItemsDeletedListener;

class DeleteSelectedListener implements ItemsDeletedListener {

    final App app;

    DeleteSelectedListener(App app) {
        this.app = app;
    }

    @Override
    public void onItemsDeleted(ListView view, int[] deletedItems) {
        if (app.deleteMode == 1) {
            // Indexes are removed in the order the swipe handler reports them.
            for (int index : deletedItems) {
                app.shortCutAdapter.removeItem(index);
            }
        }
    }
}
