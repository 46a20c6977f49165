/*
 * Wraps the widget_error layout, giving typed access to its error message text and refresh button.
 * Both inflate overloads inflate the layout detached, optionally add it to a parent, and pass the
 * result to bind. bind resolves the error message first and the refresh button second, and throws
 * a NullPointerException that names whichever id it fails on first. The root view is cast to
 * RelativeLayout and kept for getRoot.
 */
package nl.dorvoza.regenmelding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.dorvoza.regenmelding.R;

/**
 * A view binding for the `widget_error` view.
 */
public final class WidgetErrorBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView errorMessage;

  public final ImageButton refreshButton;

  private WidgetErrorBinding(RelativeLayout rootView, TextView errorMessage,
      ImageButton refreshButton) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.refreshButton = refreshButton;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static WidgetErrorBinding inflate(LayoutInflater inflater) {
    // Passes a null parent, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  public static WidgetErrorBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater; addView needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.widget_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WidgetErrorBinding bind(View rootView) {
    int id;
    // id is reassigned before each lookup so that, after a break, it identifies the child that was
    // missing.
    missingId: {
      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.refresh_button;
      ImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast fails if the root is not a
      // RelativeLayout.
      return new WidgetErrorBinding((RelativeLayout) rootView, errorMessage, refreshButton);
    }
    // e.g. if only the button is absent, id is the refresh button's id and the message ends in
    // ":id/refresh_button".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
