/*
 * An empty package-private class declaring no fields, methods or behaviour.
 */
package com.meldatix.sidebar.toggle;

class UnusedToggleI {
}
