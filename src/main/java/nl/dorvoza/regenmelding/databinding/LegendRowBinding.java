/*
 * Binds one legend row layout. inflate builds it from legend_row, and bind finds its single
 * ImageView by id and keeps it with the RelativeLayout root in final fields. If the image view is
 * absent, bind throws a NullPointerException naming its resource.
 */
package nl.dorvoza.regenmelding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.dorvoza.regenmelding.R;

/**
 * Instances come only from bind, after the image view lookup has succeeded.
 */
public final class LegendRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView legendRowImage;

  private LegendRowBinding(@NonNull RelativeLayout rootView, @NonNull ImageView legendRowImage) {
    this.rootView = rootView;
    this.legendRowImage = legendRowImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegendRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LegendRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; when attachToParent is true, the root is added on the
    // next line, so parent must then be non-null.
    View root = inflater.inflate(R.layout.legend_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegendRowBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With one lookup, id on a break is always R.id.legend_row_image.
    missingId: {
      id = R.id.legend_row_image;
      ImageView legendRowImage = ViewBindings.findChildViewById(rootView, id);
      if (legendRowImage == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new LegendRowBinding((RelativeLayout) rootView, legendRowImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
