/*
 * Binds the activity_main layout to nineteen typed view fields: an ad banner, buttons, clickable
 * cards, a floating action button, a progress bar, a list, a toolbar and several text labels.
 * Callers go through inflate, which creates the tree, or straight through bind on an existing
 * root. bind looks up each view by id in declaration order and builds an instance only when every
 * lookup succeeds. Otherwise it throws a NullPointerException that carries the first missing id's
 * resource name. Fields are final and public, and the root is reachable only through getRoot.
 */
package com.fennonix.alartbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennonix.alartbox.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as the Google Mobile Ads AdView, so the layout must declare that class under adView or
   * the lookup result fails the cast.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final Button btnGenerateInsights;

  @NonNull
  public final Button btnGrantPermission;

  /**
   * Typed as MaterialCardView, not Button, like btnSettings, btnSupportedApps and btnTestSpeech.
   * Calls that need Button methods will not compile against these fields.
   */
  @NonNull
  public final MaterialCardView btnHistory;

  @NonNull
  public final MaterialCardView btnSettings;

  @NonNull
  public final MaterialCardView btnSupportedApps;

  @NonNull
  public final MaterialCardView btnTestSpeech;

  /**
   * Typed as TextView despite its name, so only TextView and View methods are available on it.
   */
  @NonNull
  public final TextView btnViewAll;

  @NonNull
  public final MaterialCardView cardPermissionWarning;

  @NonNull
  public final FloatingActionButton fabAssistant;

  @NonNull
  public final ProgressBar progressInsights;

  @NonNull
  public final RecyclerView rvRecentTransactions;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAiInsights;

  @NonNull
  public final TextView tvEmptyState;

  @NonNull
  public final TextView tvLargestPayment;

  @NonNull
  public final TextView tvTotalCollection;

  @NonNull
  public final TextView tvTransactionCount;

  /**
   * Private, so all nineteen references arrive through bind, already checked for null.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull AdView adView,
      @NonNull Button btnGenerateInsights, @NonNull Button btnGrantPermission,
      @NonNull MaterialCardView btnHistory, @NonNull MaterialCardView btnSettings,
      @NonNull MaterialCardView btnSupportedApps, @NonNull MaterialCardView btnTestSpeech,
      @NonNull TextView btnViewAll, @NonNull MaterialCardView cardPermissionWarning,
      @NonNull FloatingActionButton fabAssistant, @NonNull ProgressBar progressInsights,
      @NonNull RecyclerView rvRecentTransactions, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvAiInsights, @NonNull TextView tvEmptyState,
      @NonNull TextView tvLargestPayment, @NonNull TextView tvTotalCollection,
      @NonNull TextView tvTransactionCount) {
    this.rootView = rootView;
    this.adView = adView;
    this.btnGenerateInsights = btnGenerateInsights;
    this.btnGrantPermission = btnGrantPermission;
    this.btnHistory = btnHistory;
    this.btnSettings = btnSettings;
    this.btnSupportedApps = btnSupportedApps;
    this.btnTestSpeech = btnTestSpeech;
    this.btnViewAll = btnViewAll;
    this.cardPermissionWarning = cardPermissionWarning;
    this.fabAssistant = fabAssistant;
    this.progressInsights = progressInsights;
    this.rvRecentTransactions = rvRecentTransactions;
    this.toolbar = toolbar;
    this.tvAiInsights = tvAiInsights;
    this.tvEmptyState = tvEmptyState;
    this.tvLargestPayment = tvLargestPayment;
    this.tvTotalCollection = tvTotalCollection;
    this.tvTransactionCount = tvTransactionCount;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root carries no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, which keeps the result equal to the layout root. Attaching,
    // when requested, happens in the next step.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException, so
    // callers that attach must supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with id still set
    // to the view just searched for. With nineteen lookups in field order, only the first missing
    // one is reported. For example, if adView resolves but btnGenerateInsights does not, the
    // message names btnGenerateInsights and nothing after it is checked.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.btnGenerateInsights;
      Button btnGenerateInsights = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerateInsights == null) {
        break missingId;
      }

      id = R.id.btnGrantPermission;
      Button btnGrantPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnGrantPermission == null) {
        break missingId;
      }

      id = R.id.btnHistory;
      MaterialCardView btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      MaterialCardView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btnSupportedApps;
      MaterialCardView btnSupportedApps = ViewBindings.findChildViewById(rootView, id);
      if (btnSupportedApps == null) {
        break missingId;
      }

      id = R.id.btnTestSpeech;
      MaterialCardView btnTestSpeech = ViewBindings.findChildViewById(rootView, id);
      if (btnTestSpeech == null) {
        break missingId;
      }

      id = R.id.btnViewAll;
      TextView btnViewAll = ViewBindings.findChildViewById(rootView, id);
      if (btnViewAll == null) {
        break missingId;
      }

      id = R.id.cardPermissionWarning;
      MaterialCardView cardPermissionWarning = ViewBindings.findChildViewById(rootView, id);
      if (cardPermissionWarning == null) {
        break missingId;
      }

      id = R.id.fabAssistant;
      FloatingActionButton fabAssistant = ViewBindings.findChildViewById(rootView, id);
      if (fabAssistant == null) {
        break missingId;
      }

      id = R.id.progressInsights;
      ProgressBar progressInsights = ViewBindings.findChildViewById(rootView, id);
      if (progressInsights == null) {
        break missingId;
      }

      id = R.id.rvRecentTransactions;
      RecyclerView rvRecentTransactions = ViewBindings.findChildViewById(rootView, id);
      if (rvRecentTransactions == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAiInsights;
      TextView tvAiInsights = ViewBindings.findChildViewById(rootView, id);
      if (tvAiInsights == null) {
        break missingId;
      }

      id = R.id.tvEmptyState;
      TextView tvEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyState == null) {
        break missingId;
      }

      id = R.id.tvLargestPayment;
      TextView tvLargestPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvLargestPayment == null) {
        break missingId;
      }

      id = R.id.tvTotalCollection;
      TextView tvTotalCollection = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalCollection == null) {
        break missingId;
      }

      id = R.id.tvTransactionCount;
      TextView tvTransactionCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionCount == null) {
        break missingId;
      }

      // Runs only when every lookup returned a view. Casting the root to CoordinatorLayout throws
      // ClassCastException if the layout's top element is another type.
      return new ActivityMainBinding((CoordinatorLayout) rootView, adView, btnGenerateInsights,
          btnGrantPermission, btnHistory, btnSettings, btnSupportedApps, btnTestSpeech, btnViewAll,
          cardPermissionWarning, fabAssistant, progressInsights, rvRecentTransactions, toolbar,
          tvAiInsights, tvEmptyState, tvLargestPayment, tvTotalCollection, tvTransactionCount);
    }
    // Converts the failing integer id to its package:type/entry name, which makes the exception
    // text identify the layout entry directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
