/*
 * Holds direct references to the views of the activity_assistant layout so callers need no
 * repeated id lookups. Both inflate overloads build the view tree from that layout and pass its
 * root to bind. bind finds each required child by id and only then calls the private constructor.
 * A failed lookup ends in a NullPointerException that names the first absent id. Since every view
 * field is final and set once, a returned instance always holds all ten views non-null, and
 * getRoot gives the CoordinatorLayout at the top.
 */
package com.fennonix.alartbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennonix.alartbox.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;

public final class ActivityAssistantBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnSend;

  @NonNull
  public final ImageButton btnVoiceInput;

  @NonNull
  public final Chip chipCheckJohn;

  @NonNull
  public final Chip chipLastPayments;

  @NonNull
  public final Chip chipTodaySummary;

  @NonNull
  public final Chip chipWeeklyTotal;

  @NonNull
  public final EditText etMessage;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView rvChat;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so bind is the only way to get an instance, and each argument has already passed its
   * null check there.
   */
  private ActivityAssistantBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnSend, @NonNull ImageButton btnVoiceInput,
      @NonNull Chip chipCheckJohn, @NonNull Chip chipLastPayments,
      @NonNull Chip chipTodaySummary, @NonNull Chip chipWeeklyTotal, @NonNull EditText etMessage,
      @NonNull ProgressBar progressLoading, @NonNull RecyclerView rvChat,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.btnVoiceInput = btnVoiceInput;
    this.chipCheckJohn = chipCheckJohn;
    this.chipLastPayments = chipLastPayments;
    this.chipTodaySummary = chipTodaySummary;
    this.chipWeeklyTotal = chipWeeklyTotal;
    this.etMessage = etMessage;
    this.progressLoading = progressLoading;
    this.rvChat = rvChat;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAssistantBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAssistantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is fixed at false here so that inflate returns the layout's own root and not
    // the parent. The parent is still used to build that root's layout params.
    View root = inflater.inflate(R.layout.activity_assistant, parent, false);
    // Attaching by hand keeps the return value pointing at the layout root. parent must be
    // non-null when attachToParent is true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAssistantBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores id before its lookup, so a null result breaks out with id holding that
    // view's id. Lookups run in field order: if btnSend is found but btnVoiceInput is not, the
    // error names btnVoiceInput and later views are never searched.
    missingId: {
      id = R.id.btnSend;
      ImageButton btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.btnVoiceInput;
      ImageButton btnVoiceInput = ViewBindings.findChildViewById(rootView, id);
      if (btnVoiceInput == null) {
        break missingId;
      }

      id = R.id.chipCheckJohn;
      Chip chipCheckJohn = ViewBindings.findChildViewById(rootView, id);
      if (chipCheckJohn == null) {
        break missingId;
      }

      id = R.id.chipLastPayments;
      Chip chipLastPayments = ViewBindings.findChildViewById(rootView, id);
      if (chipLastPayments == null) {
        break missingId;
      }

      id = R.id.chipTodaySummary;
      Chip chipTodaySummary = ViewBindings.findChildViewById(rootView, id);
      if (chipTodaySummary == null) {
        break missingId;
      }

      id = R.id.chipWeeklyTotal;
      Chip chipWeeklyTotal = ViewBindings.findChildViewById(rootView, id);
      if (chipWeeklyTotal == null) {
        break missingId;
      }

      id = R.id.etMessage;
      EditText etMessage = ViewBindings.findChildViewById(rootView, id);
      if (etMessage == null) {
        break missingId;
      }

      id = R.id.progressLoading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.rvChat;
      RecyclerView rvChat = ViewBindings.findChildViewById(rootView, id);
      if (rvChat == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast throws ClassCastException if the
      // layout root is not a CoordinatorLayout.
      return new ActivityAssistantBinding((CoordinatorLayout) rootView, btnSend, btnVoiceInput,
          chipCheckJohn, chipLastPayments, chipTodaySummary, chipWeeklyTotal, etMessage,
          progressLoading, rvChat, toolbar);
    }
    // Turns the integer id into its package:type/entry resource name so the message points at the
    // layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
