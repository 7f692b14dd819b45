package com.meldatix.sidebar.event;

/**
 * The delete mode: 0 long press with confirmation, 1 swipe.
 */
public class DeleteModeHolder {
    public int mode;
}
