package com.meldatix.sidebar.view.swipe;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Touch listener for a ListView that deletes a row swiped sideways. The row follows the finger;
 * released more than half its width away from where it started, it is reported to the
 * ItemsDeletedListener, otherwise it springs back. While swipe is disabled, or while the list is
 * scrolling, every touch is left to the list.
 */
public class ListTouchHandler implements View.OnTouchListener {

    private final ListView listView;
    private final ItemsDeletedListener listener;
    private final int touchSlop;

    private boolean swipeEnabled = true;
    /**
     * True while the list scrolls, so a vertical drag is not taken for a swipe.
     */
    private boolean paused;

    private float downX;
    private float downY;
    private int downPosition = ListView.INVALID_POSITION;
    private View downView;
    private boolean swiping;

    public ListTouchHandler(ListView listView, ItemsDeletedListener listener) {
        this.listView = listView;
        this.listener = listener;
        touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * To be set as the list's OnScrollListener. Swipe detection is paused while the list scrolls.
     */
    public AbsListView.OnScrollListener getScrollListener() {
        return new PauseOnScrollListener(this);
    }

    void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!swipeEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                if (paused) {
                    return false;
                }
                downX = event.getX();
                downY = event.getY();
                downPosition = listView.pointToPosition((int) downX, (int) downY);
                if (downPosition != ListView.INVALID_POSITION) {
                    downView = listView.getChildAt(downPosition - listView.getFirstVisiblePosition());
                }
                // The list still gets the down, so taps and long presses work as usual.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (downView == null || paused) {
                    return false;
                }
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                if (!swiping && Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    // Cancels the list's own handling of this gesture: no click, no long press.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    float distance = Math.abs(event.getX() - downX);
                    int position = downPosition;
                    boolean deleted = distance > downView.getWidth() / 2f;
                    reset();
                    if (deleted) {
                        listener.onItemsDeleted(listView, new int[]{position});
                    }
                    return true;
                }
                reset();
                return false;
            case MotionEvent.ACTION_CANCEL:
                reset();
                return false;
            default:
                return swiping;
        }
    }

    /**
     * Puts a moved row back and forgets the gesture.
     */
    private void reset() {
        if (downView != null) {
            downView.setTranslationX(0);
        }
        downView = null;
        downPosition = ListView.INVALID_POSITION;
        swiping = false;
    }
}
