/*
 * Public mutable fields with defaults, parcelled in one fixed order. The two enum fields travel as
 * their names and are read back with valueOf, so both sides must use the same constant names.
 */
package com.renvemex.widget.imagecropper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/** Crop settings passed to the editor in its launching bundle. */
public class CropImageOptions implements Parcelable {
    public Rect initialCropWindowRectangle;
    public int initialRotation = -1;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.PNG;
    /**
     * Quality 0..100 as Bitmap.compress takes it; the default PNG format ignores it.
     */
    public int outputCompressQuality = 90;
    /**
     * Used together with outputRequestSizeOptions; CropImageView only scales when both sizes are
     * above 0.
     */
    public int outputRequestWidth;
    public int outputRequestHeight;
    public CropImageView.RequestSizeOptions outputRequestSizeOptions = CropImageView.RequestSizeOptions.NONE;

    public CropImageOptions() {}

    protected CropImageOptions(Parcel in) {
        initialCropWindowRectangle = in.readParcelable(Rect.class.getClassLoader());
        initialRotation = in.readInt();
        // valueOf throws IllegalArgumentException on a name it does not know.
        outputCompressFormat = Bitmap.CompressFormat.valueOf(in.readString());
        outputCompressQuality = in.readInt();
        outputRequestWidth = in.readInt();
        outputRequestHeight = in.readInt();
        outputRequestSizeOptions = CropImageView.RequestSizeOptions.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here must mirror the Parcel constructor, field by field and in the same
        // order.
        dest.writeParcelable(initialCropWindowRectangle, flags);
        dest.writeInt(initialRotation);
        dest.writeString(outputCompressFormat.name());
        dest.writeInt(outputCompressQuality);
        dest.writeInt(outputRequestWidth);
        dest.writeInt(outputRequestHeight);
        dest.writeString(outputRequestSizeOptions.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
