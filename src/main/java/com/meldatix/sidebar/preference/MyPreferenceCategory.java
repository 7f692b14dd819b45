/*
 * Preference category header that keeps the Context it was built with and, each time its row view
 * is bound, paints that row's background with the low_black color resource.
 */
package com.meldatix.sidebar.preference;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

import com.meldatix.sidebar.R;

public class MyPreferenceCategory extends PreferenceCategory {
	Context context;

	public MyPreferenceCategory(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public MyPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyPreferenceCategory(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// This runs after super.onBindView so the background lands on the already bound row, and
		// it is set again on every bind.
		view.setBackgroundResource(R.color.low_black);
	}
}
