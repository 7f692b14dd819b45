package com.meldatix.sidebar;

import android.view.ViewTreeObserver;

class LayoutHideListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final App app;

    LayoutHideListener(App app) {
        this.app = app;
    }

    @Override
    public void onGlobalLayout() {
        // One-shot: hides the drawer after its first layout, then applies the saved settings.
        app.drawerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        app.closeDrawer();
        SideBarPrefs.applySettings(app);
    }
}
