package com.meldatix.sidebar.event;

/**
 * The strip's top (start) and height (end).
 */
public class RangeHolder {
    public int start;
    public int end;
}
