/*
 * Lets the user crop an image and then paint or erase over it, and finally save, share or delete
 * the result. The source URI and crop options arrive in an intent bundle and are loaded into the
 * crop view. Each crop is written to a single cache file addressed by mTempImageUri. Choosing pen
 * or eraser first crops into that file, then onCropImageComplete decodes it and hands the bitmap
 * to the drawing view; choosing crop again exports the drawing over the same file and reloads it.
 * mFlagAction holds the current mode and decides each of these transitions, and Done copies the
 * temp file (or the original when the temp file is empty) into the screenshot folder.
 */
package com.renvemex.ui.imageeditor;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.renvemex.base.BaseActivity;
import com.renvemex.config.DebugConfig;
import com.renvemex.documentapp.filereader.R;
import com.renvemex.model.Constants;
import com.renvemex.model.InputDialogOnClickListener;
import com.renvemex.utils.AdsUtil;
import com.renvemex.utils.CommonUtil;
import com.renvemex.utils.FileUtil;
import com.renvemex.utils.PreferencesUtil;
import com.renvemex.widget.colorpicker.ColorPickerDialog;
import com.renvemex.widget.drawingview.BrushView;
import com.renvemex.widget.drawingview.DrawingView;
import com.renvemex.widget.drawingview.brushes.BrushSettings;
import com.renvemex.widget.imagecropper.BitmapUtils;
import com.renvemex.widget.imagecropper.CropImage;
import com.renvemex.widget.imagecropper.CropImageOptions;
import com.renvemex.widget.imagecropper.CropImageView;
import com.renvemex.widget.imagecropper.OnLoadBitmapFromUriComplete;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Registers itself as the crop view's load and crop listener (in onStart) and as the click handler
 * for the toolbar controls, so one instance receives all editor events.
 */
