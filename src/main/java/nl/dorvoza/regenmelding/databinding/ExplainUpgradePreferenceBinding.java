/*
 * Binds the upgrade explanation preference layout. inflate builds it from
 * explain_upgrade_preference, and bind finds the one full-version Button by id and pairs it with
 * the RelativeLayout root in an immutable holder. A missing button makes bind throw a
 * NullPointerException naming that button's resource.
 */
package nl.dorvoza.regenmelding.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.dorvoza.regenmelding.R;

/**
 * Fields are set once in the private constructor, which only bind calls.
 */
public final class ExplainUpgradePreferenceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button upgradeFullVersion;

  private ExplainUpgradePreferenceBinding(@NonNull RelativeLayout rootView,
      @NonNull Button upgradeFullVersion) {
    this.rootView = rootView;
    this.upgradeFullVersion = upgradeFullVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExplainUpgradePreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExplainUpgradePreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params without attaching; when attachToParent is true, the root is added
    // on the next line, so parent must then be non-null.
    View root = inflater.inflate(R.layout.explain_upgrade_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExplainUpgradePreferenceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // On a break, id can only be R.id.upgrade_full_version, since there is a single lookup.
    missingId: {
      id = R.id.upgrade_full_version;
      Button upgradeFullVersion = ViewBindings.findChildViewById(rootView, id);
      if (upgradeFullVersion == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout.
      return new ExplainUpgradePreferenceBinding((RelativeLayout) rootView, upgradeFullVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
