/*
 * Exposes the fourteen controls of the activity_settings layout as typed fields. These are three
 * buttons, a template text field, three sliders, a language spinner, a switch, a toolbar and four
 * labels. inflate turns the layout into a view tree and hands its root to bind. bind resolves each
 * control by id and builds the instance only when none is absent. A missing control stops binding
 * with a NullPointerException that names the first id not found, in field order. The fields never
 * change after construction, and getRoot returns the CoordinatorLayout root.
 */
package com.fennonix.alartbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fennonix.alartbox.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnBatterySettings;

  @NonNull
  public final Button btnSaveTemplate;

  @NonNull
  public final Button btnTestTts;

  /**
   * A TextInputEditText, which extends EditText, so EditText calls such as getText work on it.
   */
  @NonNull
  public final TextInputEditText etTemplate;

  /**
   * Material Slider values are floats, so reading this slider and the speed and volume sliders
   * through getValue yields a float.
   */
  @NonNull
  public final Slider sliderPitch;

  @NonNull
  public final Slider sliderSpeed;

  @NonNull
  public final Slider sliderVolume;

  /**
   * A plain Spinner, whose selection depends on the adapter that callers attach to it.
   */
  @NonNull
  public final Spinner spinnerLanguage;

  /**
   * MaterialSwitch is checkable, so its on/off state is read with isChecked.
   */
  @NonNull
  public final MaterialSwitch switchAnnounce;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvPitchLabel;

  @NonNull
  public final TextView tvSpeedLabel;

  @NonNull
  public final TextView tvSystemTtsSettings;

  @NonNull
  public final TextView tvVolumeLabel;

  /**
   * Private, so callers obtain instances through bind, where every control has already been
   * checked for null.
   */
  private ActivitySettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull Button btnBatterySettings, @NonNull Button btnSaveTemplate,
      @NonNull Button btnTestTts, @NonNull TextInputEditText etTemplate,
      @NonNull Slider sliderPitch, @NonNull Slider sliderSpeed, @NonNull Slider sliderVolume,
      @NonNull Spinner spinnerLanguage, @NonNull MaterialSwitch switchAnnounce,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvPitchLabel,
      @NonNull TextView tvSpeedLabel, @NonNull TextView tvSystemTtsSettings,
      @NonNull TextView tvVolumeLabel) {
    this.rootView = rootView;
    this.btnBatterySettings = btnBatterySettings;
    this.btnSaveTemplate = btnSaveTemplate;
    this.btnTestTts = btnTestTts;
    this.etTemplate = etTemplate;
    this.sliderPitch = sliderPitch;
    this.sliderSpeed = sliderSpeed;
    this.sliderVolume = sliderVolume;
    this.spinnerLanguage = spinnerLanguage;
    this.switchAnnounce = switchAnnounce;
    this.toolbar = toolbar;
    this.tvPitchLabel = tvPitchLabel;
    this.tvSpeedLabel = tvSpeedLabel;
    this.tvSystemTtsSettings = tvSystemTtsSettings;
    this.tvVolumeLabel = tvVolumeLabel;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation does not attach, so the returned value is the layout root. If attachToParent is
    // true, parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every lookup first assigns id, so on a break id names the control that was not found. For
    // example, if the three buttons and etTemplate resolve but sliderPitch does not, id equals
    // R.id.sliderPitch and the remaining nine controls are not searched.
    missingId: {
      id = R.id.btnBatterySettings;
      Button btnBatterySettings = ViewBindings.findChildViewById(rootView, id);
      if (btnBatterySettings == null) {
        break missingId;
      }

      id = R.id.btnSaveTemplate;
      Button btnSaveTemplate = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveTemplate == null) {
        break missingId;
      }

      id = R.id.btnTestTts;
      Button btnTestTts = ViewBindings.findChildViewById(rootView, id);
      if (btnTestTts == null) {
        break missingId;
      }

      id = R.id.etTemplate;
      TextInputEditText etTemplate = ViewBindings.findChildViewById(rootView, id);
      if (etTemplate == null) {
        break missingId;
      }

      id = R.id.sliderPitch;
      Slider sliderPitch = ViewBindings.findChildViewById(rootView, id);
      if (sliderPitch == null) {
        break missingId;
      }

      id = R.id.sliderSpeed;
      Slider sliderSpeed = ViewBindings.findChildViewById(rootView, id);
      if (sliderSpeed == null) {
        break missingId;
      }

      id = R.id.sliderVolume;
      Slider sliderVolume = ViewBindings.findChildViewById(rootView, id);
      if (sliderVolume == null) {
        break missingId;
      }

      id = R.id.spinnerLanguage;
      Spinner spinnerLanguage = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLanguage == null) {
        break missingId;
      }

      id = R.id.switchAnnounce;
      MaterialSwitch switchAnnounce = ViewBindings.findChildViewById(rootView, id);
      if (switchAnnounce == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvPitchLabel;
      TextView tvPitchLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPitchLabel == null) {
        break missingId;
      }

      id = R.id.tvSpeedLabel;
      TextView tvSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeedLabel == null) {
        break missingId;
      }

      id = R.id.tvSystemTtsSettings;
      TextView tvSystemTtsSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemTtsSettings == null) {
        break missingId;
      }

      id = R.id.tvVolumeLabel;
      TextView tvVolumeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvVolumeLabel == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed. The root cast throws ClassCastException
      // if the layout's top element is not a CoordinatorLayout.
      return new ActivitySettingsBinding((CoordinatorLayout) rootView, btnBatterySettings,
          btnSaveTemplate, btnTestTts, etTemplate, sliderPitch, sliderSpeed, sliderVolume,
          spinnerLanguage, switchAnnounce, toolbar, tvPitchLabel, tvSpeedLabel, tvSystemTtsSettings,
          tvVolumeLabel);
    }
    // Resolves the failing id to its package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
