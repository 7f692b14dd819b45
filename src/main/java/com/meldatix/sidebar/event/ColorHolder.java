package com.meldatix.sidebar.event;

/**
 * The strip colour, an ARGB value.
 */
public class ColorHolder {
    public int color;
}
