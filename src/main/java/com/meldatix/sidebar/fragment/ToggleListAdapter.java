package com.meldatix.sidebar.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.meldatix.sidebar.toggle.Toggle;

import java.util.List;

/**
 * Rows are the toggles' own views. A toggle builds a new view on each call, so recycled views are
 * not reused.
 */
class ToggleListAdapter extends BaseAdapter {

    private final List<Toggle> toggles;

    ToggleListAdapter(List<Toggle> toggles) {
        this.toggles = toggles;
    }

    @Override
    public int getCount() {
        return toggles.size();
    }

    @Override
    public Object getItem(int position) {
        return toggles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return toggles.get(position).getView(parent);
    }
}
