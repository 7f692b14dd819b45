/*
 * Dialog-like screen that shows the toggle list and the app list as two swipeable pages, sized to
 * 80 % of the screen height and centered.
 */
package com.meldatix.sidebar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.WindowManager;

import com.common.utils.DisplayUtils;
import com.meldatix.sidebar.R;
import com.meldatix.sidebar.SideBarActivity;

public class WidgetListActivity extends SideBarActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, WidgetListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-activity context, such as a
        // service or the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_list);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The height is truncated to whole pixels, so a 1920 px screen gives 1536, while the width
        // wraps its content.
        params.height = (int)(DisplayUtils.getScreenHeight(this) * 0.8f);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_widget_list_viewpager);
        WidgetPagerAdapter pagerAdapter = new WidgetPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }
}
