/*
 * Rebuilds ColorPickerPreference.SavedState objects from a Parcel. The two Parcelable.Creator
 * methods only delegate to typed helpers, which call the SavedState Parcel constructor or allocate
 * an array of the requested size.
 */
package com.meldatix.sidebar.preference;

import android.os.Parcel;
import android.os.Parcelable;

final class ColorPickerSavedStateCreator implements Parcelable.Creator
{
	public ColorPickerPreference.SavedState createSavedState(Parcel parcel)
	{
		return new ColorPickerPreference.SavedState(parcel);
	}

	public ColorPickerPreference.SavedState[] createSavedStateArray(int size)
	{
		return new ColorPickerPreference.SavedState[size];
	}

	@Override
	public Object createFromParcel(Parcel parcel)
	{
		return createSavedState(parcel);
	}

	@Override
	public Object[] newArray(int size)
	{
		return createSavedStateArray(size);
	}
}
