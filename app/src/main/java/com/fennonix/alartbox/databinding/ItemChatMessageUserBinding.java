/*
 * Holds the views of the item_chat_message_user layout: a LinearLayout root and its tvMessageUser
 * TextView. Both inflate paths end in bind, which looks the TextView up by ID. If it is missing,
 * bind throws NullPointerException naming the resource; otherwise it casts the root and builds the
 * binding.
 */
package com.fennonix.alartbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennonix.alartbox.R;

public final class ItemChatMessageUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMessageUser;

  private ItemChatMessageUserBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMessageUser) {
    this.rootView = rootView;
    this.tvMessageUser = tvMessageUser;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMessageUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent; the result is detached, and the caller must add
    // its root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMessageUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so inflate returns the layout root rather than parent. The optional addView
    // then attaches it, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_message_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMessageUserBinding bind(@NonNull View rootView) {
    int id = R.id.tvMessageUser;
    TextView tvMessageUser = ViewBindings.findChildViewById(rootView, id);
    if (tvMessageUser == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Reached only after the lookup succeeded, so tvMessageUser is never null in a constructed
    // binding.
    return new ItemChatMessageUserBinding((LinearLayout) rootView, tvMessageUser);
  }
}
