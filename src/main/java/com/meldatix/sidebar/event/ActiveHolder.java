package com.meldatix.sidebar.event;

/**
 * Whether the edge strip is shown.
 */
public class ActiveHolder {
    public boolean active;
}
