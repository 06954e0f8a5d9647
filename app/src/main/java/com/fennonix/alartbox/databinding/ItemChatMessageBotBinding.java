/*
 * Wraps the item_chat_message_bot layout, a LinearLayout root with one TextView, as a typed
 * binding. Both inflate overloads delegate to bind, which fetches the TextView by ID and checks it
 * before the root is cast and stored.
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

public final class ItemChatMessageBotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMessageBot;

  private ItemChatMessageBotBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvMessageBot) {
    this.rootView = rootView;
    this.tvMessageBot = tvMessageBot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMessageBotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMessageBotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; attaching happens through addView so that bind
    // always gets the inflated root. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_chat_message_bot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMessageBotBinding bind(@NonNull View rootView) {
    int id = R.id.tvMessageBot;
    // With only one required view there is no labelled block: a failed lookup throws right here,
    // naming the tvMessageBot resource.
    TextView tvMessageBot = ViewBindings.findChildViewById(rootView, id);
    if (tvMessageBot == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The cast throws ClassCastException if the given root is not a LinearLayout.
    return new ItemChatMessageBotBinding((LinearLayout) rootView, tvMessageBot);
  }
}
