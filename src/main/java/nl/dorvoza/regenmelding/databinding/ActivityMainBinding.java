/*
 * Wraps the main screen layout. inflate builds the view tree from activity_main and hands its root
 * to bind, which looks up every required child by id: the map view, the graphs, the slide panels,
 * the buttons, the labels, the progress bars, the error views and the ad. Once all are found, bind
 * builds an immutable holder whose public fields give typed access to them. Binding stops at the
 * first id that finds no view and throws a NullPointerException naming it, so a holder exists only
 * when every field refers to a real view. The contentFrame field and the root are the same object.
 */
package nl.dorvoza.regenmelding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import nl.dorvoza.regenmelding.R;
import nl.dorvoza.regenmelding.components.ForecastGraphView;
import nl.dorvoza.regenmelding.components.PrecipitationGraphView;
import nl.dorvoza.regenmelding.views.GLView;
import nl.dorvoza.regenmelding.views.SlideView;

/**
 * Holds one reference per required view. Every field is final and set once in the private
 * constructor, so instances can only come from bind, either directly or through inflate.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind passes this same object in as contentFrame.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView ad;

  /**
   * Not found by an id lookup: bind casts the root itself to this type, so this is the same object
   * as rootView.
   */
  @NonNull
  public final ConstraintLayout contentFrame;

  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final LinearLayout errorView;

  @NonNull
  public final ForecastGraphView forecastGraph;

  @NonNull
  public final SlideView forecastSlide;

  @NonNull
  public final GLView glmainview;

  @NonNull
  public final SlideView graphSlide;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final ImageButton pauseButton;

  @NonNull
  public final PrecipitationGraphView precipitationGraph;

  @NonNull
  public final SlideView preferencesSlide;

  @NonNull
  public final ProgressBar syncing;

  @NonNull
  public final TextView temperatureLabel;

  @NonNull
  public final RelativeLayout timeAndButtons;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final Button tryAgainButton;

  /**
   * Called only from bind after every lookup has found a view, so each argument is non-null.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull AdView ad,
      @NonNull ConstraintLayout contentFrame, @NonNull ProgressBar downloadProgress,
      @NonNull TextView errorMessage, @NonNull LinearLayout errorView,
      @NonNull ForecastGraphView forecastGraph, @NonNull SlideView forecastSlide,
      @NonNull GLView glmainview, @NonNull SlideView graphSlide, @NonNull ImageButton menuButton,
      @NonNull ImageButton pauseButton, @NonNull PrecipitationGraphView precipitationGraph,
      @NonNull SlideView preferencesSlide, @NonNull ProgressBar syncing,
      @NonNull TextView temperatureLabel, @NonNull RelativeLayout timeAndButtons,
      @NonNull TextView timeLabel, @NonNull Button tryAgainButton) {
    this.rootView = rootView;
    this.ad = ad;
    this.contentFrame = contentFrame;
    this.downloadProgress = downloadProgress;
    this.errorMessage = errorMessage;
    this.errorView = errorView;
    this.forecastGraph = forecastGraph;
    this.forecastSlide = forecastSlide;
    this.glmainview = glmainview;
    this.graphSlide = graphSlide;
    this.menuButton = menuButton;
    this.pauseButton = pauseButton;
    this.precipitationGraph = precipitationGraph;
    this.preferencesSlide = preferencesSlide;
    this.syncing = syncing;
    this.temperatureLabel = temperatureLabel;
    this.timeAndButtons = timeAndButtons;
    this.timeLabel = timeLabel;
    this.tryAgainButton = tryAgainButton;
  }

  /**
   * Returns the view the binding was made from, for example for an activity to pass to
   * setContentView.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the root gets no layout params from a container and is not attached
   * anywhere, so the caller must place it, for example with setContentView.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from the parent
    // without attaching it; attaching is done below, so bind receives the root itself either way.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it; the root is
    // appended as its last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break leaves this block as soon as a lookup returns null, and id still holds that view's
    // id. For example, if error_view is absent, id is R.id.error_view and the eleven lookups after
    // it are never run.
    missingId: {
      id = R.id.ad;
      // findChildViewById returns null rather than throwing when no view under rootView has the
      // id, so each result is checked before the next lookup.
      AdView ad = ViewBindings.findChildViewById(rootView, id);
      if (ad == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a ConstraintLayout, an error
      // separate from the missing-view exception.
      ConstraintLayout contentFrame = (ConstraintLayout) rootView;

      id = R.id.download_progress;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.error_view;
      LinearLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.forecast_graph;
      ForecastGraphView forecastGraph = ViewBindings.findChildViewById(rootView, id);
      if (forecastGraph == null) {
        break missingId;
      }

      id = R.id.forecast_slide;
      SlideView forecastSlide = ViewBindings.findChildViewById(rootView, id);
      if (forecastSlide == null) {
        break missingId;
      }

      id = R.id.glmainview;
      GLView glmainview = ViewBindings.findChildViewById(rootView, id);
      if (glmainview == null) {
        break missingId;
      }

      id = R.id.graph_slide;
      SlideView graphSlide = ViewBindings.findChildViewById(rootView, id);
      if (graphSlide == null) {
        break missingId;
      }

      id = R.id.menu_button;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.pause_button;
      ImageButton pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.precipitation_graph;
      PrecipitationGraphView precipitationGraph = ViewBindings.findChildViewById(rootView, id);
      if (precipitationGraph == null) {
        break missingId;
      }

      id = R.id.preferences_slide;
      SlideView preferencesSlide = ViewBindings.findChildViewById(rootView, id);
      if (preferencesSlide == null) {
        break missingId;
      }

      id = R.id.syncing;
      ProgressBar syncing = ViewBindings.findChildViewById(rootView, id);
      if (syncing == null) {
        break missingId;
      }

      id = R.id.temperature_label;
      TextView temperatureLabel = ViewBindings.findChildViewById(rootView, id);
      if (temperatureLabel == null) {
        break missingId;
      }

      id = R.id.time_and_buttons;
      RelativeLayout timeAndButtons = ViewBindings.findChildViewById(rootView, id);
      if (timeAndButtons == null) {
        break missingId;
      }

      id = R.id.time_label;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.try_again_button;
      Button tryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups have succeeded; the root is cast again for the
      // rootView field.
      return new ActivityMainBinding((ConstraintLayout) rootView, ad, contentFrame,
          downloadProgress, errorMessage, errorView, forecastGraph, forecastSlide, glmainview,
          graphSlide, menuButton, pauseButton, precipitationGraph, preferencesSlide, syncing,
          temperatureLabel, timeAndButtons, timeLabel, tryAgainButton);
    }
    // Turns the numeric id into its resource name, for example
    // "nl.dorvoza.regenmelding:id/ad", so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller sees a NullPointerException whose message ends with the missing view's resource
    // name, for example "Missing required view with ID: nl.dorvoza.regenmelding:id/ad".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
