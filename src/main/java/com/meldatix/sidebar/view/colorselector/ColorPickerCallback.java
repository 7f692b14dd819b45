package com.meldatix.sidebar.view.colorselector;

/**
 * Result of a ColorPickerDialog: the chosen colour on OK, or a cancel.
 */
public interface ColorPickerCallback {
    void onCancel(ColorPickerDialog dialog);

    void onColorSet(ColorPickerDialog dialog, int color);
}
