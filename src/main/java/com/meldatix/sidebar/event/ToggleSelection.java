package com.meldatix.sidebar.event;

/**
 * A toggle picked in the widget list, to be added to the drawer.
 */
public class ToggleSelection {
    public String name;
}
