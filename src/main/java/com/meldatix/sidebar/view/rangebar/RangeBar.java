package com.meldatix.sidebar.view.rangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meldatix.sidebar.R;

/**
 * Vertical bar with evenly spaced ticks and two thumbs. Positions are pixels from the top of the
 * bar, 0 to getHeight(). Tick i lies at i * getHeight() / (tickCount - 1), so 11 ticks on a bar
 * 1000 px high are 100 px apart. The "left" thumb is the top one and the "right" thumb the bottom
 * one; a dragged thumb that crosses the other swaps roles with it.
 */
public class RangeBar extends View {

    /**
     * Used when the layout sets no app:tickCount.
     */
    public static final int DEFAULT_TICK_COUNT = 11;

    private static final int THUMB_NONE = 0;
    private static final int THUMB_LEFT = 1;
    private static final int THUMB_RIGHT = 2;

    private int tickCount;

    private int leftIndex;
    private int rightIndex;
    private float leftPos;
    private float rightPos;

    /**
     * The thumb taken by the current touch, THUMB_NONE between touches.
     */
    private int pressedThumb = THUMB_NONE;

    private float thumbRadius;
    private Paint barPaint;
    private Paint rangePaint;
    private Paint thumbPaint;

    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        super(context);
        init(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeBar);
        tickCount = a.getInt(R.styleable.RangeBar_tickCount, DEFAULT_TICK_COUNT);
        a.recycle();

        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(Color.LTGRAY);
        barPaint.setStrokeWidth(2 * density);

        rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rangePaint.setColor(0xFF2894FF);
        rangePaint.setStrokeWidth(4 * density);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(0xFF2894FF);
        thumbPaint.setStyle(Paint.Style.FILL);
    }

    public int getTickCount() {
        return tickCount;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Places the top thumb at start and the bottom thumb at end (pixels along the bar), with the
     * given tick indices. The listener is not called; only a drag calls it.
     */
    public void setThumbPositions(int startTick, int endTick, int start, int end) {
        leftIndex = startTick;
        rightIndex = endTick;
        leftPos = start;
        rightPos = end;
        invalidate();
    }

    /**
     * Pixels between two neighbouring ticks.
     */
    private float getTickGap() {
        return (float) getHeight() / (tickCount - 1);
    }

    /**
     * The tick at or above pos: 250 with ticks 100 px apart is tick 2.
     */
    private int getTickIndex(float pos) {
        return (int) (pos / getTickGap());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        canvas.drawLine(x, 0, x, getHeight(), barPaint);

        float gap = getTickGap();
        float tickHalf = thumbRadius / 2;
        for (int i = 0; i < tickCount; i++) {
            float y = i * gap;
            canvas.drawLine(x - tickHalf, y, x + tickHalf, y, barPaint);
        }

        canvas.drawLine(x, leftPos, x, rightPos, rangePaint);
        canvas.drawCircle(x, leftPos, thumbRadius, thumbPaint);
        canvas.drawCircle(x, rightPos, thumbRadius, thumbPaint);
    }

    /**
     * A touch that goes down within two thumb radii of a thumb takes the nearer one (the top one on
     * a tie). Each move and the release put that thumb at the touch, kept within the bar, and
     * report the range. Other touches are not handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toLeft = Math.abs(y - leftPos);
                float toRight = Math.abs(y - rightPos);
                if (toLeft <= toRight && toLeft <= thumbRadius * 2) {
                    pressedThumb = THUMB_LEFT;
                } else if (toRight <= thumbRadius * 2) {
                    pressedThumb = THUMB_RIGHT;
                } else {
                    pressedThumb = THUMB_NONE;
                }
                return pressedThumb != THUMB_NONE;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (pressedThumb == THUMB_NONE) {
                    return false;
                }
                moveThumb(Math.max(0, Math.min(y, getHeight())));
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    pressedThumb = THUMB_NONE;
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                pressedThumb = THUMB_NONE;
                return true;
        }
        return false;
    }

    private void moveThumb(float pos) {
        if (pressedThumb == THUMB_LEFT) {
            leftPos = pos;
        } else {
            rightPos = pos;
        }
        // Keep the top thumb first: past the other thumb, the dragged one becomes the other.
        if (leftPos > rightPos) {
            float temp = leftPos;
            leftPos = rightPos;
            rightPos = temp;
            pressedThumb = pressedThumb == THUMB_LEFT ? THUMB_RIGHT : THUMB_LEFT;
        }
        leftIndex = getTickIndex(leftPos);
        rightIndex = getTickIndex(rightPos);
        invalidate();

        if (listener != null) {
            listener.onRangeChanged(this, leftIndex, rightIndex, leftPos, rightPos);
        }
    }
}
