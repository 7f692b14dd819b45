/*
 * Empty FragmentActivity subclass that declares no members of its own.
 */
package com.meldatix.sidebar;

import android.support.v4.app.FragmentActivity;

public class SideBarActivity extends FragmentActivity {

}
