/*
 * Binds the graph-preference screen: an explanation text, three radio buttons and a radio group, a
 * map container, a location-permission button and an open-at-start checkbox, all under a
 * ConstraintLayout root. inflate() creates the view tree and always ends in bind(), which looks
 * the eight views up in a fixed order and builds the binding only when every one is present. The
 * first missing view stops the search and its resource name goes into a NullPointerException, so a
 * broken layout reports one id at a time.
 */
package nl.dorvoza.regenmelding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.dorvoza.regenmelding.R;

public final class ActivityGraphpreferenceBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final TextView explainGraph;

  public final RadioButton graphFixed;

  public final RadioButton graphGps;

  public final RadioButton graphOff;

  public final RadioGroup graphRadiobuttons;

  public final RelativeLayout mapContainer;

  public final Button needLocationPermission;

  public final CheckBox openAtStart;

  private ActivityGraphpreferenceBinding(ConstraintLayout rootView,
      TextView explainGraph, RadioButton graphFixed,
      RadioButton graphGps, RadioButton graphOff,
      RadioGroup graphRadiobuttons, RelativeLayout mapContainer,
      Button needLocationPermission, CheckBox openAtStart) {
    this.rootView = rootView;
    this.explainGraph = explainGraph;
    this.graphFixed = graphFixed;
    this.graphGps = graphGps;
    this.graphOff = graphOff;
    this.graphRadiobuttons = graphRadiobuttons;
    this.mapContainer = mapContainer;
    this.needLocationPermission = needLocationPermission;
    this.openAtStart = openAtStart;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityGraphpreferenceBinding inflate(LayoutInflater inflater) {
    // Overload with no parent; the returned root is detached, and placing it in a hierarchy is
    // left to the caller.
    return inflate(inflater, null, false);
  }

  public static ActivityGraphpreferenceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only lends layout params here; attaching is done separately, so
    // bind() gets the same root whether or not it was added.
    View root = inflater.inflate(R.layout.activity_graphpreference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityGraphpreferenceBinding bind(View rootView) {
    // id holds the first required view that could not be found
    int id;
    // Lookups run in the order the fields are declared, and id is updated before each one so a
    // break reports the view that failed: a layout lacking graph_gps passes explain_graph and
    // graph_fixed, breaks with id set to R.id.graph_gps, and the message names that id.
    missingId: {
      id = R.id.explain_graph;
      TextView explainGraph = ViewBindings.findChildViewById(rootView, id);
      if (explainGraph == null) {
        break missingId;
      }

      id = R.id.graph_fixed;
      RadioButton graphFixed = ViewBindings.findChildViewById(rootView, id);
      if (graphFixed == null) {
        break missingId;
      }

      id = R.id.graph_gps;
      RadioButton graphGps = ViewBindings.findChildViewById(rootView, id);
      if (graphGps == null) {
        break missingId;
      }

      id = R.id.graph_off;
      RadioButton graphOff = ViewBindings.findChildViewById(rootView, id);
      if (graphOff == null) {
        break missingId;
      }

      id = R.id.graph_radiobuttons;
      RadioGroup graphRadiobuttons = ViewBindings.findChildViewById(rootView, id);
      if (graphRadiobuttons == null) {
        break missingId;
      }

      id = R.id.map_container;
      RelativeLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.need_location_permission;
      Button needLocationPermission = ViewBindings.findChildViewById(rootView, id);
      if (needLocationPermission == null) {
        break missingId;
      }

      id = R.id.open_at_start;
      CheckBox openAtStart = ViewBindings.findChildViewById(rootView, id);
      if (openAtStart == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the root cast requires a ConstraintLayout
      // at the top of the layout.
      return new ActivityGraphpreferenceBinding((ConstraintLayout) rootView, explainGraph,
          graphFixed, graphGps, graphOff, graphRadiobuttons, mapContainer, needLocationPermission,
          openAtStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
