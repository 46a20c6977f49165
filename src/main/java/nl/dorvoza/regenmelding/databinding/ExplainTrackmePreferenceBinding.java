/*
 * Binds the track-me explanation preference layout. inflate creates it from
 * explain_trackme_preference, using parent only for layout params, and bind looks up the single
 * battery ImageView by id and stores it alongside the RelativeLayout root. If that view is absent,
 * bind throws a NullPointerException carrying its resource name.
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

public final class ExplainTrackmePreferenceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView explainTrackmeBattery;

  private ExplainTrackmePreferenceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView explainTrackmeBattery) {
    this.rootView = rootView;
    this.explainTrackmeBattery = explainTrackmeBattery;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExplainTrackmePreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because attaching calls parent.addView.
   */
  @NonNull
  public static ExplainTrackmePreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.explain_trackme_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExplainTrackmePreferenceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With only one lookup, id on a break is always R.id.explain_trackme_battery.
    missingId: {
      id = R.id.explain_trackme_battery;
      ImageView explainTrackmeBattery = ViewBindings.findChildViewById(rootView, id);
      if (explainTrackmeBattery == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is of another type; otherwise both fields
      // are non-null.
      return new ExplainTrackmePreferenceBinding((RelativeLayout) rootView, explainTrackmeBattery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
