/*
 * Binds the legend preference layout. inflate builds it from legend_preference, and bind locates
 * the single legend Spinner by id and keeps it with the RelativeLayout root in final fields. If
 * the spinner is missing, bind throws a NullPointerException whose message gives its resource
 * name.
 */
package nl.dorvoza.regenmelding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.dorvoza.regenmelding.R;

/**
 * Only bind creates instances, and only once the spinner has been found.
 */
public final class LegendPreferenceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Spinner legendSpinner;

  private LegendPreferenceBinding(@NonNull RelativeLayout rootView, @NonNull Spinner legendSpinner) {
    this.rootView = rootView;
    this.legendSpinner = legendSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegendPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LegendPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; when attachToParent is true, the root is added
    // afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.legend_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegendPreferenceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The single lookup means that on a break, id is always R.id.legend_spinner.
    missingId: {
      id = R.id.legend_spinner;
      Spinner legendSpinner = ViewBindings.findChildViewById(rootView, id);
      if (legendSpinner == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new LegendPreferenceBinding((RelativeLayout) rootView, legendSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
