package com.meldatix.sidebar.view.rangebar;

/**
 * Told when the user drags a thumb of a RangeBar. The top thumb always comes first: its tick index
 * and pixel position along the bar are leftIndex and leftPos.
 */
public interface OnRangeBarChangeListener {
    void onRangeChanged(RangeBar rangeBar, int leftIndex, int rightIndex, float leftPos, float rightPos);
}
