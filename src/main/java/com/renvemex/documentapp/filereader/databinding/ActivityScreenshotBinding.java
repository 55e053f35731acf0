/*
 * Wraps the activity_screenshot layout so callers reach its views through typed fields instead of
 * repeated lookups. Both inflate overloads end in bind, which searches the root for each view by
 * ID in a fixed order and builds the binding only when every one is found. The first absent view
 * stops the search and becomes a NullPointerException naming that ID. getRoot returns the same
 * view passed to bind, which must be a LinearLayout because bind casts it.
 */
package com.renvemex.documentapp.filereader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.AdView;
import com.renvemex.documentapp.filereader.R;

/**
 * Holds the six required views of activity_screenshot under a LinearLayout root.
 */
public final class ActivityScreenshotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final ImageView imvBack;

  @NonNull
  public final ImageView imvRefresh;

  @NonNull
  public final ProgressBar progressLoader;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private ActivityScreenshotBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull ImageView imvBack, @NonNull ImageView imvRefresh,
      @NonNull ProgressBar progressLoader, @NonNull RecyclerView recycleView,
      @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.adView = adView;
    this.imvBack = imvBack;
    this.imvRefresh = imvRefresh;
    this.progressLoader = progressLoader;
    this.recycleView = recycleView;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScreenshotBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent nothing is attached, so the caller adds getRoot() to its own hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScreenshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by hand afterwards, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_screenshot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScreenshotBinding bind(@NonNull View rootView) {
    // id keeps the ID last searched for, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.ad_view;
      AdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.imvBack;
      ImageView imvBack = rootView.findViewById(id);
      if (imvBack == null) {
        break missingId;
      }

      id = R.id.imv_refresh;
      ImageView imvRefresh = rootView.findViewById(id);
      if (imvRefresh == null) {
        break missingId;
      }

      id = R.id.progress_loader;
      ProgressBar progressLoader = rootView.findViewById(id);
      if (progressLoader == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = rootView.findViewById(id);
      if (recycleView == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = rootView.findViewById(id);
      if (swipeContainer == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new ActivityScreenshotBinding((LinearLayout) rootView, adView, imvBack, imvRefresh,
          progressLoader, recycleView, swipeContainer);
    }
    // The full resource name, of the form package:id/entry, is clearer in the message than the raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
