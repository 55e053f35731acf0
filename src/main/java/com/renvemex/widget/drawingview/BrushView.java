/*
 * Redraws whenever the drawing view's BrushSettings change, by installing its own invalidate as
 * that object's only change listener in setDrawingView. Setting another listener on the same
 * settings later stops these redraws. Until a drawing view is set, nothing is drawn.
 */
package com.renvemex.widget.drawingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvemex.widget.drawingview.brushes.BrushSettings;

/** Previews the drawing view's selected brush: a circle of its stroke width and colour. */
public class BrushView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawingView mDrawingView;

    public BrushView(Context context) {
        this(context, null);
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawingView(DrawingView drawingView) {
        mDrawingView = drawingView;
        drawingView.getBrushSettings().setOnChangeListener(this::invalidate);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawingView == null) return;
        BrushSettings settings = mDrawingView.getBrushSettings();
        // The eraser has no colour, so it is shown as a grey outline one dp wide; other brushes
        // show as a filled disc in the pen colour.
        boolean eraser = settings.getSelectedBrush() == BrushSettings.ERASER;
        mPaint.setStyle(eraser ? Paint.Style.STROKE : Paint.Style.FILL);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mPaint.setColor(eraser ? Color.GRAY : settings.getColor());
        // The radius is half the on-screen stroke width, so the disc matches a new stroke's width
        // as it appears in the drawing view.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
            mDrawingView.strokeWidth(settings.getSelectedBrushSize()) / 2, mPaint);
    }
}
