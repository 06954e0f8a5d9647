/*
 * Collects the views of one item_supported_app row: a delete ImageButton, a MaterialSwitch and two
 * TextViews inside a MaterialCardView. inflate produces the row and passes it to bind, which looks
 * up the four children in a fixed order. The private constructor is called only once all of them
 * are found. Any missing child stops the chain and becomes a NullPointerException carrying that
 * child's resource name.
 */
package com.fennonix.alartbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennonix.alartbox.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class ItemSupportedAppBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnDeleteApp;

  @NonNull
  public final MaterialSwitch switchEnabled;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvPackageName;

  private ItemSupportedAppBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageButton btnDeleteApp, @NonNull MaterialSwitch switchEnabled,
      @NonNull TextView tvAppName, @NonNull TextView tvPackageName) {
    this.rootView = rootView;
    this.btnDeleteApp = btnDeleteApp;
    this.switchEnabled = switchEnabled;
    this.tvAppName = tvAppName;
    this.tvPackageName = tvPackageName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    // Returns the MaterialCardView root that inflate produced or that bind was given.
    return rootView;
  }

  @NonNull
  public static ItemSupportedAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSupportedAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When parent is supplied, it lets the inflater compute the root's layout params, but
    // attaching is left to the addView call below. With attachToParent true and parent null, that
    // call throws.
    View root = inflater.inflate(R.layout.item_supported_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSupportedAppBinding bind(@NonNull View rootView) {
    int id;
    // Each check breaks out with id naming the view just searched for. The order is btnDeleteApp,
    // switchEnabled, tvAppName, tvPackageName, so with both TextViews absent the message names
    // tvAppName.
    missingId: {
      id = R.id.btnDeleteApp;
      ImageButton btnDeleteApp = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteApp == null) {
        break missingId;
      }

      id = R.id.switchEnabled;
      MaterialSwitch switchEnabled = ViewBindings.findChildViewById(rootView, id);
      if (switchEnabled == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvPackageName;
      TextView tvPackageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageName == null) {
        break missingId;
      }

      return new ItemSupportedAppBinding((MaterialCardView) rootView, btnDeleteApp, switchEnabled,
          tvAppName, tvPackageName);
    }
    // Resolves the numeric ID to its resource name for the message. The error surfaces as a
    // NullPointerException, not as a lookup-specific exception type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
