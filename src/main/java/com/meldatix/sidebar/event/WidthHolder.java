package com.meldatix.sidebar.event;

/**
 * The strip width in pixels.
 */
public class WidthHolder {
    public int width;
}
