/*
 * Turns a tap in the toggle list into a ToggleSelection event carrying the toggle's name, posts it
 * on the event bus, then finishes the host activity so the list closes.
 */
package com.meldatix.sidebar.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.meldatix.sidebar.event.ToggleSelection;
import com.meldatix.sidebar.eventbus.EventBusHelper;
import com.meldatix.sidebar.toggle.Toggle;

/**
 * Posts the tapped toggle's name and closes the widget list.
 */
class ToggleClickListener implements AdapterView.OnItemClickListener {

    final ToggleListFragment fragment;

    ToggleClickListener(ToggleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are Toggle objects, as ToggleListAdapter.getItem returns them.
        Toggle toggle = (Toggle) parent.getAdapter().getItem(position);
        ToggleSelection selection = new ToggleSelection();
        selection.name = toggle.getName();
        EventBusHelper.post(selection);
        fragment.getActivity().finish();
    }
}
