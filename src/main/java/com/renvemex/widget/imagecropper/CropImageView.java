/*
 * Keeps the decoded image in mOriginal, a rotated copy that is shown and cropped in mBitmap, and
 * the crop window mCrop in mBitmap's pixels. fit maps that image into the view, and touch
 * positions are converted through the same matrix. Loading and saving each run on a new thread and
 * report back through a main-looper Handler, where fields are updated and listeners are called. A
 * touch-down stores a corner index or MOVE in mHandle, and each move passes the finger's delta, in
 * image pixels, to dragBy, which keeps the window inside the image.
 */
package com.renvemex.widget.imagecropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image fitted into the view with a crop window the user drags: near a corner resizes
 * from that corner, inside moves the window. All rects and points are in image pixels of the
 * (rotated) image.
 */
public class CropImageView extends View {
    /**
     * RESIZE_INSIDE scales the saved crop down to fit inside the requested size and never enlarges
     * it.
     */
    public enum RequestSizeOptions { NONE, RESIZE_INSIDE }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Outcome of one save: the target uri and an error, which is null on success.
     */
    public static class CropResult {
        private final Uri mUri;
        private final Exception mError;

        CropResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        public Exception getError() {
            return mError;
        }

        public Uri getUri() {
            return mUri;
        }
    }

    /**
     * Corners use indices 0..3 in getCropPoints order (top-left, top-right, bottom-right,
     * bottom-left); MOVE is the next index, and -1 in mHandle means no drag.
     */
    private static final int MOVE = 4;

