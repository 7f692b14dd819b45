package com.meldatix.sidebar.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import com.meldatix.sidebar.R;
import com.meldatix.sidebar.view.colorselector.ColorPickerDialog;

/**
 * Preference holding an ARGB colour, stored with persistInt under its key. The row shows the
 * colour in a swatch; a click opens a ColorPickerDialog whose ColorPickerListener writes the
 * chosen colour back here.
 */
public class ColorPickerPreference extends Preference {

    /**
     * The swatch in the row's widget frame, found again each time the row is bound.
     */
    View colorView;

    int color;

    public ColorPickerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.preference_color_widget);
    }

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_color_widget);
    }

    public ColorPickerPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.preference_color_widget);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        colorView = view.findViewById(R.id.preference_color_widget_swatch);
        colorView.setBackgroundColor(color);
    }

    @Override
    protected void onClick() {
        new ColorPickerDialog(getContext(), color, new ColorPickerListener(this)).show();
    }

    /**
     * android:defaultValue is read as an int, so "0x802894FF" and "#802894FF" both work.
     */
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    /**
     * A stored colour wins; with none, the XML default is taken and stored.
     */
    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            color = getPersistedInt(color);
        } else {
            color = (Integer) defaultValue;
            persistInt(color);
        }
    }

    /**
     * Overridden so ColorPickerListener, in this package, can call it.
     */
    @Override
    protected boolean persistInt(int value) {
        return super.persistInt(value);
    }

    /**
     * Overridden so ColorPickerListener, in this package, can call it.
     */
    @Override
    protected void notifyChanged() {
        super.notifyChanged();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.color = color;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        color = savedState.color;
        notifyChanged();
    }

    /**
     * The colour kept across an activity restart.
     */
    public static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator CREATOR = new ColorPickerSavedStateCreator();

        int color;

        SavedState(Parcel source) {
            super(source);
            color = source.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(color);
        }
    }
}
