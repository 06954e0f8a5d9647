/*
 * Gives typed access to the views of the activity_supported_apps layout: a floating action button,
 * a RecyclerView and a toolbar under a CoordinatorLayout root. Both inflate overloads end in bind,
 * which looks up each child by ID and passes them to the private constructor, so a caller only
 * ever gets an instance with all three view fields set. A missing child makes bind throw
 * NullPointerException naming that view's resource. A root that is not a CoordinatorLayout fails
 * the cast in bind.
 */
package com.fennonix.alartbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennonix.alartbox.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivitySupportedAppsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabAddApp;

  @NonNull
  public final RecyclerView rvSupportedApps;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivitySupportedAppsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabAddApp, @NonNull RecyclerView rvSupportedApps,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.fabAddApp = fabAddApp;
    this.rvSupportedApps = rvSupportedApps;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportedAppsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must add the returned root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportedAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view afterwards, so bind receives the
    // layout root rather than parent. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_supported_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportedAppsBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump to the shared error path with id still
    // holding the ID that failed. Lookups run in field order, so only the first missing view is
    // reported; for example, a missing toolbar with the other two present yields the toolbar's
    // resource name.
    missingId: {
      id = R.id.fabAddApp;
      FloatingActionButton fabAddApp = ViewBindings.findChildViewById(rootView, id);
      if (fabAddApp == null) {
        break missingId;
      }

      id = R.id.rvSupportedApps;
      RecyclerView rvSupportedApps = ViewBindings.findChildViewById(rootView, id);
      if (rvSupportedApps == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivitySupportedAppsBinding((CoordinatorLayout) rootView, fabAddApp,
          rvSupportedApps, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