public class CropAndDrawImageActivity extends BaseActivity
    implements CropImageView.OnSetImageUriCompleteListener, CropImageView.OnCropImageCompleteListener, View.OnClickListener {
    // region variable
    private CropImageView mCropImageView;
    /**
     * Paint canvas used in pen and eraser modes; its background is the cropped bitmap, and
     * exportDrawing writes the combined picture back to the temp file.
     */
    private DrawingView mDrawingView;
    /**
     * Bound to mDrawingView in setupDrawingView.
     */
    private BrushView mBrushView;
    /**
     * Range 0..100, mapped to a brush size of progress / 100, so progress 50 means size 0.5.
     */
    private SeekBar mSizeSeekBar;
    private ImageView mImvFunctionCrop;
    private ImageView mImvFunctionPen;
    private ImageView mImvFunctionEraser;
    private ImageView mImvRedo;
    private ImageView mImvUndo;
    private ImageView mImvDelete;
    private ImageView mImvShare;
    private TextView mTvDone;
    private TextView mTvRestore;
    private TextView mTvDoCrop;


    /**
     * Brush panel with the size bar; hidden whenever the canvas is touched or undo or redo is
     * pressed.
     */
    private View mLayoutBrush;
    private ImageView mImvCloseBrushView;
    private CircleImageView mCImvColorPicker;

    private ColorPickerDialog mDialog;
    /**
     * Current pen color, starting at the default pen color resource; each pick updates it, the
     * swatch and the brush settings together.
     */
    private int mSelectedColor;

    private final int ACTION_CROP = 0;
    private final int ACTION_PEN = 1;
    private final int ACTION_ERASER = 2;
    private final int ACTION_DONE = 3;
    /**
     * Starts in crop mode; assigned only in doActionCrop, doActionPen and doActionEraser.
     */
    private int mFlagAction = ACTION_CROP;

    /**
     * Crop settings from the launch bundle: output format, quality, requested size, and the
     * optional initial crop rectangle and rotation.
     */
    private CropImageOptions mOptions;

    /**
     * Original image; edits never write to it, so Restore can reload it, but a picker result in
     * onActivityResult replaces it.
     */
    private Uri mRootImageUri;
    /**
     * Destination of every crop and drawing export; also replaced by the URI reported in
     * onCropImageComplete.
     */
    private Uri mTempImageUri;
    /**
     * mRootImagePath comes from preferences and is both the fallback file copied on Done and a
     * file removed by Delete.
     */
    String mRootImagePath, mTempImagePath;
    /**
     * Read with default 2; the value 2 hides the delete button.
     */
    private int mFlagEditor;

    private InterstitialAd interstitialAd;

    // endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.crop_and_draw_image_activity);

        mCropImageView = findViewById(R.id.cropImageView);
        mDrawingView = findViewById(R.id.drawing_view);
        mBrushView = findViewById(R.id.brush_view);
        mSizeSeekBar = findViewById(R.id.size_seek_bar);
        mImvFunctionCrop = findViewById(R.id.imv_function_crop);
        mImvFunctionPen = findViewById(R.id.imv_function_pen);
        mImvFunctionEraser = findViewById(R.id.imv_function_eraser);
        mImvRedo = findViewById(R.id.imv_redo);
        mImvUndo = findViewById(R.id.imv_undo);
        mImvDelete = findViewById(R.id.imv_delete);
        mImvShare = findViewById(R.id.imv_share);
        mTvDone = findViewById(R.id.tv_done);
        mTvRestore = findViewById(R.id.tv_restore);
        mTvDoCrop = findViewById(R.id.tv_crop);

        mLayoutBrush = findViewById(R.id.layout_brush);
        mImvCloseBrushView = findViewById(R.id.imv_close);
        mCImvColorPicker = findViewById(R.id.imv_color_picker);

        // The intent must carry this bundle; if it is absent, bundle is null and the next line
        // throws a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        mOptions = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        mRootImageUri = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
        mRootImagePath = PreferencesUtil.Companion.getString("OPENING_SCREEN_SHOT_FILE_PATH", "");
        mFlagEditor = PreferencesUtil.Companion.getInt("FLAG_EDITOR_IMAGE", 2);

        // Must run after mOptions is set, because the file extension comes from its output format;
        // it also clears any temp file left from an earlier session.
        mTempImageUri = deleteAndCreateTempImageUri();

        mSelectedColor = ContextCompat.getColor(this, R.color.color_pen_default);

        // Request code 201 is answered in onRequestPermissionsResult, which starts the load once
        // permission is granted.
        if (CropImage.isReadExternalStoragePermissionsRequired(this, mRootImageUri)) {
            requestPermissions(
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                201);
        } else {
            mCropImageView.setImageUriAsync(mRootImageUri);
        }

        initAds();
        // Passing null sets up the crop-mode UI without starting a second load, since the image
        // load was already started above.
        showCropMode(null);
        setupDrawingView();
        setupOnClickListener();
    }

    private void initAds() {
        MobileAds.initialize(this);
        interstitialAd = AdsUtil.Companion.createInterstitialAd(getString(R.string.ad_interstitial_snapscreen_unit_id));
    }

    /**
     * Shows the interstitial only when it has finished loading and debug mode is off; otherwise
     * nothing happens, so callers may finish right after.
     */
    final void showFullAds() {
        if (interstitialAd.isLoaded() && (!DebugConfig.INSTANCE.getENABLE_DEBUG())) {
            interstitialAd.show();
        }
    }

    // region setup and init

    private void setBrushSelected(int id) {
        // Selecting a brush makes its stored size the selected size, which the seek bar then
        // reflects.
        final BrushSettings brushSettings = mDrawingView.getBrushSettings();
        brushSettings.setSelectedBrush(id);

        // Sizes are fractions, so multiplying by 100 maps them onto the 0..100 bar; a size of 0.25
        // becomes progress 25.
        int selectedBrushSize = (int) (brushSettings.getSelectedBrushSize() * 100);
        mSizeSeekBar.setProgress(selectedBrushSize);
    }

    private void setupUndoAndRedo() {
        // After each undo or redo, both buttons' icons and enabled states are recomputed from the
        // stacks, so a button whose stack is empty is greyed out and disabled.
        mImvUndo.setOnClickListener(v -> {
            mLayoutBrush.setVisibility(View.GONE);
            mDrawingView.undo();
            mImvUndo.setImageResource(mDrawingView.isUndoStackEmpty() ? R.drawable.ic_undo_inactive_xml : R.drawable.ic_undo_xml);
            mImvRedo.setImageResource(mDrawingView.isRedoStackEmpty() ? R.drawable.ic_redo_inactive_xml : R.drawable.ic_redo_xml);
            mImvUndo.setEnabled(!mDrawingView.isUndoStackEmpty());
            mImvRedo.setEnabled(!mDrawingView.isRedoStackEmpty());
        });
        mImvRedo.setOnClickListener(v -> {
            mLayoutBrush.setVisibility(View.GONE);
            mDrawingView.redo();
            mImvUndo.setImageResource(mDrawingView.isUndoStackEmpty() ? R.drawable.ic_undo_inactive_xml : R.drawable.ic_undo_xml);
            mImvRedo.setImageResource(mDrawingView.isRedoStackEmpty() ? R.drawable.ic_redo_inactive_xml : R.drawable.ic_redo_xml);
            mImvUndo.setEnabled(!mDrawingView.isUndoStackEmpty());
            mImvRedo.setEnabled(!mDrawingView.isRedoStackEmpty());
        });

        // A new stroke clears any redo history, so undo is enabled and redo disabled without
        // querying the stacks.
        mDrawingView.setOnDrawListener(() -> {
            mImvUndo.setEnabled(true);
            mImvRedo.setEnabled(false);
            mImvUndo.setImageResource(R.drawable.ic_undo_xml);
            mImvRedo.setImageResource(R.drawable.ic_redo_inactive_xml);
        });
    }

    private void setupDrawingView() {
        mDrawingView.setUndoAndRedoEnable(true);
        // Touching the canvas hides the brush panel so it does not cover the drawing.
        mDrawingView.setOnActionDownListener(() -> {
            mLayoutBrush.setVisibility(View.GONE);
        });

        mBrushView.setDrawingView(mDrawingView);

        mSizeSeekBar.setMax(100);
        mSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Writes to whichever brush is selected; progress 40 gives size 0.4.
                mDrawingView.getBrushSettings().setSelectedBrushSize(progress / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        setupUndoAndRedo();
        // Brush 0 is also what doActionPen selects, so the initial size on the bar matches the
        // pen.
        setBrushSelected(0);
        mCImvColorPicker.setImageDrawable(new ColorDrawable(mSelectedColor));
    }

    private void setupOnClickListener() {
        mImvCloseBrushView.setOnClickListener(this);
        mImvFunctionPen.setOnClickListener(this);
        mImvFunctionEraser.setOnClickListener(this);
        mCImvColorPicker.setOnClickListener(this);
        mTvDoCrop.setOnClickListener(this);
        mTvRestore.setOnClickListener(this);
        mImvFunctionCrop.setOnClickListener(this);
        mImvDelete.setOnClickListener(this);
        mImvShare.setOnClickListener(this);
        mTvDone.setOnClickListener(this);

        // banner ad
        AdView adView = findViewById(R.id.ad_view);
        adView.loadAd(CommonUtil.Companion.getAdRequestForTest());

        // Delete is offered only when the editor flag is not 2.
        mImvDelete.setVisibility(mFlagEditor == 2 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity; each branch matches one control registered in
        // setupOnClickListener.
        if (v == mImvFunctionCrop) {
            doActionCrop();
        } else if (v == mImvFunctionPen) {
            doActionPen();
        } else if (v == mImvFunctionEraser) {
            doActionEraser();
        } else if (v == mCImvColorPicker) {
            showColorPickerDialog(null);
        } else if (v == mTvRestore) {
            // Restore is only visible in crop mode; it discards the temp file and reloads the
            // original into the crop view, losing all crops and drawing.
            mTempImageUri = deleteAndCreateTempImageUri();
            showCropMode(mRootImageUri);
        } else if (v == mTvDoCrop) {
            cropImage();
        } else if (v == mImvCloseBrushView) {
            mLayoutBrush.setVisibility(View.GONE);
        } else if (v == mTvDone) {
            // store image to your storage
            saveTempImageAfterDraw();
            // Default name suggested in the dialog, made unique by the current time in
            // milliseconds.
            String fileName = "ScreenShot_" + System.currentTimeMillis();
            showInputTextDialog("",
                getString(R.string.type_your_file_name),
                fileName,
                InputType.TYPE_CLASS_TEXT, new InputDialogOnClickListener() {
                    @Override
                    public void onOKButtonOnClick(String inputText) {
                        showProgressBar();
                        File rootImage = new File(mTempImagePath);
                        // A missing or zero-length temp file means nothing was cropped or drawn,
                        // so the original screenshot file is copied instead.
                        if (!rootImage.exists() || rootImage.length() <= 0) {
                            rootImage = new File(mRootImagePath);
                        }
                        // Effectively final copy so the background lambda can capture it.
                        File tempImage = rootImage;
                        // The name typed by the user goes into the screenshot folder, always with
                        // a .png extension.
                        String outputFilePath = Constants.Companion.getSCREENSHOT_FOLDER_PATH() + "/" + inputText +".png";
                        File tempFile = new File(outputFilePath);
                        // The copy runs off the main thread; the outcome returns through
                        // runOnUiThread, because closing the progress bar and showing dialogs must
                        // happen on the UI thread.
                        new Thread(() -> {

                            boolean isSuccess = false;
                            try {
                                FileUtil.Companion.copy(tempImage, tempFile);
                                isSuccess = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Final copy of the flag for capture by the UI-thread lambda.
                            final boolean isOK = isSuccess;
                            CropAndDrawImageActivity.this.runOnUiThread(() -> {
                                closeProgressBar();
                                if (isOK) {
                                    // On success the ad and finish wait until the user
                                    // acknowledges the stored path; on failure they happen right
                                    // after the toast.
                                    showConfirmDialog(null, getString(R.string.stored_path_msg) + outputFilePath,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                showFullAds();
                                                finish();
                                            }
                                        });
                                } else {
                                    showToast(getString(R.string.failed_to_stored_path_msg));
                                    showFullAds();
                                    finish();
                                }
                            });
                        }).start();
                    }

                    @Override
                    public void onCancelButtonOnClick() {
                        // not implements
                    }
                });
        } else if (v == mImvDelete) {
            // Confirming deletes both the temp and the original screenshot file, then closes the
            // editor.
            showConfirmDialog(null,
                getString(R.string.text_dialog_confirm_deleted),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileUtil.Companion.deleteFileFromPath(mTempImagePath);
                        FileUtil.Companion.deleteFileFromPath(mRootImagePath);
                        showToast(R.string.deleted_the_screenshot);
                        finish();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                }
            );
        } else if (v == mImvShare) {
            // share screen shot
            saveTempImageAfterDraw();
            // Shares the edited temp file when it has content, otherwise the original image.
            File tempImage = new File(mTempImagePath);
            Uri uri = tempImage.exists() && tempImage.length() > 0
                ? mTempImageUri : mRootImageUri;
            shareFileViaEmail(uri, "");
        }
    }

    /**
     * In crop mode the temp file already holds the latest crop, so only the drawing modes export;
     * a write failure is only logged.
     */
    private void saveTempImageAfterDraw() {
        if (mFlagAction != ACTION_CROP) {
            // write the current drawing over the temp image
            try {
                BitmapUtils.writeBitmapToUri(CropAndDrawImageActivity.this,
                    mDrawingView.exportDrawing(),
                    mTempImageUri,
                Bitmap.CompressFormat.PNG, 100);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when already in crop mode; otherwise saves the drawing first, so that cropping
     * continues from the drawn result.
     */
    private void doActionCrop() {
        if (mFlagAction != ACTION_CROP) {
            saveTempImageAfterDraw();
            mFlagAction = ACTION_CROP;
            showCropMode(mTempImageUri);
        }
    }

    /**
     * Pressing the eraser while already erasing only toggles the brush panel.
     */
    private void doActionEraser() {
        if (mFlagAction == ACTION_ERASER) {
            // toggle the brush panel
            if (mLayoutBrush.getVisibility() == View.VISIBLE) {
                mLayoutBrush.setVisibility(View.GONE);
            } else {
                mLayoutBrush.setVisibility(View.VISIBLE);
            }
        } else {
            // Cropping is asynchronous and mFlagAction is set to eraser before the result arrives,
            // so onCropImageComplete sees a drawing mode and opens the canvas.
            if (mFlagAction == ACTION_CROP) {
                // do crop before eraser
                cropImage();
            }
            // goto eraser mode

            mFlagAction = ACTION_ERASER;
            // Highlights the eraser button and clears the highlight from the other tools.
            showFunctionActive(mImvFunctionEraser);
            mLayoutBrush.setVisibility(View.VISIBLE);
            // Selects the eraser brush and moves the seek bar to that brush's stored size.
            setBrushSelected(BrushSettings.ERASER);
        }
    }

    /**
     * Pressing the pen while already in pen mode only toggles the brush panel; entering pen mode
     * reveals the eraser and the color swatch that crop mode hides.
     */
    private void doActionPen() {
        if (mFlagAction == ACTION_PEN) {
            if (mLayoutBrush.getVisibility() == View.VISIBLE) {
                mLayoutBrush.setVisibility(View.GONE);
            } else {
                mLayoutBrush.setVisibility(View.VISIBLE);
            }
        } else {
            // As with the eraser, the crop started here completes after mFlagAction becomes pen,
            // which routes the result to draw mode.
            if (mFlagAction == ACTION_CROP) {
                // do crop before draw
                cropImage();
            }
            mFlagAction = ACTION_PEN;
            showFunctionActive(mImvFunctionPen);
            mImvFunctionEraser.setVisibility(View.VISIBLE);
            mLayoutBrush.setVisibility(View.VISIBLE);
            mCImvColorPicker.setVisibility(View.VISIBLE);

            // Reselects brush 0, so coming back from the eraser restores the pen brush and its
            // size on the bar.
            setBrushSelected(0);
        }
    }
    // endregion setup and init

    // region handle event Activity
    @Override
    protected void onStart() {
        // Listeners are set here and cleared in onStop, so registration follows the visible part
        // of the lifecycle.
        super.onStart();
        mCropImageView.setOnSetImageUriCompleteListener(this);
        mCropImageView.setOnCropImageCompleteListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mCropImageView.setOnSetImageUriCompleteListener(null);
        mCropImageView.setOnCropImageCompleteListener(null);
    }

    /**
     * Show the color-picker dialog.
     */
    protected void showColorPickerDialog(Bundle savedInstanceState) {
        // The dialog is titled with the activity title and starts at the current color.
        mDialog = new ColorPickerDialog(this, mSelectedColor, getTitle().toString());
        // Each change updates the stored color, the swatch and the brush at once, so the three
        // stay in step.
        mDialog.setOnColorChangedListener(color -> {
            mSelectedColor = color;
            mCImvColorPicker.setImageDrawable(new ColorDrawable(mSelectedColor));

            mDrawingView.getBrushSettings().setColor(color);
        });

        // The only caller here passes null, so the restore step is skipped in practice.
        if (savedInstanceState != null) {
            mDialog.onRestoreInstanceState(savedInstanceState);
        }

        mDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports RESULT_CANCELED to the caller when the user backs out.
        setResultCancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Request code 200 is treated as an image-picker result: cancel ends the editor, while OK
        // replaces the root image and loads it, asking for storage permission first when the URI
        // needs it.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED) {
                // User cancelled the picker. We don't have anything to crop
                setResultCancel();
            }

            if (resultCode == Activity.RESULT_OK) {
                mRootImageUri = CropImage.getPickImageResultUri(this, result);

                if (CropImage.isReadExternalStoragePermissionsRequired(this, mRootImageUri)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                } else {
                    mCropImageView.setImageUriAsync(mRootImageUri);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 201) {
            // Loading needs both a root URI and a granted permission; otherwise a toast is shown
            // and the editor ends cancelled.
            if (mRootImageUri != null
                    && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mCropImageView.setImageUriAsync(mRootImageUri);
            } else {
                Toast.makeText(this, R.string.crop_image_activity_no_permissions, Toast.LENGTH_LONG).show();
                setResultCancel();
            }
        }
        // Code 2011 opens the image picker whatever the grant result is.
        if (requestCode == 2011) {
            CropImage.startPickImageActivity(this);
        }
    }
    // endregion handle event Activity

    // region event crop image view
    @Override
    public void onSetImageUriComplete(CropImageView view, Uri uri, Exception error) {
        // After a successful load, applies the optional initial crop rectangle and any rotation of
        // zero or more from the options.
        if (error == null) {
            if (mOptions.initialCropWindowRectangle != null) {
                mCropImageView.setCropRect(mOptions.initialCropWindowRectangle);
            }
            if (mOptions.initialRotation > -1) {
                mCropImageView.setRotatedDegrees(mOptions.initialRotation);
            }
        } else {
            showToast("Error to setup photo!");
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // mTempImageUri takes the URI the crop view reports, but the drawing modes decode by
        // mTempImagePath, the file behind the URI that cropImage wrote to.
        if (result.getError() == null) {
            mTempImageUri = result.getUri();
            // The mode set before the crop decides where the result goes: pen or eraser open the
            // canvas, while crop reloads the cropped image so further crops build on it.
            if (mFlagAction == ACTION_PEN || mFlagAction == ACTION_ERASER) {
                // after crop image and goto edit mode
                loadBitmapFromPath(mTempImagePath, new OnLoadBitmapFromUriComplete() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        showDrawMode(bitmap);
                    }

                    @Override
                    public void onFailed(String error) {
                        showToast(error);
                    }
                });
            } else if (mFlagAction == ACTION_CROP) {
                // refresh crop mode after the crop image
                showCropMode(mTempImageUri);
            }
        } else {
            showToast("Error to crop: " + result.getError().getMessage());
        }
    }

    /**
     * Decodes on a background thread and calls back on the UI thread; a null bitmap from a missing
     * or undecodable file is reported through onFailed.
     */
    public void loadBitmapFromPath(String path, OnLoadBitmapFromUriComplete complete) {
        new Thread(() -> {
            final Bitmap bitmap = BitmapFactory.decodeFile(path);
            runOnUiThread(() -> {
                if (bitmap != null) {
                    complete.onSuccess(bitmap);
                } else {
                    complete.onFailed("Failed to load bitmap from image uri!");
                }
            });
        }).start();
    }

    /**
     * From API 28 it decodes with ImageDecoder, earlier versions use MediaStore.getBitmap; an
     * IOException is logged and reported through onFailed with its message.
     */
    public void loadBitmapFromUri(Uri uri, OnLoadBitmapFromUriComplete complete) {
        new Thread(() -> {
            try {
                final Bitmap bitmap;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ImageDecoder.Source source = ImageDecoder.createSource(getContentResolver(), uri);
                    bitmap = ImageDecoder.decodeBitmap(source);
                } else {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                }

                runOnUiThread(() -> {
                    if (bitmap != null) {
                        complete.onSuccess(bitmap);
                    } else {
                        complete.onFailed("Failed to load bitmap from image uri!");
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> complete.onFailed("Failed to load bitmap from image uri " + e.getMessage()));
            }
        }).start();
    }

    /**
     * The crop view is made INVISIBLE rather than GONE, so the layout keeps its size; a null
     * bitmap leaves the current canvas background in place.
     */
    private void showDrawMode(Bitmap bitmap) {
        mDrawingView.setVisibility(View.VISIBLE);
        mCropImageView.setVisibility(View.INVISIBLE);
        mTvDoCrop.setVisibility(View.GONE);
        mTvRestore.setVisibility(View.GONE);
        mImvRedo.setVisibility(View.VISIBLE);
        mImvUndo.setVisibility(View.VISIBLE);
        
        if (bitmap != null) {
            mDrawingView.setBackgroundImage(bitmap);
        }
    }

    /**
     * Eraser and swatch are INVISIBLE, not GONE, so the toolbar keeps its layout; a null URI keeps
     * the image already shown.
     */
    private void showCropMode(Uri imgUri) {
        mDrawingView.setVisibility(View.INVISIBLE);
        mCropImageView.setVisibility(View.VISIBLE);

        mTvDoCrop.setVisibility(View.VISIBLE);
        mTvRestore.setVisibility(View.VISIBLE);
        mImvRedo.setVisibility(View.GONE);
        mImvUndo.setVisibility(View.GONE);
        mLayoutBrush.setVisibility(View.GONE);
        mImvFunctionEraser.setVisibility(View.INVISIBLE);
        mCImvColorPicker.setVisibility(View.INVISIBLE);

        showFunctionActive(mImvFunctionCrop);

        if (imgUri != null) {
            mCropImageView.setImageUriAsync(imgUri);
        }
    }

    /**
     * Clears all three tool backgrounds and then highlights the one passed in, so only one tool
     * looks active.
     */
    private void showFunctionActive(ImageView imageView) {
        mImvFunctionEraser.setBackground(null);
        mImvFunctionPen.setBackground(null);
        mImvFunctionCrop.setBackground(null);
        imageView.setBackgroundResource(R.drawable.selector_border_draw_mode);
    }

    /**
     * Writes the cropped image to the temp URI with the output settings from the options; the
     * result arrives later in onCropImageComplete.
     */
    protected void cropImage() {
        mCropImageView.saveCroppedImageAsync(mTempImageUri,
            mOptions.outputCompressFormat,
            mOptions.outputCompressQuality,
            mOptions.outputRequestWidth,
            mOptions.outputRequestHeight,
            mOptions.outputRequestSizeOptions);
    }

    /**
     * The extension follows the output format: JPEG gives .jpg, PNG gives .png and any other
     * format .webp. The name in the cache directory is fixed, so each call deletes the previous
     * edit result.
     */
    protected Uri deleteAndCreateTempImageUri() {
        String type;
        if (mOptions.outputCompressFormat == Bitmap.CompressFormat.JPEG) {
            type = ".jpg";
        } else if (mOptions.outputCompressFormat == Bitmap.CompressFormat.PNG){
            type = ".png";
        } else {
            type = ".webp";
        }
        this.mTempImagePath = getCacheDir().getPath() + "/allDocumentsReader_temp_screenshot" + type;
        FileUtil.Companion.deleteFileFromPath(mTempImagePath);
        return FileUtil.Companion.getUriFromFile(this, mTempImagePath);
    }

    /**
     * Sets the result and closes the editor in one step.
     */
    protected void setResultCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Packs the crop view's source URI, crop points, rectangle, rotation and whole-image rectangle
     * together with the output URI, error and sample size, and copies the launch intent's extras
     * into the new intent.
     */
    protected Intent getResultIntent(Uri uri, Exception error, int sampleSize) {
        CropImage.ActivityResult result =
                new CropImage.ActivityResult(
                        mCropImageView.getImageUri(),
                        uri,
                        error,
                        mCropImageView.getCropPoints(),
                        mCropImageView.getCropRect(),
                        mCropImageView.getRotatedDegrees(),
                        mCropImageView.getWholeImageRect(),
                        sampleSize);
        Intent intent = new Intent();
        intent.putExtras(getIntent());
        intent.putExtra("CROP_IMAGE_EXTRA_RESULT", result);
        return intent;
    }
    // endregion event crop image view
}
