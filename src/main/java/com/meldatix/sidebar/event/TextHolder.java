package com.meldatix.sidebar.event;

/**
 * The package name of an uninstalled app.
 */
public class TextHolder {
    public String text;
}
