/*
 * Gives typed access to the twenty-one required child views of the activity_home layout, whose
 * root is a RelativeLayout. Besides search, refresh, list and grid controls, the tree holds a
 * banner AdView and the parts of a native ad: a UnifiedNativeAdView container, a MediaView, an
 * icon and headline, body and call-to-action texts. The inflate overloads build the layout and
 * pass its root to bind, which checks each child in a fixed order and either returns a binding
 * with all fields set or throws, naming the first missing ID.
 */
package com.renvemex.documentapp.filereader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.renvemex.documentapp.filereader.R;

public final class ActivityHomeBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout because bind casts the supplied root to that class, so getRoot can
   * return it without a further cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final AdView adView;

  @NonNull
  public final EditText edtSearch;

  @NonNull
  public final ImageView imvAdIcon;

  @NonNull
  public final ImageView imvGridType;

  @NonNull
  public final ImageView imvListType;

  @NonNull
  public final ImageView imvRefresh;

  @NonNull
  public final ImageView imvSearch;

  @NonNull
  public final LinearLayout layoutAd;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final RelativeLayout layoutViewType;

  @NonNull
  public final ProgressBar progressLoader;

  @NonNull
  public final RecyclerView recycleViewMain;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvAdBody;

  @NonNull
  public final TextView tvAdCallToAction;

  @NonNull
  public final TextView tvAdHeadline;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final UnifiedNativeAdView viewAdUnified;

  @NonNull
  public final RelativeLayout viewSearchBar;

  /**
   * Private, so instances exist only after bind has found every child; no field is ever null.
   */
  private ActivityHomeBinding(@NonNull RelativeLayout rootView, @NonNull MediaView adMedia,
      @NonNull AdView adView, @NonNull EditText edtSearch, @NonNull ImageView imvAdIcon,
      @NonNull ImageView imvGridType, @NonNull ImageView imvListType, @NonNull ImageView imvRefresh,
      @NonNull ImageView imvSearch, @NonNull LinearLayout layoutAd,
      @NonNull RelativeLayout layoutContent, @NonNull RelativeLayout layoutViewType,
      @NonNull ProgressBar progressLoader, @NonNull RecyclerView recycleViewMain,
      @NonNull ScrollView scrollView, @NonNull TextView tvAdBody,
      @NonNull TextView tvAdCallToAction, @NonNull TextView tvAdHeadline, @NonNull TextView tvName,
      @NonNull TextView tvTitle, @NonNull UnifiedNativeAdView viewAdUnified,
      @NonNull RelativeLayout viewSearchBar) {
    this.rootView = rootView;
    this.adMedia = adMedia;
    this.adView = adView;
    this.edtSearch = edtSearch;
    this.imvAdIcon = imvAdIcon;
    this.imvGridType = imvGridType;
    this.imvListType = imvListType;
    this.imvRefresh = imvRefresh;
    this.imvSearch = imvSearch;
    this.layoutAd = layoutAd;
    this.layoutContent = layoutContent;
    this.layoutViewType = layoutViewType;
    this.progressLoader = progressLoader;
    this.recycleViewMain = recycleViewMain;
    this.scrollView = scrollView;
    this.tvAdBody = tvAdBody;
    this.tvAdCallToAction = tvAdCallToAction;
    this.tvAdHeadline = tvAdHeadline;
    this.tvName = tvName;
    this.tvTitle = tvTitle;
    this.viewAdUnified = viewAdUnified;
    this.viewSearchBar = viewSearchBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so that matching layout params are made; attaching
    // happens below on request, and in that case parent must not be null.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so after a break it names the view that was not
    // found.
    int id;
    // Labeled block: each lookup that returns null jumps straight to the throw, skipping the rest;
    // the order of the checks decides which ID is reported when several are missing.
    missingId: {
      id = R.id.ad_media;
      // The lookup searches the whole tree under rootView, so the ad views may sit at any depth,
      // for example inside layout_ad; a view with the right ID but wrong class gives
      // ClassCastException on assignment.
      MediaView adMedia = rootView.findViewById(id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.ad_view;
      AdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.edt_search;
      EditText edtSearch = rootView.findViewById(id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.imv_ad_icon;
      ImageView imvAdIcon = rootView.findViewById(id);
      if (imvAdIcon == null) {
        break missingId;
      }

      id = R.id.imv_grid_type;
      ImageView imvGridType = rootView.findViewById(id);
      if (imvGridType == null) {
        break missingId;
      }

      id = R.id.imv_list_type;
      ImageView imvListType = rootView.findViewById(id);
      if (imvListType == null) {
        break missingId;
      }

      id = R.id.imv_refresh;
      ImageView imvRefresh = rootView.findViewById(id);
      if (imvRefresh == null) {
        break missingId;
      }

      id = R.id.imv_search;
      ImageView imvSearch = rootView.findViewById(id);
      if (imvSearch == null) {
        break missingId;
      }

      // layout_ad is looked up separately from the ad views it may contain, so the layout must
      // provide both the container ID and each inner ID.
      id = R.id.layout_ad;
      LinearLayout layoutAd = rootView.findViewById(id);
      if (layoutAd == null) {
        break missingId;
      }

      id = R.id.layout_content;
      RelativeLayout layoutContent = rootView.findViewById(id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_view_type;
      RelativeLayout layoutViewType = rootView.findViewById(id);
      if (layoutViewType == null) {
        break missingId;
      }

      id = R.id.progress_loader;
      ProgressBar progressLoader = rootView.findViewById(id);
      if (progressLoader == null) {
        break missingId;
      }

      id = R.id.recycleViewMain;
      RecyclerView recycleViewMain = rootView.findViewById(id);
      if (recycleViewMain == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_ad_body;
      TextView tvAdBody = rootView.findViewById(id);
      if (tvAdBody == null) {
        break missingId;
      }

      id = R.id.tv_ad_call_to_action;
      TextView tvAdCallToAction = rootView.findViewById(id);
      if (tvAdCallToAction == null) {
        break missingId;
      }

      id = R.id.tv_ad_headline;
      TextView tvAdHeadline = rootView.findViewById(id);
      if (tvAdHeadline == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // This layout's title uses the tv_title ID, not the tvTitle ID looked up for the file-list
      // layout, so the two layouts are not interchangeable here.
      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Worked case: if view_ad_unified were absent, all nineteen earlier lookups succeed, id is
      // set to R.id.view_ad_unified, this lookup returns null, and the message ends with that
      // entry name; view_search_bar is never checked.
      id = R.id.view_ad_unified;
      UnifiedNativeAdView viewAdUnified = rootView.findViewById(id);
      if (viewAdUnified == null) {
        break missingId;
      }

      id = R.id.view_search_bar;
      RelativeLayout viewSearchBar = rootView.findViewById(id);
      if (viewSearchBar == null) {
        break missingId;
      }

      // The root cast to RelativeLayout happens only once every child has been found; a tree with
      // another root class throws ClassCastException here.
      return new ActivityHomeBinding((RelativeLayout) rootView, adMedia, adView, edtSearch,
          imvAdIcon, imvGridType, imvListType, imvRefresh, imvSearch, layoutAd, layoutContent,
          layoutViewType, progressLoader, recycleViewMain, scrollView, tvAdBody, tvAdCallToAction,
          tvAdHeadline, tvName, tvTitle, viewAdUnified, viewSearchBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The full resource name from getResourceName is appended so the message identifies the
    // missing view even though only its integer ID was held.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
