/*
 * Binds one item_transaction card: a plain View used for the icon background plus four TextViews,
 * all inside a MaterialCardView root. Both inflate overloads route through bind, which resolves
 * the five children by ID in a fixed sequence. It builds the instance only when every child
 * exists. The first absent child is reported by resource name in a NullPointerException, and a
 * root that is not a MaterialCardView fails the cast.
 */
package com.fennonix.alartbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennonix.alartbox.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemTransactionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Declared as a plain View, so only View methods such as background or visibility setters are
   * available without a cast, unlike the four TextView fields.
   */
  @NonNull
  public final View appIconBackground;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvAppAndDate;

  @NonNull
  public final TextView tvAppLetter;

  @NonNull
  public final TextView tvSender;

  private ItemTransactionBinding(@NonNull MaterialCardView rootView,
      @NonNull View appIconBackground, @NonNull TextView tvAmount, @NonNull TextView tvAppAndDate,
      @NonNull TextView tvAppLetter, @NonNull TextView tvSender) {
    this.rootView = rootView;
    this.appIconBackground = appIconBackground;
    this.tvAmount = tvAmount;
    this.tvAppAndDate = tvAppAndDate;
    this.tvAppLetter = tvAppLetter;
    this.tvSender = tvSender;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the conditional addView does, so bind receives the card root. A
    // null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.item_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransactionBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block keeps one failure path for five lookups: each null breaks out with id
    // still set. For example, if tvAppAndDate and tvSender are both missing, checking stops at
    // tvAppAndDate, and that is the name reported.
    missingId: {
      id = R.id.appIconBackground;
      View appIconBackground = ViewBindings.findChildViewById(rootView, id);
      if (appIconBackground == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvAppAndDate;
      TextView tvAppAndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvAppAndDate == null) {
        break missingId;
      }

      id = R.id.tvAppLetter;
      TextView tvAppLetter = ViewBindings.findChildViewById(rootView, id);
      if (tvAppLetter == null) {
        break missingId;
      }

      id = R.id.tvSender;
      TextView tvSender = ViewBindings.findChildViewById(rootView, id);
      if (tvSender == null) {
        break missingId;
      }

      // Only reached when all five lookups succeeded, so every public field of the binding is
      // non-null.
      return new ItemTransactionBinding((MaterialCardView) rootView, appIconBackground, tvAmount,
          tvAppAndDate, tvAppLetter, tvSender);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
