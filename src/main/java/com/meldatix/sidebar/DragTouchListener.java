/*
 * Forwards the edge strip's touch events to App. Down starts a gesture, move drags, up or cancel
 * settles the drawer open or closed, and an outside touch closes it.
 */
package com.meldatix.sidebar;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {
    final App app;

    DragTouchListener(App app) {
        this.app = app;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                app.handleTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                app.handleTouchUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                app.handleTouchMove(event);
                break;
            case MotionEvent.ACTION_OUTSIDE:
                app.closeDrawer();
                break;
            default:
                break;
        }
        // Returns false so the events are not consumed here.
        return false;
    }
}
