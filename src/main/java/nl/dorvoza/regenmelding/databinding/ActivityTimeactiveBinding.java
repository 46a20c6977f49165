/*
 * Binds the active-hours layout, whose root is a ScrollView. inflate builds the tree from
 * activity_timeactive and delegates to bind. bind finds, in this order, the always-active
 * checkbox, the from and until labels, the picker container and the two TimePickers, and stores
 * them in final public fields. The first id that finds no view aborts binding with a
 * NullPointerException naming it.
 */
package nl.dorvoza.regenmelding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.dorvoza.regenmelding.R;

/**
 * Instances exist only after all six lookups have succeeded, so no public field is ever null.
 */
public final class ActivityTimeactiveBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox checkboxAlwaysactive;

  @NonNull
  public final TextView labelFrom;

  @NonNull
  public final TextView labelUntil;

  @NonNull
  public final LinearLayout pickerContainer;

  @NonNull
  public final TimePicker timepickerFrom;

  @NonNull
  public final TimePicker timepickerUntil;

  private ActivityTimeactiveBinding(@NonNull ScrollView rootView,
      @NonNull CheckBox checkboxAlwaysactive, @NonNull TextView labelFrom,
      @NonNull TextView labelUntil, @NonNull LinearLayout pickerContainer,
      @NonNull TimePicker timepickerFrom, @NonNull TimePicker timepickerUntil) {
    this.rootView = rootView;
    this.checkboxAlwaysactive = checkboxAlwaysactive;
    this.labelFrom = labelFrom;
    this.labelUntil = labelUntil;
    this.pickerContainer = pickerContainer;
    this.timepickerFrom = timepickerFrom;
    this.timepickerUntil = timepickerUntil;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root stays detached and has no container layout params.
   */
  @NonNull
  public static ActivityTimeactiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimeactiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attachment is done explicitly on the next line when
    // requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_timeactive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimeactiveBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out with id still set. For example, id is R.id.timepicker_from when
    // that picker is absent, so the until picker is never looked up.
    missingId: {
      id = R.id.checkbox_alwaysactive;
      CheckBox checkboxAlwaysactive = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAlwaysactive == null) {
        break missingId;
      }

      id = R.id.label_from;
      TextView labelFrom = ViewBindings.findChildViewById(rootView, id);
      if (labelFrom == null) {
        break missingId;
      }

      id = R.id.label_until;
      TextView labelUntil = ViewBindings.findChildViewById(rootView, id);
      if (labelUntil == null) {
        break missingId;
      }

      id = R.id.picker_container;
      LinearLayout pickerContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickerContainer == null) {
        break missingId;
      }

      id = R.id.timepicker_from;
      TimePicker timepickerFrom = ViewBindings.findChildViewById(rootView, id);
      if (timepickerFrom == null) {
        break missingId;
      }

      id = R.id.timepicker_until;
      TimePicker timepickerUntil = ViewBindings.findChildViewById(rootView, id);
      if (timepickerUntil == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ScrollView.
      return new ActivityTimeactiveBinding((ScrollView) rootView, checkboxAlwaysactive, labelFrom,
          labelUntil, pickerContainer, timepickerFrom, timepickerUntil);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the resource of the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
