package com.meldatix.sidebar.event;

/**
 * Posted by a toggle whose state changed; title is the toggle name.
 */
public class TitleHolder {
    public String title;
}
