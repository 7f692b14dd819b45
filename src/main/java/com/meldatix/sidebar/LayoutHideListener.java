package com.meldatix.sidebar;

import android.view.ViewTreeObserver;

class LayoutHideListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final App app;

    LayoutHideListener(App app) {
        this.app = app;
    }

    @Override
    public void onGlobalLayout() {
        // One-shot: after the first layout, applies the saved settings, whose side replay opens
        // the drawer, then hides it again unless showDrawer had opened it.
        app.drawerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        boolean shown = app.drawerOpen;
        SideBarPrefs.applySettings(app);
        if (!shown) {
            app.closeDrawer();
        }
    }
}
