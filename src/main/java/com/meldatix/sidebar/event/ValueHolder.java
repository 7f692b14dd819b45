package com.meldatix.sidebar.event;

/**
 * The strip side: 0 left, anything else right.
 */
public class ValueHolder {
    public int value;
}
