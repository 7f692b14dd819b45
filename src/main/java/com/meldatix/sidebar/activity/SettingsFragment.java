/*
 * Preference screen that mirrors the default shared preferences into SideBarPrefs.
 * onActivityCreated copies the current values across once and restores the saved side position
 * onto the activity's range bar. After that, onSharedPreferenceChanged copies each later change,
 * but only while the fragment is resumed, since the listener is added in onResume and removed in
 * onPause. RangeHolder events from the bus are written back to pref_side_position in the
 * "start_end" form that onActivityCreated parses.
 */
package com.meldatix.sidebar.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meldatix.sidebar.R;
import com.meldatix.sidebar.SideBarPrefs;
import com.meldatix.sidebar.event.RangeHolder;
import com.meldatix.sidebar.eventbus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bootPref = findPreference("pref_side_boot");
        showPref = findPreference("pref_side_show");
        recentAppShowPref = findPreference("pref_recent_app_show");
        recentAppNumPref = findPreference("pref_recent_app_num");
        colorPref = findPreference("pref_side_color");
        widthPref = findPreference("pref_side_width");
        positionPref = findPreference("pref_side_position");
        typePref = (ListPreference) findPreference("pref_side_type");
        deletePref = (ListPreference) findPreference("pref_side_delete");

        // set side show
        SharedPreferences pref = showPref.getSharedPreferences();
        // The show flag defaults to true when it was never stored, and width and position are
        // restored only when it is on.
        boolean value = pref.getBoolean("pref_side_show", true);
        SideBarPrefs.setSideShow(getActivity(), value);

        // set all side config if the sidebar is show
        if (value) {
            // update width
            pref = widthPref.getSharedPreferences();
            String width = pref.getString("pref_side_width", "");
            if (!TextUtils.isEmpty(width)) {
                widthPref.setSummary(width);
            }

            // update position
            pref = positionPref.getSharedPreferences();
            String position = pref.getString("pref_side_position", "");
            if (!TextUtils.isEmpty(position)) {
                // A stored value such as "600_800" splits into left 600 and right 800, which go to
                // setRange. Any other number of parts is ignored, and a non-numeric part is caught
                // and logged.
                String[] values = position.split("_");
                if (values.length == 2) {
                    try {
                        int left = Integer.parseInt(values[0]);
                        int right = Integer.parseInt(values[1]);
                        SettingsActivity activity = (SettingsActivity) getActivity();
                        activity.setRange(left, right);
                    } catch (Exception e) {
                        Log.e(SettingsActivity.TAG, "parse pref position error, e:" + e.getLocalizedMessage());
                    }
                }
            }
        }

        pref = recentAppShowPref.getSharedPreferences();
        boolean showRecentApp = pref.getBoolean("pref_recent_app_show", true);
        pref = recentAppNumPref.getSharedPreferences();
        // The default here is empty, unlike the "3" used by the change handler, so with nothing
        // stored the parse fails, num stays 0 and the summary is left unset.
        String recentAppNum = pref.getString("pref_recent_app_num", "");
        SideBarPrefs.setRecentAppShow(getActivity(), showRecentApp);

        int num = 0;
        try {
            num = Integer.parseInt(recentAppNum);
        } catch (Exception e) {
            Log.e(SettingsActivity.TAG, "parse recent app num error");
        }
        SideBarPrefs.setRecentAppNum(getActivity(), num);
        if (!TextUtils.isEmpty(recentAppNum)) {
            recentAppNumPref.setSummary(recentAppNum);
        }


        // force update type pref
        deletePref.setSummary(deletePref.getEntry());
        // The summaries show the label of the chosen entry rather than the raw stored value.
        typePref.setSummary(typePref.getEntry());
    }

    /**
     * Filled in by onActivityCreated; the change handlers and onDragRangeUpdate read them
     * afterwards.
     */
    Preference bootPref;
    Preference showPref;

    Preference recentAppShowPref;
    Preference recentAppNumPref;

    Preference colorPref;
    Preference widthPref;
    ListPreference typePref;
    ListPreference deletePref;
    Preference positionPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // Registered for RangeHolder events here and unregistered in onDestroy, so events arrive
        // for the whole fragment lifetime, not only while resumed.
        EventBusHelper.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        v.setBackgroundColor(getResources().getColor(R.color.high_black));
        return v;
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDragRangeUpdate(RangeHolder holder) {
        // The event's height is added to start, so start 600 with height 200 is stored as
        // "600_800". That is the format onActivityCreated parses.
        String values = holder.start + "_" + (holder.start + holder.height);
        // commit() writes synchronously before returning. No case in onSharedPreferenceChanged
        // handles this key, so the change goes no further.
        positionPref.getSharedPreferences().edit().putString("pref_side_position", values).commit();
    }

    @Override
    public void onPause() {
        // Removed on pause and added back on resume, so edits reach SideBarPrefs only while this
        // screen is in the foreground.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each case rereads the changed value and pushes it into SideBarPrefs; the booleans
        // default to true when missing.
        switch (key) {
            case "pref_side_boot":
                boolean value = sharedPreferences.getBoolean("pref_side_boot", true);
                SideBarPrefs.setSideBoot(getActivity(), value);
            break;
            case "pref_side_show":
                value = sharedPreferences.getBoolean("pref_side_show", true);
                SideBarPrefs.setSideShow(getActivity(), value);
                break;
            case "pref_side_color":
                int color = sharedPreferences.getInt(key, 0);
                Log.v(SettingsActivity.TAG, "color change to " + color);
                SideBarPrefs.setSideColor(getActivity(), color);
                break;
            case "pref_side_width":
                // A non-numeric width leaves parsed at 0, so 0 is stored while the raw text still
                // becomes the summary: "abc" gives the summary "abc" and the width 0.
                String width = sharedPreferences.getString(key, "10");
                Log.v(SettingsActivity.TAG, "side width:" + width);
                widthPref.setSummary(width);
                int parsed = 0;
                try {
                    parsed = Integer.parseInt(width);
                } catch (Exception e) {
                    Log.e(SettingsActivity.TAG, "parse side width error");
                }
                SideBarPrefs.setSideWidth(getActivity(), parsed);
                break;

            case "pref_side_type":
                // The value is read from the ListPreference itself rather than from
                // sharedPreferences; a missing or non-numeric value stores 0.
                String sideType = typePref.getValue();
                Log.v(SettingsActivity.TAG, "new show type:" + sideType);
                typePref.setSummary(typePref.getEntry());
                parsed = 0;
                try {
                    parsed = Integer.parseInt(sideType);
                } catch (Exception e) {
                    Log.e(SettingsActivity.TAG, "parse side type error");
                }
                SideBarPrefs.setSideType(getActivity(), parsed);
                break;

            case "pref_side_delete":
                String deleteType = deletePref.getValue();
                Log.v(SettingsActivity.TAG, "new delete type:" + deleteType);
                deletePref.setSummary(deletePref.getEntry());
                parsed = 0;
                try {
                    parsed = Integer.parseInt(deleteType);
                } catch (Exception e) {
                    Log.e(SettingsActivity.TAG, "parse delete type error");
                }
                SideBarPrefs.setSideDelete(getActivity(), parsed);
                break;

            case "pref_recent_app_num":
            case "pref_recent_app_show":
                // Either key rereads both settings so they are stored together. The count defaults
                // to "3" here, and a non-numeric count is stored as 0.
                boolean showRecentApp = recentAppShowPref.getSharedPreferences().getBoolean("pref_recent_app_show",
                        true);
                String recentAppNum = recentAppNumPref.getSharedPreferences().getString("pref_recent_app_num",
                        "3");
                SideBarPrefs.setRecentAppShow(getActivity(), showRecentApp);
                int num = 0;
                try {
                    num = Integer.parseInt(recentAppNum);
                } catch (Exception e) {
                    Log.e(SettingsActivity.TAG, "parse recent app num error");
                }
                SideBarPrefs.setRecentAppShow(getActivity(), showRecentApp);
                SideBarPrefs.setRecentAppNum(getActivity(), num);
                break;
        }
    }
}
