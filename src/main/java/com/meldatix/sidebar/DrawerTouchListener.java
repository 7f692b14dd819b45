/*
 * Forwards touches on the drawer window to the same App gesture handlers the strip uses. Dragging
 * the open drawer can slide it shut, and a touch outside it closes it.
 */
package com.meldatix.sidebar;

import android.view.MotionEvent;
import android.view.View;

class DrawerTouchListener implements View.OnTouchListener {
    final App app;

    DrawerTouchListener(App app) {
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
