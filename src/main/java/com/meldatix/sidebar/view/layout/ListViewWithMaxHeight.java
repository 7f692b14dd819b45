package com.meldatix.sidebar.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView whose measured height never exceeds maxHeight. A maxHeight of 0 or less means no
 * cap.
 */
public class ListViewWithMaxHeight extends ListView {

    private int maxHeight;

    public ListViewWithMaxHeight(Context context) {
        super(context);
    }

    public ListViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewWithMaxHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Takes effect on the next layout.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            // The list measures itself as usual, but within at most maxHeight.
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            if (mode == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
