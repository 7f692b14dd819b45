/*
 * Applies a color chosen in the picker dialog to its preference: it updates the swatch view, the
 * stored color field and the persisted int, then notifies listeners. Cancelling only logs.
 */
package com.meldatix.sidebar.preference;

import android.util.Log;

import com.meldatix.sidebar.view.colorselector.ColorPickerCallback;
import com.meldatix.sidebar.view.colorselector.ColorPickerDialog;

class ColorPickerListener implements ColorPickerCallback
{
	final ColorPickerPreference preference;

	ColorPickerListener(ColorPickerPreference preference)
	{
		this.preference = preference;
	}

	@Override
	public void onCancel(ColorPickerDialog dialog)
	{
		Log.d("ColorPickerPreference", "cancel pick color");
	}

	@Override
	public void onColorSet(ColorPickerDialog dialog, int color)
	{
		Log.d("ColorPickerPreference", "set color:" + color);

		preference.colorView.setBackgroundColor(color);
		preference.color = color;
		// The field is assigned before persisting, so the saved value and the in-memory color stay
		// equal; notifyChanged then lets the preference be redrawn with the new color.
		preference.persistInt(preference.color);
		preference.notifyChanged();
		
	}
}
