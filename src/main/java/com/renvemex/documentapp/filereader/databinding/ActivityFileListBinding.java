/*
 * Gives typed access to the eleven required child views of the activity_file_list layout, whose
 * root is a LinearLayout. The inflate overloads build that layout and pass its root to bind, which
 * finds each child by ID in a fixed order and only then builds the binding. If any child is
 * missing, nothing is built and an exception names the first absent ID, so a caller holding a
 * binding can use every field without null checks.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.AdView;
import com.renvemex.documentapp.filereader.R;

public final class ActivityFileListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final EditText edtSearch;

  @NonNull
  public final ImageView imvAction;

  @NonNull
  public final ImageView imvBack;

  @NonNull
  public final ImageView imvRefresh;

  @NonNull
  public final ImageView imvSearch;

  @NonNull
  public final ProgressBar progressLoader;

  @NonNull
  public final RecyclerView recycleView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RelativeLayout viewSearchBar;

  /**
   * Private, so bind is the only way an instance is made, which guarantees every field was found
   * before construction.
   */
  private ActivityFileListBinding(@NonNull LinearLayout rootView, @NonNull AdView adView,
      @NonNull EditText edtSearch, @NonNull ImageView imvAction, @NonNull ImageView imvBack,
      @NonNull ImageView imvRefresh, @NonNull ImageView imvSearch,
      @NonNull ProgressBar progressLoader, @NonNull RecyclerView recycleView,
      @NonNull SwipeRefreshLayout swipeContainer, @NonNull TextView tvTitle,
      @NonNull RelativeLayout viewSearchBar) {
    this.rootView = rootView;
    this.adView = adView;
    this.edtSearch = edtSearch;
    this.imvAction = imvAction;
    this.imvBack = imvBack;
    this.imvRefresh = imvRefresh;
    this.imvSearch = imvSearch;
    this.progressLoader = progressLoader;
    this.recycleView = recycleView;
    this.swipeContainer = swipeContainer;
    this.tvTitle = tvTitle;
    this.viewSearchBar = viewSearchBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forcing attach to false while still giving the parent lets the inflater derive layout params
    // from it; the root is added to the parent separately, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileListBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so when a lookup comes back null and the block is left,
    // id still holds that view's ID for the error message.
    int id;
    // Labeled block: the first null lookup breaks out to the throw below, so reaching the
    // constructor call means all eleven children were found.
    missingId: {
      id = R.id.ad_view;
      // findViewById searches rootView and all its descendants; the result is assigned to the
      // declared type unchecked, so a view with this ID but another class fails with
      // ClassCastException rather than the missing-view error.
      AdView adView = rootView.findViewById(id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.edt_search;
      EditText edtSearch = rootView.findViewById(id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.imvAction;
      ImageView imvAction = rootView.findViewById(id);
      if (imvAction == null) {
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

      id = R.id.imv_search;
      ImageView imvSearch = rootView.findViewById(id);
      if (imvSearch == null) {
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

      id = R.id.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_search_bar;
      RelativeLayout viewSearchBar = rootView.findViewById(id);
      if (viewSearchBar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every lookup succeeds, so a tree with another
      // root type fails here with ClassCastException.
      return new ActivityFileListBinding((LinearLayout) rootView, adView, edtSearch, imvAction,
          imvBack, imvRefresh, imvSearch, progressLoader, recycleView, swipeContainer, tvTitle,
          viewSearchBar);
    }
    // Worked case: if the layout lacks edt_search, ad_view is found, id becomes R.id.edt_search,
    // that lookup returns null, and the message ends with the full resource name whose entry is
    // edt_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
