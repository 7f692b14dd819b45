package com.meldatix.sidebar.entity;

import java.util.List;

/**
 * The drawer's saved shortcuts, stored as JSON by App. Either list may be null when nothing of
 * that kind has been added.
 */
public class MyShortCut {

    public List<AppShortCut> appList;

    public List<ToggleShortCut> toggleList;

    /**
     * An app shortcut: its label and the package it launches.
     */
    public static class AppShortCut {
        public String name;
        public String packageName;
    }

    /**
     * A toggle shortcut: name is the toggle's class name, as returned by Toggle.getName.
     */
    public static class ToggleShortCut {
        public String name;
    }
}
