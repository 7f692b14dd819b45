package com.meldatix.sidebar.event;

/**
 * The strip's top (start) and height.
 */
public class RangeHolder {
    public int start;
    public int height;
}
