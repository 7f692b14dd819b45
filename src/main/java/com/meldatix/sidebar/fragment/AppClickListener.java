/*
 * Turns a tap in the app list into an AppSelection event. The tapped row's ResolveInfo gives the
 * label, loaded through the activity's PackageManager, and the package name; the event is posted
 * on the event bus before the host activity finishes.
 */
package com.meldatix.sidebar.fragment;

import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import com.meldatix.sidebar.event.AppSelection;
import com.meldatix.sidebar.eventbus.EventBusHelper;

/**
 * Posts the tapped app's label and package and closes the widget list.
 */
class AppClickListener implements AdapterView.OnItemClickListener {

    final AppListFragment fragment;

    AppClickListener(AppListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are ResolveInfo objects, as AppListAdapter.getItem returns them, so
        // this cast holds.
        ResolveInfo app = (ResolveInfo) parent.getAdapter().getItem(position);
        AppSelection selection = new AppSelection();
        selection.label = app.loadLabel(fragment.getActivity().getPackageManager()).toString();
        selection.packageName = app.activityInfo.packageName;
        EventBusHelper.post(selection);
        fragment.getActivity().finish();
    }
}
