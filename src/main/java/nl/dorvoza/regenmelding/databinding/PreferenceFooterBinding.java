/*
 * Inflates or wraps the preference_footer layout and exposes its desktop and version text views as
 * final fields. Both inflate overloads end in bind. bind looks up each child by id in a fixed
 * order and throws a NullPointerException naming the first one it cannot find, so a returned
 * binding holds two non-null views. The root must be a RelativeLayout, because bind casts it
 * without checking.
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

/**
 * A view binding for the `preference_footer` view.
 */
public final class PreferenceFooterBinding implements ViewBinding {
  /**
   * The view passed to bind, returned unchanged by getRoot.
   */
  private final RelativeLayout rootView;

  public final TextView desktopText;

  public final TextView versionText;

  private PreferenceFooterBinding(RelativeLayout rootView, TextView desktopText,
      TextView versionText) {
    this.rootView = rootView;
    this.desktopText = desktopText;
    this.versionText = versionText;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static PreferenceFooterBinding inflate(LayoutInflater inflater) {
    // With a null parent the inflater has no container to resolve the root's layout parameters
    // against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  public static PreferenceFooterBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is always inflated detached and added by hand afterwards, so a true attachToParent
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.preference_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PreferenceFooterBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.desktop_text;
      TextView desktopText = ViewBindings.findChildViewById(rootView, id);
      if (desktopText == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      return new PreferenceFooterBinding((RelativeLayout) rootView, desktopText, versionText);
    }
    // id still holds the id of the lookup that failed, so the message names that child, e.g. a
    // missing version text reports a name ending in ":id/version_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
