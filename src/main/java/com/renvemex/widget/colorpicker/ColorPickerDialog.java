/*
 * Builds its whole layout in code from one dp-based unit and keeps the colour in two forms: HSV
 * floats shared with the three bars, and the packed int that is reported. setColor updates both
 * forms, the bars and the preview, while a user drag on a bar rewrites one HSV component and
 * recomputes the int from all three. The listener is only called through confirm, which then
 * dismisses the dialog. The working colour, confirmed or not, survives recreation through the
 * saved-instance bundle.
 */
package com.renvemex.widget.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a colour: a row of preset swatches (a tap picks one) and hue, saturation and value bars
 * confirmed with OK. The picked colour goes to the OnColorChangedListener.
 */
public class ColorPickerDialog extends Dialog {
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private static final int[] PRESETS = {Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF9800,
        Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    private static final String KEY_COLOR = "color_picker_color";

    /**
     * Hue in degrees and saturation and value in 0..1, indexed like mBars; HSVToColor returns an
     * opaque colour, so any alpha in the initial colour is lost once a bar is dragged.
     */
    private final float[] mHsv = new float[3];
    private final SeekBar[] mBars = new SeekBar[3];
    private final View mPreview;
    /**
     * Equals the initial or preset colour exactly until a bar is dragged, and this is the value
     * the listener receives.
     */
    private int mColor;
    private OnColorChangedListener mListener;

    public ColorPickerDialog(Context context, int initialColor, String title) {
        super(context);
        setTitle(title);
        // One unit is 8dp in pixels; at density 2.0 it is 16 px, which makes swatches 64 px tall
        // and the minimum width 576 px.
        int unit = (int) (8 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(2 * unit, 2 * unit, 2 * unit, 2 * unit);
        root.setMinimumWidth(36 * unit);
        LinearLayout swatches = new LinearLayout(context);
        for (int color : PRESETS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            // A swatch tap both picks and confirms, so the listener gets the preset at once and
            // the dialog closes without OK.
            swatch.setOnClickListener(v -> {
                setColor(color);
                confirm();
            });
            // Width 0 with weight 1 splits the row equally among the swatches.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 4 * unit, 1);
            params.setMargins(unit / 4, 0, unit / 4, 0);
            swatches.addView(swatch, params);
        }
        root.addView(swatches);
        mPreview = new View(context);
        LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5 * unit);
        previewParams.setMargins(0, 2 * unit, 0, unit);
        root.addView(mPreview, previewParams);
        for (int i = 0; i < 3; i++) {
            final int index = i;
            mBars[i] = new SeekBar(context);
            // Bar 0 spans hue degrees 0..359; bars 1 and 2 span 0..100 and are divided by 100 when
            // read back.
            mBars[i].setMax(i == 0 ? 359 : 100);
            mBars[i].setPadding(2 * unit, unit, 2 * unit, unit);
            mBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // setProgress calls made by setColor arrive here with fromUser false and are
                    // skipped, so an exact colour is not rebuilt from rounded bar positions.
                    if (!fromUser) return;
                    // A saturation bar at 40 stores 0.4; the other two components keep their last
                    // values.
                    mHsv[index] = index == 0 ? progress : progress / 100f;
                    mColor = Color.HSVToColor(mHsv);
                    mPreview.setBackgroundColor(mColor);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
            root.addView(mBars[i]);
        }
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> confirm());
        root.addView(ok);
        setContentView(root);
        // Must run last, because setColor writes to mBars and mPreview, which exist only from here
        // on.
        setColor(initialColor);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /**
     * Bars get rounded positions, so hue 200.6 shows as 201, while mHsv keeps 200.6 until that bar
     * is dragged.
     */
    private void setColor(int color) {
        mColor = color;
        Color.colorToHSV(color, mHsv);
        mBars[0].setProgress(Math.round(mHsv[0]));
        mBars[1].setProgress(Math.round(mHsv[1] * 100));
        mBars[2].setProgress(Math.round(mHsv[2] * 100));
        mPreview.setBackgroundColor(color);
    }

    private void confirm() {
        // Without a listener the pick is dropped, but the dialog still closes.
        if (mListener != null) mListener.onColorChanged(mColor);
        dismiss();
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Stores the working colour, including bar edits not yet confirmed with OK.
        state.putInt(KEY_COLOR, mColor);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bars and preview are rebuilt from the saved colour; a bundle without the key leaves the
        // current colour.
        if (savedInstanceState.containsKey(KEY_COLOR)) setColor(savedInstanceState.getInt(KEY_COLOR));
    }
}
