package com.meldatix.sidebar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldatix.sidebar.R;
import com.meldatix.sidebar.toggle.ToggleManager;

/**
 * Page 0 of the widget list: every toggle that loads, each shown through its own view. A tap
 * posts a ToggleSelection and closes the list.
 */
public class ToggleListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.fragment_widget_list_lv);
        // Toggles are cached process-wide and shared with the drawer, so they get the application
        // context rather than the activity.
        listView.setAdapter(new ToggleListAdapter(
                ToggleManager.createToggles(getActivity().getApplicationContext())));
        listView.setOnItemClickListener(new ToggleClickListener(this));
        return view;
    }
}
