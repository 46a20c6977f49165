/*
 * Binds the more-info layout, which has a RelativeLayout root. inflate builds the tree from
 * activity_moreinfo and passes it to bind. bind resolves twelve required children into final
 * public fields: the map view and its container, the explain section, the time and push texts, and
 * the description, explanation and progress bar for both the expected and the trigger intensity.
 * Lookups run in a fixed order, and the first id that finds no view ends binding with a
 * NullPointerException naming that id, so every returned holder has all fields set.
 */
package nl.dorvoza.regenmelding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.dorvoza.regenmelding.R;
import nl.dorvoza.regenmelding.views.GLView;

/**
 * Immutable holder; instances come only from bind, directly or through inflate.
 */
public final class ActivityMoreinfoBinding implements ViewBinding {
  /**
   * Returned by getRoot; every other field is a view found by id under it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView expectedIntensityDescription;

  @NonNull
  public final TextView expectedIntensityExplain;

  @NonNull
  public final ProgressBar expectedIntensityProgress;

  @NonNull
  public final LinearLayout explain;

  @NonNull
  public final GLView glview;

  @NonNull
  public final TextView lastpushText;

  @NonNull
  public final RelativeLayout mapContainer;

  @NonNull
  public final TextView nextpushText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView triggerIntensityDescription;

  @NonNull
  public final TextView triggerIntensityExplain;

  @NonNull
  public final ProgressBar triggerIntensityProgress;

  /**
   * Called only from bind once all twelve lookups have found a view.
   */
  private ActivityMoreinfoBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView expectedIntensityDescription, @NonNull TextView expectedIntensityExplain,
      @NonNull ProgressBar expectedIntensityProgress, @NonNull LinearLayout explain,
      @NonNull GLView glview, @NonNull TextView lastpushText, @NonNull RelativeLayout mapContainer,
      @NonNull TextView nextpushText, @NonNull TextView timeText,
      @NonNull TextView triggerIntensityDescription, @NonNull TextView triggerIntensityExplain,
      @NonNull ProgressBar triggerIntensityProgress) {
    this.rootView = rootView;
    this.expectedIntensityDescription = expectedIntensityDescription;
    this.expectedIntensityExplain = expectedIntensityExplain;
    this.expectedIntensityProgress = expectedIntensityProgress;
    this.explain = explain;
    this.glview = glview;
    this.lastpushText = lastpushText;
    this.mapContainer = mapContainer;
    this.nextpushText = nextpushText;
    this.timeText = timeText;
    this.triggerIntensityDescription = triggerIntensityDescription;
    this.triggerIntensityExplain = triggerIntensityExplain;
    this.triggerIntensityProgress = triggerIntensityProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is neither given container layout params nor attached.
   */
  @NonNull
  public static ActivityMoreinfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMoreinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching, when asked for, happens on the next
    // lines, so bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.activity_moreinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMoreinfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out skips every later lookup, and id names the first missing view. For example, id
    // is R.id.glview if the map view is absent after the four lookups before it succeeded.
    missingId: {
      id = R.id.expected_intensity_description;
      // A null result, meaning no view under rootView has this id, is checked before moving on,
      // because the lookup does not throw.
      TextView expectedIntensityDescription = ViewBindings.findChildViewById(rootView, id);
      if (expectedIntensityDescription == null) {
        break missingId;
      }

      id = R.id.expected_intensity_explain;
      TextView expectedIntensityExplain = ViewBindings.findChildViewById(rootView, id);
      if (expectedIntensityExplain == null) {
        break missingId;
      }

      id = R.id.expected_intensity_progress;
      ProgressBar expectedIntensityProgress = ViewBindings.findChildViewById(rootView, id);
      if (expectedIntensityProgress == null) {
        break missingId;
      }

      id = R.id.explain;
      LinearLayout explain = ViewBindings.findChildViewById(rootView, id);
      if (explain == null) {
        break missingId;
      }

      id = R.id.glview;
      GLView glview = ViewBindings.findChildViewById(rootView, id);
      if (glview == null) {
        break missingId;
      }

      id = R.id.lastpush_text;
      TextView lastpushText = ViewBindings.findChildViewById(rootView, id);
      if (lastpushText == null) {
        break missingId;
      }

      id = R.id.map_container;
      RelativeLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.nextpush_text;
      TextView nextpushText = ViewBindings.findChildViewById(rootView, id);
      if (nextpushText == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.trigger_intensity_description;
      TextView triggerIntensityDescription = ViewBindings.findChildViewById(rootView, id);
      if (triggerIntensityDescription == null) {
        break missingId;
      }

      id = R.id.trigger_intensity_explain;
      TextView triggerIntensityExplain = ViewBindings.findChildViewById(rootView, id);
      if (triggerIntensityExplain == null) {
        break missingId;
      }

      id = R.id.trigger_intensity_progress;
      ProgressBar triggerIntensityProgress = ViewBindings.findChildViewById(rootView, id);
      if (triggerIntensityProgress == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a RelativeLayout.
      return new ActivityMoreinfoBinding((RelativeLayout) rootView, expectedIntensityDescription,
          expectedIntensityExplain, expectedIntensityProgress, explain, glview, lastpushText,
          mapContainer, nextpushText, timeText, triggerIntensityDescription,
          triggerIntensityExplain, triggerIntensityProgress);
    }
    // Reached only through a break, so id is the id that was tried last, the missing one;
    // getResourceName turns it into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view as a NullPointerException whose message ends with that resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
