package com.meldatix.sidebar.event;

/**
 * Recent apps on or off, and how many to show.
 */
public class RecentAppHolder {
    public boolean enabled;
    public int count;
}
