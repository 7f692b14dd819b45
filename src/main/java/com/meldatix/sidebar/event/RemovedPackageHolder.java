package com.meldatix.sidebar.event;

/**
 * The package name of an uninstalled app.
 */
public class RemovedPackageHolder {
    public String packageName;
}
