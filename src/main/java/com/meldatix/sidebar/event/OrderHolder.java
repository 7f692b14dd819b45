package com.meldatix.sidebar.event;

/**
 * The strip width in pixels.
 */
public class OrderHolder {
    public int order;
}
