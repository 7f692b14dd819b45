package com.meldatix.sidebar.view.swipe;

import android.widget.ListView;

/**
 * Told which rows of a list were swiped away.
 */
public interface ItemsDeletedListener {
    /**
     * deletedItems holds adapter positions in descending order, so removing them one by one in
     * array order keeps the remaining positions valid.
     */
    void onItemsDeleted(ListView view, int[] deletedItems);
}
