package com.meldatix.sidebar.event;

/**
 * Recent apps on or off (enabled) and how many to show (position).
 */
public class StateHolder {
    public boolean enabled;
    public int position;
}
