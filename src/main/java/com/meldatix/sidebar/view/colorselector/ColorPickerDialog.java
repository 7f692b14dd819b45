/*
 * Splits an initial ARGB colour into four channels that seed the sliders. Each slider move
 * rebuilds the colour from all four and repaints the preview with it. The buttons and any cancel
 * of the dialog go to the ColorPickerCallback given at construction.
 */
package com.meldatix.sidebar.view.colorselector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.meldatix.sidebar.R;

/**
 * Colour chooser: four sliders (0..255) for alpha, red, green and blue over a preview of the
 * colour they make. OK reports that colour through onColorSet; the cancel button or the back key
 * reports onCancel.
 */
public class ColorPickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Gets onColorSet from OK, and onCancel from the cancel button or from a cancel of the dialog.
     */
    private final ColorPickerCallback callback;

    private final View preview;
    private final SeekBar alphaBar;
    private final SeekBar redBar;
    private final SeekBar greenBar;
    private final SeekBar blueBar;

    public ColorPickerDialog(Context context, int color, ColorPickerCallback callback) {
        super(context);
        this.callback = callback;

        // Inflated with no parent, because setView below attaches it to the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
        preview = view.findViewById(R.id.dialog_color_picker_preview);
        preview.setBackgroundColor(color);
        // Example: 0x80FF0000 seeds alpha 128, red 255, green 0 and blue 0.
        alphaBar = initBar(view, R.id.dialog_color_picker_alpha, Color.alpha(color));
        redBar = initBar(view, R.id.dialog_color_picker_red, Color.red(color));
        greenBar = initBar(view, R.id.dialog_color_picker_green, Color.green(color));
        blueBar = initBar(view, R.id.dialog_color_picker_blue, Color.blue(color));

        setTitle(R.string.color_picker_title);
        setView(view);
        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
        setOnCancelListener(this);
    }

    private SeekBar initBar(View view, int id, int value) {
        SeekBar bar = (SeekBar) view.findViewById(id);
        bar.setProgress(value);
        // The listener is set only after setProgress. Seeding a bar with the listener already set
        // would call onProgressChanged, which reads bars that are not assigned yet.
        bar.setOnSeekBarChangeListener(this);
        return bar;
    }

    /**
     * The colour the four sliders make.
     */
    private int getColor() {
        // With untouched sliders this rebuilds the colour the dialog opened with.
        return Color.argb(alphaBar.getProgress(), redBar.getProgress(), greenBar.getProgress(),
                blueBar.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A move of any of the four bars, by the user or by code, repaints the preview from all
        // four.
        preview.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only BUTTON_POSITIVE reports a colour; the negative button, the only other button set,
        // reports a cancel.
        if (which == BUTTON_POSITIVE) {
            callback.onColorSet(this, getColor());
        } else {
            callback.onCancel(this);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The back key, or any other cancel of the dialog, reports the same as the cancel button.
        callback.onCancel(this);
    }
}
