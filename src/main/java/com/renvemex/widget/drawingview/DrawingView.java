/*
 * Keeps strokes in drawing order in mUndo, and each frame replays all of them over the image. A
 * touch-down creates a stroke, pushes it onto mUndo at once and clears mRedo; moves extend it with
 * points mapped through the inverse fit matrix into image pixels; up or cancel ends it and
 * notifies the draw listener. fit recomputes the matrix and its inverse on every draw and touch,
 * so a change in view size is picked up. exportDrawing replays the same strokes without the
 * matrix, at the image's own size.
 */
package com.renvemex.widget.drawingview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvemex.widget.drawingview.brushes.BrushSettings;

import java.util.ArrayList;

/**
 * Draws strokes over a background image fitted into the view. Strokes are kept in image pixels
 * and drawn in a layer over the image, so eraser strokes (CLEAR) uncover the image again.
 */
public class DrawingView extends View {
    public interface OnDrawListener {
        void onDraw();
    }

    public interface OnActionDownListener {
        void onActionDown();
    }

    /**
     * Path in image pixels plus the paint fixed when the stroke began, so later brush changes
     * leave earlier strokes as they were.
     */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Brush size 1 maps to 40dp; size 0.2 at density 3 gives 0.2 × 40 × 3 = 24 px.
     */
    private static final float MAX_STROKE_DP = 40;

    private final BrushSettings mBrushSettings = new BrushSettings();
    /**
     * The top of each list is its last element; undo moves the top stroke to mRedo and redo moves
     * it back.
     */
    private final ArrayList<Stroke> mUndo = new ArrayList<>();
    private final ArrayList<Stroke> mRedo = new ArrayList<>();
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final Paint mImagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mImage;
    /**
     * Stroke under the finger, already in mUndo so it shows while being drawn; it is non-null only
     * from a down until its up or cancel.
     */
    private Stroke mCurrent;
    /**
     * When false, undo and redo do nothing, but new strokes still clear mRedo.
     */
    private boolean mUndoAndRedoEnable = true;
    private OnDrawListener mOnDrawListener;
    private OnActionDownListener mOnActionDownListener;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrushSettings getBrushSettings() {
        return mBrushSettings;
    }

    public void setOnDrawListener(OnDrawListener listener) {
        mOnDrawListener = listener;
    }

    public void setOnActionDownListener(OnActionDownListener listener) {
        mOnActionDownListener = listener;
    }

    public void setUndoAndRedoEnable(boolean enable) {
        mUndoAndRedoEnable = enable;
    }

    /** Replaces the image and drops all strokes. */
    public void setBackgroundImage(Bitmap bitmap) {
        mImage = bitmap;
        mUndo.clear();
        mRedo.clear();
        mCurrent = null;
        invalidate();
    }

    public boolean isUndoStackEmpty() {
        return mUndo.isEmpty();
    }

    public boolean isRedoStackEmpty() {
        return mRedo.isEmpty();
    }

    public void undo() {
        if (!mUndoAndRedoEnable || mUndo.isEmpty()) return;
        mRedo.add(mUndo.remove(mUndo.size() - 1));
        invalidate();
    }

    public void redo() {
        if (!mUndoAndRedoEnable || mRedo.isEmpty()) return;
        mUndo.add(mRedo.remove(mRedo.size() - 1));
        invalidate();
    }

    /** The image at its own pixel size with the strokes on it. */
    public Bitmap exportDrawing() {
        // Needs a background image; strokes are replayed without the fit matrix because they are
        // already in image pixels.
        Bitmap out = Bitmap.createBitmap(mImage.getWidth(), mImage.getHeight(), Bitmap.Config.ARGB_8888);
        drawImageAndStrokes(new Canvas(out));
        return out;
    }

    /** Stroke width on screen for a brush size 0..1. */
    float strokeWidth(float size) {
        // Never below 1 px, so size 0 still draws a one-pixel line.
        return Math.max(1, size * MAX_STROKE_DP * getResources().getDisplayMetrics().density);
    }

    private void drawImageAndStrokes(Canvas canvas) {
        canvas.drawBitmap(mImage, 0, 0, mImagePaint);
        // The layer holds only the strokes, so a CLEAR eraser path wipes earlier strokes inside
        // the layer and lets the image below show through, instead of cutting a hole in the image.
        int layer = canvas.saveLayer(null, null);
        for (Stroke stroke : mUndo) canvas.drawPath(stroke.path, stroke.paint);
        canvas.restoreToCount(layer);
    }

    /** Fits the image centred into the view and returns the scale. */
    private float fit() {
        // A view not yet laid out uses scale 1; a 1000×500 image in a 500×500 view gets scale 0.5,
        // is drawn 500×250 and is offset by (0, 125).
        float scale = getWidth() > 0 && getHeight() > 0
            ? Math.min((float) getWidth() / mImage.getWidth(), (float) getHeight() / mImage.getHeight()) : 1;
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(Math.max(0, (getWidth() - mImage.getWidth() * scale) / 2),
            Math.max(0, (getHeight() - mImage.getHeight() * scale) / 2));
        // The inverse is what toImage uses to turn touch positions into image pixels.
        mMatrix.invert(mInverse);
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without an image nothing is drawn, and touches are refused as well.
        if (mImage == null) return;
        fit();
        canvas.save();
        canvas.concat(mMatrix);
        drawImageAndStrokes(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mImage == null) return false;
        // Recomputed here so that toImage uses the current inverse even if the view changed size
        // since the last draw.
        float scale = fit();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Runs before the new stroke is created and pushed.
                if (mOnActionDownListener != null) mOnActionDownListener.onActionDown();
                mCurrent = new Stroke();
                Paint paint = mCurrent.paint;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                // Dividing by the fit scale makes the stroke appear strokeWidth px wide on screen;
                // 24 px at scale 0.5 becomes 48 image pixels.
                paint.setStrokeWidth(strokeWidth(mBrushSettings.getSelectedBrushSize()) / scale);
                // CLEAR ignores colour, so the eraser paint is given none.
                if (mBrushSettings.getSelectedBrush() == BrushSettings.ERASER) {
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                } else {
                    paint.setColor(mBrushSettings.getColor());
                }
                float[] p = toImage(event.getX(), event.getY());
                mCurrent.path.moveTo(p[0], p[1]);
                // Pushing at touch-down shows the stroke while it is being drawn; starting new
                // history makes the redo entries unreachable, so they are cleared.
                mUndo.add(mCurrent);
                mRedo.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Moves that did not start with a down on this view are not consumed.
                if (mCurrent == null) return false;
                // Batched historical points go first, so fast moves keep every sampled position,
                // in order.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                lineTo(event.getX(), event.getY());
                // Up and cancel both finish the stroke and keep it; a cancel does not discard what
                // was drawn.
                if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
                    mCurrent = null;
                    if (mOnDrawListener != null) mOnDrawListener.onDraw();
                }
                break;
            default:
                // Other actions, such as extra pointers going down, are ignored and not consumed.
                return false;
        }
        invalidate();
        return true;
    }

    private void lineTo(float x, float y) {
        float[] p = toImage(x, y);
        mCurrent.path.lineTo(p[0], p[1]);
    }

    /**
     * Returns a new array on each call; mInverse must already have been set by fit.
     */
    private float[] toImage(float x, float y) {
        float[] p = {x, y};
        mInverse.mapPoints(p);
        return p;
    }
}
