package com.meldatix.sidebar.event;

/**
 * Posted by a toggle whose state changed; name is the toggle name.
 */
public class ToggleStateHolder {
    public String name;
}
