/*
 * Inflates or wraps the error layout and exposes its single text view, throwing a
 * NullPointerException that names the missing id if bind() cannot find that view under the root.
 */
package nl.dorvoza.regenmelding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.dorvoza.regenmelding.R;

public final class ActivityErrorBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView errorText;

  private ActivityErrorBinding(RelativeLayout rootView, TextView errorText) {
    this.rootView = rootView;
    this.errorText = errorText;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityErrorBinding inflate(LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  public static ActivityErrorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityErrorBinding bind(View rootView) {
    // id holds the first required view that could not be found
    int id;
    missingId: {
      id = R.id.errorText;
      // Searches under the given root for the id; a null result skips the constructor and falls
      // through to the throw after the labeled block.
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      return new ActivityErrorBinding((RelativeLayout) rootView, errorText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
