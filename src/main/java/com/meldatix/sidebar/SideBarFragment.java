/*
 * Empty support-library Fragment subclass with no overridden behaviour.
 */
package com.meldatix.sidebar;

import android.support.v4.app.Fragment;

public class SideBarFragment extends Fragment {

}
