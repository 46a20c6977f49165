/*
 * Wraps the widget_image_layout view, exposing an image view for radar data and a time label.
 * inflate inflates the layout detached, adds it to the parent only on request, then calls bind.
 * bind finds the image view, then the label, and throws a NullPointerException naming the first
 * absent id, so both fields are non-null in any binding it returns. The root is cast to
 * RelativeLayout and returned as is by getRoot.
 */
package nl.dorvoza.regenmelding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.dorvoza.regenmelding.R;

/**
 * A view binding for the `widget_image_layout` view.
 */
public final class WidgetImageLayoutBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView radarData;

  public final TextView timeLabel;

  private WidgetImageLayoutBinding(RelativeLayout rootView, ImageView radarData,
      TextView timeLabel) {
    this.rootView = rootView;
    this.radarData = radarData;
    this.timeLabel = timeLabel;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static WidgetImageLayoutBinding inflate(LayoutInflater inflater) {
    // No parent and no attachment.
    return inflate(inflater, null, false);
  }

  public static WidgetImageLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching; when attachToParent is true the manual addView requires parent
    // to be non-null.
    View root = inflater.inflate(R.layout.widget_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WidgetImageLayoutBinding bind(View rootView) {
    int id;
    // Each lookup that returns null jumps past the constructor call to the error code below,
    // carrying its id.
    missingId: {
      id = R.id.radar_data;
      ImageView radarData = ViewBindings.findChildViewById(rootView, id);
      if (radarData == null) {
        break missingId;
      }

      id = R.id.time_label;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      // The cast to RelativeLayout fails if the inflated root has another type.
      return new WidgetImageLayoutBinding((RelativeLayout) rootView, radarData, timeLabel);
    }
    // getResourceName turns the numeric id into a readable name, e.g. a missing label reports one
    // ending in ":id/time_label".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
