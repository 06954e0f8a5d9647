/*
 * Binds the dialog_add_app layout, a LinearLayout holding two TextInputEditText fields, into one
 * object. The inflate overloads inflate the layout and pass its root to bind, which finds both
 * fields by ID before building the instance. If either is absent, it throws NullPointerException
 * with that view's resource name.
 */
package com.fennonix.alartbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennonix.alartbox.R;
import com.google.android.material.textfield.TextInputEditText;

public final class DialogAddAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etDialogAppName;

  @NonNull
  public final TextInputEditText etDialogPackageName;

  private DialogAddAppBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etDialogAppName, @NonNull TextInputEditText etDialogPackageName) {
    this.rootView = rootView;
    this.etDialogAppName = etDialogAppName;
    this.etDialogPackageName = etDialogPackageName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below means the returned root is the dialog layout
    // itself even when attaching. With attachToParent true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_add_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddAppBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so breaking out leaves it on the field that was not
    // found. The app name field is checked first, so if both fields are missing only it is named.
    missingId: {
      id = R.id.etDialogAppName;
      TextInputEditText etDialogAppName = ViewBindings.findChildViewById(rootView, id);
      if (etDialogAppName == null) {
        break missingId;
      }

      id = R.id.etDialogPackageName;
      TextInputEditText etDialogPackageName = ViewBindings.findChildViewById(rootView, id);
      if (etDialogPackageName == null) {
        break missingId;
      }

      return new DialogAddAppBinding((LinearLayout) rootView, etDialogAppName,
          etDialogPackageName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
