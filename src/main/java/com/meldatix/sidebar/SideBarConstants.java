/*
 * Final class that declares no members and holds no constants.
 */
package com.meldatix.sidebar;

public final class SideBarConstants {
}
