/*
 * Binds the activity_pdf_reader layout, whose root is a RelativeLayout, to a banner AdView, a
 * PDFView, a page-number TextView and two included sub-layouts. bind finds each child in order;
 * for the toolbar and fab entries it finds the included root view and hands it to that
 * sub-layout's own binding class, so the result nests those bindings. Any missing ID stops the
 * lookup and throws with that ID's resource name.
 */
package com.renvemex.documentapp.filereader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdView;
import com.renvemex.documentapp.filereader.R;

public final class ActivityPdfReaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final PDFView pdfView;

  /**
   * Holds a nested binding for the included toolbar layout rather than a plain View, giving access
   * to that layout's own children.
   */
  @NonNull
  public final ViewToolbarBinding toolbar;

  @NonNull
  public final TextView tvPageNumber;

  @NonNull
  public final ViewFabBinding viewFab;

  private ActivityPdfReaderBinding(@NonNull RelativeLayout rootView, @NonNull AdView adView,
      @NonNull PDFView pdfView, @NonNull ViewToolbarBinding toolbar, @NonNull TextView tvPageNumber,
      @NonNull ViewFabBinding viewFab) {
    this.rootView = rootView;
    this.adView = adView;
    this.pdfView = pdfView;
    this.toolbar = toolbar;
    this.tvPageNumber = tvPageNumber;
    this.viewFab = viewFab;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced off so the inflater only uses the parent for layout params; the root is
    // added below when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_pdf_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfReaderBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: id is set before each lookup so that a null result breaks out with the
    // failing ID still in it.
    missingId: {
      id = R.id.ad_view;
      AdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.pdfView;
      PDFView pdfView = rootView.findViewById(id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Only the included layout's root is found here as a plain View; ViewToolbarBinding.bind
      // then binds its inner views, and any exception from that call propagates before
      // tv_page_number and view_fab are checked.
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ViewToolbarBinding binding_toolbar = ViewToolbarBinding.bind(toolbar);

      id = R.id.tv_page_number;
      TextView tvPageNumber = rootView.findViewById(id);
      if (tvPageNumber == null) {
        break missingId;
      }

      id = R.id.view_fab;
      View viewFab = rootView.findViewById(id);
      if (viewFab == null) {
        break missingId;
      }
      // Same nesting as the toolbar: the found root of the included layout is passed to its own
      // binding class.
      ViewFabBinding binding_viewFab = ViewFabBinding.bind(viewFab);

      // The root cast to RelativeLayout runs last, so a tree with another root class fails with
      // ClassCastException only after all lookups succeed.
      return new ActivityPdfReaderBinding((RelativeLayout) rootView, adView, pdfView,
          binding_toolbar, tvPageNumber, binding_viewFab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
