/*
 * Binds the widget_layout view: a radar view flipper, a refresh button, an upgrade label, a
 * background image, and the root itself under the widget field. inflate inflates the layout
 * detached, optionally adds it to the given parent, and hands it to bind. bind resolves the four
 * children in order and throws a NullPointerException naming the first missing id. widget is not
 * looked up; it is the root cast to RelativeLayout, so widget and getRoot return the same object.
 */
package nl.dorvoza.regenmelding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.dorvoza.regenmelding.R;

/**
 * A view binding for the `widget_layout` view.
 */
public final class WidgetLayoutBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ViewFlipper radarFlipper;

  public final ImageButton refreshButton;

  public final TextView upgradeLabel;

  /**
   * The same instance as rootView, not a separate child.
   */
  public final RelativeLayout widget;

  public final ImageView widgetBackground;

  private WidgetLayoutBinding(RelativeLayout rootView, ViewFlipper radarFlipper,
      ImageButton refreshButton, TextView upgradeLabel, RelativeLayout widget,
      ImageView widgetBackground) {
    this.rootView = rootView;
    this.radarFlipper = radarFlipper;
    this.refreshButton = refreshButton;
    this.upgradeLabel = upgradeLabel;
    this.widget = widget;
    this.widgetBackground = widgetBackground;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static WidgetLayoutBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached.
    return inflate(inflater, null, false);
  }

  public static WidgetLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflated detached; the addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WidgetLayoutBinding bind(View rootView) {
    int id;
    // Any null lookup breaks here with id naming that child; only a full run reaches the
    // constructor.
    missingId: {
      id = R.id.radar_flipper;
      ViewFlipper radarFlipper = ViewBindings.findChildViewById(rootView, id);
      if (radarFlipper == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      ImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.upgrade_label;
      TextView upgradeLabel = ViewBindings.findChildViewById(rootView, id);
      if (upgradeLabel == null) {
        break missingId;
      }

      // The root is used directly, with no lookup, so this step cannot trigger the missing-id
      // path; a root that is not a RelativeLayout throws ClassCastException here instead.
      RelativeLayout widget = (RelativeLayout) rootView;

      // Looked up after widget is set; if it is missing, id now names widget_background rather
      // than upgrade_label.
      id = R.id.widget_background;
      ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackground == null) {
        break missingId;
      }

      // rootView is cast again for the root field, giving the same object already held by widget.
      return new WidgetLayoutBinding((RelativeLayout) rootView, radarFlipper, refreshButton,
          upgradeLabel, widget, widgetBackground);
    }
    // e.g. a missing flipper leaves id at the radar_flipper id, and the message ends in
    // ":id/radar_flipper".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
