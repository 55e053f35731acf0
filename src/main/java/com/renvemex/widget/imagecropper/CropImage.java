/*
 * Static helpers for picking an image, plus a Parcelable record of a crop's outcome. The pick
 * helpers start an ACTION_GET_CONTENT request for any image type and read the chosen uri back from
 * the returned intent. The permission check tells a caller whether reading that uri first needs
 * the storage permission. ActivityResult carries the source and output uris, an error and the crop
 * geometry through a parcel.
 */
package com.renvemex.widget.imagecropper;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImage {
    private CropImage() {}

    /**
     * True on API 23+ when storage read permission is missing and the uri is a content uri of
     * another app (the app's own FileProvider needs no permission).
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        // The clauses short-circuit, so checkSelfPermission is only called on API 23 and up, where
        // it exists, and a null uri yields false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            && uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
            && !"com.renvemex.documentapp.filereader.provider".equals(uri.getAuthority());
    }

    public static Uri getPickImageResultUri(Context context, Intent data) {
        // Null when the picker returned no intent, as on cancel, or an intent without data.
        return data == null ? null : data.getData();
    }

    /** The result comes back to onActivityResult with request code 200. */
    public static void startPickImageActivity(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 200);
    }

    /**
     * Immutable holder whose fields are written and read in one fixed order by writeToParcel and
     * the Parcel constructor, so changing the order on one side alone breaks unparcelling.
     */
    public static class ActivityResult implements Parcelable {
        private final Uri mOriginalUri;
        private final Uri mUri;
        private final Exception mError;
        private final float[] mCropPoints;
        private final Rect mCropRect;
        private final int mRotation;
        private final Rect mWholeImageRect;
        private final int mSampleSize;

        public ActivityResult(Uri originalUri, Uri uri, Exception error, float[] cropPoints, Rect cropRect,
                              int rotation, Rect wholeImageRect, int sampleSize) {
            mOriginalUri = originalUri;
            mUri = uri;
            mError = error;
            mCropPoints = cropPoints;
            mCropRect = cropRect;
            mRotation = rotation;
            mWholeImageRect = wholeImageRect;
            mSampleSize = sampleSize;
        }

        /**
         * Arguments are evaluated left to right, which follows the write order; the error goes
         * through Java serialization, and a null array, rect or uri reads back as null.
         */
        protected ActivityResult(Parcel in) {
            this(in.readParcelable(Uri.class.getClassLoader()), in.readParcelable(Uri.class.getClassLoader()),
                (Exception) in.readSerializable(), in.createFloatArray(), in.readParcelable(Rect.class.getClassLoader()),
                in.readInt(), in.readParcelable(Rect.class.getClassLoader()), in.readInt());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mOriginalUri, flags);
            dest.writeParcelable(mUri, flags);
            dest.writeSerializable(mError);
            dest.writeFloatArray(mCropPoints);
            dest.writeParcelable(mCropRect, flags);
            dest.writeInt(mRotation);
            dest.writeParcelable(mWholeImageRect, flags);
            dest.writeInt(mSampleSize);
        }

        @Override
        public int describeContents() {
            // The contents hold no file descriptors, so no flags are reported.
            return 0;
        }

        /**
         * Static field the platform uses to rebuild instances and arrays from a parcel.
         */
        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
