/*
 * Gives typed access to the seven views of the activity_history layout: a search field, a list, a
 * toolbar, an empty-state label and three total labels. inflate creates the tree from that layout,
 * and bind resolves every child by id before the private constructor stores them. The views are
 * looked up in a fixed order, and the first one absent aborts with a NullPointerException naming
 * its id. getRoot returns the CoordinatorLayout that the caller shows.
 */
package com.fennonix.alartbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennonix.alartbox.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityHistoryBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmptyState;

  @NonNull
  public final TextView tvMonthlyTotal;

  @NonNull
  public final TextView tvTodayTotal;

  @NonNull
  public final TextView tvWeeklyTotal;

  /**
   * Only bind calls this, after confirming each view exists, so no field can be null.
   */
  private ActivityHistoryBinding(@NonNull CoordinatorLayout rootView, @NonNull EditText etSearch,
      @NonNull RecyclerView rvHistory, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvEmptyState, @NonNull TextView tvMonthlyTotal,
      @NonNull TextView tvTodayTotal, @NonNull TextView tvWeeklyTotal) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.rvHistory = rvHistory;
    this.toolbar = toolbar;
    this.tvEmptyState = tvEmptyState;
    this.tvMonthlyTotal = tvMonthlyTotal;
    this.tvTodayTotal = tvTodayTotal;
    this.tvWeeklyTotal = tvWeeklyTotal;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with parent only for layout params. If attachToParent is true it is
    // added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup so that a break leaves it on the view that failed. For
    // example, if etSearch and rvHistory resolve but toolbar does not, id equals R.id.toolbar.
    missingId: {
      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.rvHistory;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEmptyState;
      TextView tvEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyState == null) {
        break missingId;
      }

      id = R.id.tvMonthlyTotal;
      TextView tvMonthlyTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthlyTotal == null) {
        break missingId;
      }

      id = R.id.tvTodayTotal;
      TextView tvTodayTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTodayTotal == null) {
        break missingId;
      }

      id = R.id.tvWeeklyTotal;
      TextView tvWeeklyTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvWeeklyTotal == null) {
        break missingId;
      }

      // The cast is checked only after all seven views are found, so a wrong root type shows up as
      // ClassCastException and not as a missing id.
      return new ActivityHistoryBinding((CoordinatorLayout) rootView, etSearch, rvHistory, toolbar,
          tvEmptyState, tvMonthlyTotal, tvTodayTotal, tvWeeklyTotal);
    }
    // getResourceName yields the readable package:type/entry form of id for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
