/*
 * Backs the app list with a fixed list of ResolveInfo entries, one row per entry. Each time a row
 * is bound, its icon and label are loaded again through the PackageManager given at construction.
 * The list is the one AppListFragment queried, and nothing here changes it, so positions stay
 * stable while the list is shown.
 */
package com.meldatix.sidebar.fragment;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldatix.sidebar.R;

import java.util.List;

/**
 * One row per launcher activity, showing its icon and label.
 */
class AppListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    final PackageManager pm;
    private final List<ResolveInfo> apps;

    AppListAdapter(LayoutInflater inflater, PackageManager pm, List<ResolveInfo> apps) {
        this.inflater = inflater;
        this.pm = pm;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the ResolveInfo itself, which AppClickListener casts back to read the label and
        // package.
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused with only its icon and label reset; a new row is inflated only
        // when none is offered.
        if (view == null) {
            view = inflater.inflate(R.layout.item_app_list, parent, false);
        }
        ResolveInfo app = apps.get(position);
        ((ImageView) view.findViewById(R.id.item_app_list_iv)).setImageDrawable(app.loadIcon(pm));
        ((TextView) view.findViewById(R.id.item_app_list_tv)).setText(app.loadLabel(pm));
        return view;
    }
}
