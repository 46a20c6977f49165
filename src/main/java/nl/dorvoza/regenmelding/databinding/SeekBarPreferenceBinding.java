/*
 * Binds the seek_bar_preference layout: two icons, a seek bar, a value label, and summary and
 * title texts. inflate creates the view detached, optionally adds it to the parent, then delegates
 * to bind. bind checks the six children in field order and throws on the first one missing.
 * summary and title are looked up under platform ids, not app ids, so the layout must declare them
 * with android-namespaced ids. A binding that is returned has all six fields non-null and a
 * RelativeLayout root.
 */
package nl.dorvoza.regenmelding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.dorvoza.regenmelding.R;

/**
 * A view binding for the `seek_bar_preference` view.
 */
public final class SeekBarPreferenceBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView iconLeft;

  public final ImageView iconRight;

  public final SeekBar seekbar;

  public final TextView seekbarValue;

  public final TextView summary;

  public final TextView title;

  private SeekBarPreferenceBinding(RelativeLayout rootView, ImageView iconLeft, ImageView iconRight,
      SeekBar seekbar, TextView seekbarValue, TextView summary, TextView title) {
    this.rootView = rootView;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.seekbar = seekbar;
    this.seekbarValue = seekbarValue;
    this.summary = summary;
    this.title = title;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SeekBarPreferenceBinding inflate(LayoutInflater inflater) {
    // Convenience form: no parent and no attachment.
    return inflate(inflater, null, false);
  }

  public static SeekBarPreferenceBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached; when attachToParent is true the caller must pass a non-null parent, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.seek_bar_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SeekBarPreferenceBinding bind(View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block to the shared error path with id set to
    // that lookup's id; full success returns from inside the block, so the code after it runs only
    // on failure.
    missingId: {
      id = R.id.icon_left;
      ImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.icon_right;
      ImageView iconRight = ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.seekbar_value;
      TextView seekbarValue = ViewBindings.findChildViewById(rootView, id);
      if (seekbarValue == null) {
        break missingId;
      }

      // Framework id rather than an app id; a layout that uses an app-defined summary id will not
      // match here.
      id = android.R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is some other view type, even when all six
      // children were found.
      return new SeekBarPreferenceBinding((RelativeLayout) rootView, iconLeft, iconRight, seekbar,
          seekbarValue, summary, title);
    }
    // For the two framework ids the resource name comes from the android package, e.g. a missing
    // title reports "android:id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
