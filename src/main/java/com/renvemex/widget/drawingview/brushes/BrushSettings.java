/*
 * Plain state read by the drawing and preview views, with one optional Runnable fired after each
 * setter so a view can redraw.
 */
package com.renvemex.widget.drawingview.brushes;

import android.graphics.Color;

/** The selected brush (0 pen, 4 eraser), each brush's size 0..1 and the pen colour. */
public class BrushSettings {
    public static final int ERASER = 4;

    /**
     * One size per brush index 0..4; the eraser at index 4 starts at 0.5 and the others at 0.2.
     */
    private final float[] mSizes = {0.2f, 0.2f, 0.2f, 0.2f, 0.5f};
    private int mSelectedBrush;
    private int mColor = Color.RED;
    private Runnable mOnChangeListener;

    /** Called after any setting changes. */
    public void setOnChangeListener(Runnable listener) {
        mOnChangeListener = listener;
    }

    public int getSelectedBrush() {
        return mSelectedBrush;
    }

    /**
     * The index must lie in 0..4, since getSelectedBrushSize and setSelectedBrushSize use it
     * directly on mSizes.
     */
    public void setSelectedBrush(int brush) {
        mSelectedBrush = brush;
        changed();
    }

    public float getSelectedBrushSize() {
        return mSizes[mSelectedBrush];
    }

    /**
     * Changes only the selected brush's size, so each brush remembers its own.
     */
    public void setSelectedBrushSize(float size) {
        mSizes[mSelectedBrush] = size;
        changed();
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
        changed();
    }

    private void changed() {
        if (mOnChangeListener != null) mOnChangeListener.run();
    }
}
