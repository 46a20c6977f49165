/*
 * Wraps the widget_loading_layout view, whose only required child is a progress bar. inflate
 * inflates the layout detached, adds it to a parent when asked, and passes it to bind. bind looks
 * up the progress bar and either returns a binding with it and the root cast to RelativeLayout, or
 * throws a NullPointerException naming the missing id.
 */
package nl.dorvoza.regenmelding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.dorvoza.regenmelding.R;

/**
 * A view binding for the `widget_loading_layout` view.
 */
public final class WidgetLoadingLayoutBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ProgressBar loadingProgress;

  private WidgetLoadingLayoutBinding(RelativeLayout rootView, ProgressBar loadingProgress) {
    this.rootView = rootView;
    this.loadingProgress = loadingProgress;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static WidgetLoadingLayoutBinding inflate(LayoutInflater inflater) {
    // Detached inflation with no parent.
    return inflate(inflater, null, false);
  }

  public static WidgetLoadingLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is honoured by the addView below, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.widget_loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WidgetLoadingLayoutBinding bind(View rootView) {
    int id;
    // With a single lookup, id can only be the progress bar's id when the break is taken.
    missingId: {
      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      return new WidgetLoadingLayoutBinding((RelativeLayout) rootView, loadingProgress);
    }
    // e.g. the message ends in ":id/loading_progress".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
