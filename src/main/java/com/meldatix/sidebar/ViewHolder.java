/*
 * Caches a drawer row's icon view; ShortcutAdapter keeps one as each recycled row's tag.
 */
package com.meldatix.sidebar;

import android.widget.ImageView;

class ViewHolder {
    public ImageView icon;

    final App app;

    ViewHolder(App app) {
        this.app = app;
    }
}
