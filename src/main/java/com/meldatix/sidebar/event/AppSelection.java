package com.meldatix.sidebar.event;

/**
 * An app picked in the widget list, to be added to the drawer.
 */
public class AppSelection {
    public String label;
    public String packageName;
}
