/*
 * Passes the list's scroll state to the touch handler. Swipe detection pauses only while the user
 * drags the list (SCROLL_STATE_TOUCH_SCROLL); idle and fling both pass false, so detection
 * resumes.
 */
package com.meldatix.sidebar.view.swipe;

import android.widget.AbsListView;

/**
 * Pauses the handler's swipe detection while the list is being scrolled.
 */
class PauseOnScrollListener implements AbsListView.OnScrollListener {

    final ListTouchHandler handler;

    PauseOnScrollListener(ListTouchHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        handler.setPaused(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
