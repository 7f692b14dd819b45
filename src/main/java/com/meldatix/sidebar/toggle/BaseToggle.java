/*
 * Shared base for the sidebar toggles: getView inflates one list item, keeps its ImageView and
 * then calls the subclass's onStateChange, so the icon matches the current system setting at once.
 * Subclasses read and apply state in onStateChange and call sendUpdateEvent to post a
 * ToggleStateHolder named after themselves.
 */
package com.meldatix.sidebar.toggle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldatix.sidebar.R;
import com.meldatix.sidebar.event.ToggleStateHolder;
import com.meldatix.sidebar.eventbus.EventBusHelper;

public abstract class BaseToggle implements Toggle {
    private static final String TAG = "BaseToggle";
    protected Context mContext;
    protected View mView;
    protected ImageView mImageView;

    protected BaseToggle(Context context) {
        mContext = context;
    }

    protected abstract void onStateChange();

    @Override
    public boolean autoHide() {
        return true;
    }

    @Override
    public View getView(ViewGroup parent) {
        // Each call inflates a fresh view and replaces mView and mImageView, so only the latest
        // view gets later icon updates.
        mView = LayoutInflater.from(mContext).inflate(
                R.layout.item_toggle_list, parent, false);
        // Must be assigned before onStateChange runs, since subclasses skip icon updates while
        // mImageView is null.
        mImageView = (ImageView) mView.findViewById(R.id.layout_toggle_view_iv);
        onStateChange();
        return mView;
    }

    @Override
    public String[] needPermission() {
        return new String[0];
    }

    /**
     * Posts a ToggleStateHolder carrying the given name through EventBusHelper.
     */
    protected void sendUpdateEvent(String name) {
        ToggleStateHolder obj = new ToggleStateHolder();
        obj.name = name;
        EventBusHelper.post(obj);
    }
}
