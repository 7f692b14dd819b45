package com.meldatix.sidebar.event;

/**
 * Posted when the back key is pressed in the drawer. Carries nothing.
 */
public class BackKeyHolder {
}
