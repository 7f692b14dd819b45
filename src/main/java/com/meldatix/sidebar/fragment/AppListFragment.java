/*
 * Builds the app-picker page. It asks the PackageManager for every activity that answers a MAIN
 * intent in the LAUNCHER category, shows them through AppListAdapter, and hands taps to
 * AppClickListener, which posts the choice and finishes the activity.
 */
package com.meldatix.sidebar.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldatix.sidebar.R;

import java.util.List;

/**
 * Page 1 of the widget list: the launchable apps, icon and label. A tap posts an AppSelection and
 * closes the list.
 */
public class AppListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.fragment_widget_list_lv);

        PackageManager pm = getActivity().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // With flags 0 no extra filtering is asked for; the result holds one entry per matching
        // activity, so an app with two launcher activities shows up twice under the same package.
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

        listView.setAdapter(new AppListAdapter(inflater, pm, apps));
        listView.setOnItemClickListener(new AppClickListener(this));
        return view;
    }
}
