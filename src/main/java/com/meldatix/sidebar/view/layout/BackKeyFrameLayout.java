package com.meldatix.sidebar.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.meldatix.sidebar.event.BackKeyHolder;
import com.meldatix.sidebar.eventbus.EventBusHelper;

/**
 * Root of the drawer window. The drawer is an overlay with no activity behind it, so the back key
 * is caught here and posted as a BackKeyHolder, once per press when the key is released.
 */
public class BackKeyFrameLayout extends FrameLayout {

    public BackKeyFrameLayout(Context context) {
        super(context);
    }

    public BackKeyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackKeyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                EventBusHelper.post(new BackKeyHolder());
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
