package com.meldatix.sidebar.event;

/**
 * The strip colour; count carries an ARGB value.
 */
public class CountHolder {
    public int count;
}
