/*
 * Inflates or wraps the choose-location layout and looks up its location name field and top bar,
 * failing fast with the missing view's resource name when either cannot be found. Both inflate
 * paths end in bind(), so a returned binding holds non-null views.
 */
package nl.dorvoza.regenmelding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.dorvoza.regenmelding.R;

public final class ActivityChooselocationBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final EditText locationName;

  public final RelativeLayout topBar;

  private ActivityChooselocationBinding(RelativeLayout rootView,
      EditText locationName, RelativeLayout topBar) {
    this.rootView = rootView;
    this.locationName = locationName;
    this.topBar = topBar;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityChooselocationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityChooselocationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout parameters; the view
    // is added by hand below, which throws if attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.activity_chooselocation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityChooselocationBinding bind(View rootView) {
    // id holds the first required view that could not be found
    int id;
    missingId: {
      id = R.id.location_name;
      EditText locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.top_bar;
      RelativeLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type makes it throw
      // ClassCastException.
      return new ActivityChooselocationBinding((RelativeLayout) rootView, locationName, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