    /**
     * Brings worker results back to the UI thread, where view fields and listeners are touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final RectF mCrop = new RectF();
    private final float mDensity;
    /**
     * Unrotated decode; every rotation starts again from it, so repeated rotations do not build up
     * resampling.
     */
    private Bitmap mOriginal;
    /**
     * What is displayed and cropped; right after a load it is the same object as mOriginal.
     */
    private Bitmap mBitmap;
    private Uri mImageUri;
    /**
     * Rotation of mBitmap relative to mOriginal, normalised to 0..359.
     */
    private int mDegrees;
    private int mHandle = -1;
    /**
     * Last touch position in view pixels, used to compute the delta between move events.
     */
    private float mLastX, mLastY;
    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnCropImageCompleteListener mOnCropImageCompleteListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mOnCropImageCompleteListener = listener;
    }

    public Uri getImageUri() {
        return mImageUri;
    }

    /** Decodes the uri on a worker thread; the image and listener call follow on the UI thread. */
    public void setImageUriAsync(Uri uri) {
        // Set before the thread starts, so the completion check can tell whether a newer call came
        // in meanwhile.
        mImageUri = uri;
        new Thread(() -> {
            Bitmap bitmap = null;
            Exception error = null;
            // The stream is closed automatically; an open or decode failure, including a null
            // bitmap, becomes the error passed to the listener.
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) throw new IOException("Failed to decode image " + uri);
            } catch (Exception e) {
                error = e;
            }
            final Bitmap loaded = bitmap;
            final Exception loadError = error;
            mHandler.post(() -> {
                // a later call replaced this one
                if (uri != mImageUri) return;
                if (loaded != null) {
                    // A new image resets the rotation to 0 and selects the whole image.
                    mOriginal = mBitmap = loaded;
                    mDegrees = 0;
                    mCrop.set(0, 0, loaded.getWidth(), loaded.getHeight());
                    invalidate();
                }
                // Called on success and failure alike; on failure the previous image stays shown.
                if (mOnSetImageUriCompleteListener != null) {
                    mOnSetImageUriCompleteListener.onSetImageUriComplete(this, uri, loadError);
                }
            });
        }).start();
    }

    public int getRotatedDegrees() {
        return mDegrees;
    }

    /** Shows the loaded image rotated clockwise by degrees; the crop window is kept inside it. */
    public void setRotatedDegrees(int degrees) {
        // Brings any int into 0..359: -90 gives (-90 + 360) % 360 = 270, and 450 gives (90 + 360)
        // % 360 = 90.
        degrees = (degrees % 360 + 360) % 360;
        // Before an image is loaded the call does nothing, and the angle is not remembered.
        if (degrees == mDegrees || mOriginal == null) return;
        mDegrees = degrees;
        Matrix m = new Matrix();
        m.setRotate(degrees);
        // The result covers the rotated bounds, so 90 degrees swaps width and height.
        mBitmap = Bitmap.createBitmap(mOriginal, 0, 0, mOriginal.getWidth(), mOriginal.getHeight(), m, true);
        // The old window is clipped to the new bounds, not rotated with the image: a whole-image
        // window 0,0–800,600 on an 800×600 image rotated 90 degrees becomes 0,0–600,600. With no
        // overlap the whole image is selected.
        if (!mCrop.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())) {
            mCrop.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        invalidate();
    }

    public Rect getWholeImageRect() {
        return mBitmap == null ? null : new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
    }

    public Rect getCropRect() {
        if (mBitmap == null) return null;
        Rect rect = new Rect();
        // Each edge is rounded to the nearest whole pixel.
        mCrop.round(rect);
        return rect;
    }

    /** Sets the crop window in image pixels, limited to the image; an empty result selects all. */
    public void setCropRect(Rect rect) {
        // Ignored before an image is loaded or when no rect is given.
        if (mBitmap == null || rect == null) return;
        mCrop.set(rect);
        // A zero-size or inverted rect also fails intersect and so selects the whole image.
        if (!mCrop.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())) {
            mCrop.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        invalidate();
    }

    /** The crop window's corners clockwise from top-left, as x,y pairs in image pixels. */
    public float[] getCropPoints() {
        Rect r = getCropRect();
        if (r == null) return null;
        // Rect 10,20–110,220 gives 10,20, 110,20, 110,220, 10,220; corner i sits at indices 2i and
        // 2i+1, which the touch hit test relies on.
        return new float[]{r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom};
    }

    /**
     * Writes the cropped part on a worker thread and reports it on the UI thread. With a resize
     * option and both request sizes above 0, the result is scaled down to fit inside them.
     */
    public void saveCroppedImageAsync(Uri uri, Bitmap.CompressFormat format, int quality,
                                      int reqWidth, int reqHeight, RequestSizeOptions options) {
        // Bitmap and window are captured on the calling thread, so later edits or rotations do not
        // affect this save.
        final Bitmap source = mBitmap;
        final Rect rect = getCropRect();
        new Thread(() -> {
            Exception error = null;
            try {
                if (source == null) throw new IllegalStateException("No image loaded");
                Bitmap out = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
                // A 2000×1000 crop with a request of 800×800 gives min(0.4, 0.8) = 0.4 and is
                // written at 800×400.
                float scale = Math.min((float) reqWidth / out.getWidth(), (float) reqHeight / out.getHeight());
                // Scaling only happens to shrink, with an option other than NONE and both request
                // sizes positive; otherwise the crop is written at full size.
                if (options != null && options != RequestSizeOptions.NONE && reqWidth > 0 && reqHeight > 0 && scale < 1) {
                    out = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(out.getWidth() * scale)),
                        Math.max(1, Math.round(out.getHeight() * scale)), true);
                }
                // Any failure on the way, including a write error, ends up in the result's error,
                // and the listener is called either way.
                BitmapUtils.writeBitmapToUri(getContext(), out, uri, format, quality);
            } catch (Exception e) {
                error = e;
            }
            final CropResult result = new CropResult(uri, error);
            mHandler.post(() -> {
                if (mOnCropImageCompleteListener != null) {
                    mOnCropImageCompleteListener.onCropImageComplete(this, result);
                }
            });
        }).start();
    }

    /** Fits the image centred into the view and returns the scale. */
    private float fit() {
        // Same centred fit as the drawing view, but no inverse is kept, because touches are
        // compared in view pixels instead.
        float scale = getWidth() > 0 && getHeight() > 0
            ? Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight()) : 1;
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(Math.max(0, (getWidth() - mBitmap.getWidth() * scale) / 2),
            Math.max(0, (getHeight() - mBitmap.getHeight() * scale) / 2));
        return scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) return;
        fit();
        canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        RectF crop = new RectF();
        // mapRect moves the image and crop rects into view pixels so the overlay lines up with the
        // drawn bitmap.
        mMatrix.mapRect(image);
        mMatrix.mapRect(crop, mCrop);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        // Four bands darken the image outside the window: full-width bands above and below it,
        // then the parts left and right of it.
        canvas.drawRect(image.left, image.top, image.right, crop.top, mPaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, mPaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, mPaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, mPaint);
        mPaint.setColor(Color.WHITE);
        for (int i = 0; i < 4; i++) {
            // Circle i sits on corner i in getCropPoints order: i of 0 or 3 on the left edge, i of
            // 0 or 1 on the top edge.
            canvas.drawCircle(i == 0 || i == 3 ? crop.left : crop.right, i < 2 ? crop.top : crop.bottom, 6 * mDensity, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * mDensity);
        canvas.drawRect(crop, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) return false;
        // Recomputed so that mMatrix matches the current view size before any points are mapped.
        float scale = fit();
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] pts = getCropPoints();
                // Corners are mapped into view pixels, so the 24dp grab radius stays the same
                // whatever the fit scale.
                mMatrix.mapPoints(pts);
                mHandle = -1;
                // The first corner within 24dp wins, checked clockwise from top-left.
                for (int i = 0; i < 4 && mHandle < 0; i++) {
                    if (Math.hypot(x - pts[2 * i], y - pts[2 * i + 1]) <= 24 * mDensity) mHandle = i;
                }
                // pts[0] and pts[1] are the left and top edges, pts[2] the right edge and pts[5]
                // the bottom edge.
                if (mHandle < 0 && x >= pts[0] && x <= pts[2] && y >= pts[1] && y <= pts[5]) mHandle = MOVE;
                mLastX = x;
                mLastY = y;
                // A down outside both the corners and the window is not consumed, so the rest of
                // that gesture is not delivered here.
                return mHandle >= 0;
            case MotionEvent.ACTION_MOVE:
                if (mHandle < 0) return false;
                // Dividing by scale turns view pixels into image pixels; a 30 px drag at scale 0.5
                // moves an edge by 60 image pixels.
                dragBy((x - mLastX) / scale, (y - mLastY) / scale, scale);
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandle = -1;
                return true;
        }
        // Other actions, such as extra pointers, are not consumed.
        return false;
    }

    private void dragBy(float dx, float dy, float scale) {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        if (mHandle == MOVE) {
            // Each shift is clamped so the window stops at the image edges and keeps its size:
            // with left at 10, a dx of -30 moves it by only -10.
            mCrop.offset(clamp(dx, -mCrop.left, w - mCrop.right), clamp(dy, -mCrop.top, h - mCrop.bottom));
            return;
        }
        // smallest window: 32dp on screen, at most half the image
        float min = Math.min(32 * mDensity / scale, Math.min(w, h) / 2);
        // Corners 0 and 3 move the left edge and 1 and 2 the right; corners 0 and 1 move the top
        // edge and 2 and 3 the bottom.
        if (mHandle == 0 || mHandle == 3) {
            // The upper bound stays non-negative even when the right edge lies within min of 0.
            mCrop.left = clamp(mCrop.left + dx, 0, Math.max(0, mCrop.right - min));
        } else {
            mCrop.right = clamp(mCrop.right + dx, Math.min(w, mCrop.left + min), w);
        }
        if (mHandle < 2) {
            mCrop.top = clamp(mCrop.top + dy, 0, Math.max(0, mCrop.bottom - min));
        } else {
            mCrop.bottom = clamp(mCrop.bottom + dy, Math.min(h, mCrop.top + min), h);
        }
    }

    /**
     * When min is greater than max, min is returned.
     */
    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }
}
