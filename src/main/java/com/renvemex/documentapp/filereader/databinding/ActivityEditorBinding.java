/*
 * Wraps an inflated activity_editor layout, whose root is a LinearLayout, and keeps a direct
 * reference to its one required ImageView. Callers either use an inflate overload, which builds
 * the tree and hands it to bind, or call bind on a tree they already have; bind looks the child up
 * once and throws an exception naming the missing ID if it is absent.
 */
package com.renvemex.documentapp.filereader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renvemex.documentapp.filereader.R;

public final class ActivityEditorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView quickStartCroppedImage;

  private ActivityEditorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView quickStartCroppedImage) {
    this.rootView = rootView;
    this.quickStartCroppedImage = quickStartCroppedImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create layout params that suit it, but attaching is
    // forced off and done below only on request, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.quick_start_cropped_image;
      ImageView quickStartCroppedImage = rootView.findViewById(id);
      if (quickStartCroppedImage == null) {
        break missingId;
      }

      return new ActivityEditorBinding((LinearLayout) rootView, quickStartCroppedImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
