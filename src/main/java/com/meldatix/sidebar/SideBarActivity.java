package com.meldatix.sidebar;

import android.support.v4.app.v;

/**
 * Declares no members of its own.
 */
public class SideBarActivity extends v {

}
