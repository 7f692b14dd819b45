package com.meldatix.sidebar.event;

/**
 * The strip side: 0 left, anything else right.
 */
public class SideHolder {
    public int side;
}
