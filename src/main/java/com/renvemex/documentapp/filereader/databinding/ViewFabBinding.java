/*
 * Gives typed access to view_fab's nine views so callers need no lookups of their own. Callers can
 * inflate the layout standalone or bind an existing tree; either way bind looks up the views by ID
 * in a fixed order, buttons first and rows after, and throws a NullPointerException naming the
 * first one not found. The root must be a LinearLayout, since bind casts it and getRoot returns
 * it.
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

/**
 * Holds the views of view_fab: the main button and the four sub-buttons, each inside its own row.
 */
public final class ViewFabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fab;

  @NonNull
  public final ImageView fabFavourite;

  @NonNull
  public final ImageView fabGotopage;

  @NonNull
  public final ImageView fabShare;

  @NonNull
  public final ImageView fabSnapscreen;

  @NonNull
  public final LinearLayout layoutFabFavourite;

  @NonNull
  public final LinearLayout layoutFabGotopage;

  @NonNull
  public final LinearLayout layoutFabShare;

  @NonNull
  public final LinearLayout layoutFabSnapscreen;

  private ViewFabBinding(@NonNull LinearLayout rootView, @NonNull ImageView fab,
      @NonNull ImageView fabFavourite, @NonNull ImageView fabGotopage, @NonNull ImageView fabShare,
      @NonNull ImageView fabSnapscreen, @NonNull LinearLayout layoutFabFavourite,
      @NonNull LinearLayout layoutFabGotopage, @NonNull LinearLayout layoutFabShare,
      @NonNull LinearLayout layoutFabSnapscreen) {
    this.rootView = rootView;
    this.fab = fab;
    this.fabFavourite = fabFavourite;
    this.fabGotopage = fabGotopage;
    this.fabShare = fabShare;
    this.fabSnapscreen = fabSnapscreen;
    this.layoutFabFavourite = layoutFabFavourite;
    this.layoutFabGotopage = layoutFabGotopage;
    this.layoutFabShare = layoutFabShare;
    this.layoutFabSnapscreen = layoutFabSnapscreen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFabBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes from the XML are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root get the parent's layout params without being
    // attached; addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.view_fab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFabBinding bind(@NonNull View rootView) {
    // The ID of the current lookup, reused after the labelled block to name a missing view.
    int id;
    missingId: {
      // Lookups run in constructor order: the five buttons, then the four rows.
      id = R.id.fab;
      ImageView fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fab_favourite;
      ImageView fabFavourite = rootView.findViewById(id);
      if (fabFavourite == null) {
        break missingId;
      }

      id = R.id.fab_gotopage;
      ImageView fabGotopage = rootView.findViewById(id);
      if (fabGotopage == null) {
        break missingId;
      }

      id = R.id.fab_share;
      ImageView fabShare = rootView.findViewById(id);
      if (fabShare == null) {
        break missingId;
      }

      id = R.id.fab_snapscreen;
      ImageView fabSnapscreen = rootView.findViewById(id);
      if (fabSnapscreen == null) {
        break missingId;
      }

      id = R.id.layout_fab_favourite;
      LinearLayout layoutFabFavourite = rootView.findViewById(id);
      if (layoutFabFavourite == null) {
        break missingId;
      }

      id = R.id.layout_fab_gotopage;
      LinearLayout layoutFabGotopage = rootView.findViewById(id);
      if (layoutFabGotopage == null) {
        break missingId;
      }

      id = R.id.layout_fab_share;
      LinearLayout layoutFabShare = rootView.findViewById(id);
      if (layoutFabShare == null) {
        break missingId;
      }

      id = R.id.layout_fab_snapscreen;
      LinearLayout layoutFabSnapscreen = rootView.findViewById(id);
      if (layoutFabSnapscreen == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; a root that is not a LinearLayout makes the
      // cast throw ClassCastException.
      return new ViewFabBinding((LinearLayout) rootView, fab, fabFavourite, fabGotopage, fabShare,
          fabSnapscreen, layoutFabFavourite, layoutFabGotopage, layoutFabShare,
          layoutFabSnapscreen);
    }
    // For example, if layout_fab_share is absent, the message ends with id/layout_fab_share.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
