/*
 * Supplies the two pages of WidgetListActivity: index 1 is the app list and any other index is the
 * toggle list, and the titles are chosen the same way.
 */
package com.meldatix.sidebar.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.meldatix.sidebar.R;
import com.meldatix.sidebar.fragment.AppListFragment;
import com.meldatix.sidebar.fragment.ToggleListFragment;

public class WidgetPagerAdapter extends FragmentPagerAdapter {
    final WidgetListActivity activity;
    public WidgetPagerAdapter(WidgetListActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int i) {
        // With getCount at 2, only indexes 0 and 1 are requested, and index 0 falls through to the
        // toggle list.
        if (i == 1) {
            return new AppListFragment();
        }
        return new ToggleListFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int pos) {
        String res = activity.getString(R.string.tab_toggle_list);
        if (pos == 1) {
            res = activity.getString(R.string.tab_app_list);
        }
        return res;
    }
}
