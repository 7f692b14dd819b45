/*
 * Long-pressing a row in delete mode 0 shows the delete confirmation as its own centered overlay
 * window and remembers the row position for App.onClick. In other modes the long press is not
 * consumed.
 */
package com.meldatix.sidebar;

import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {

    final App app;

    ItemLongClickHandler(App app) {
        this.app = app;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (app.deleteMode == 0) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // App.onClick reads this tag back when yes is tapped.
            app.deleteConfirmView.setTag(R.id.view_delete_shortcut_toast_yes, position);
            app.windowManager
                    .addView(app.deleteConfirmView,
                            params);
            // Consuming the long press keeps the item click from firing as well.
            return true;
        } else {
            return false;
        }
    }
}
