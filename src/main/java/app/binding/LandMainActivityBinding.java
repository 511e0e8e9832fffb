/*
 * Binds the land_main_activity_layout, whose root is a ConstraintLayout with no named children
 * held here, so bind only checks for null and casts.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dravorio.island.together.R;

public final class LandMainActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public LandMainActivityBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandMainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandMainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root, added to parent only on request; attachToParent true with no
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.land_main_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandMainActivityBinding bind(@NonNull View rootView) {
    // There are no child lookups that could fail, so a null root is rejected explicitly; a root
    // that is not a ConstraintLayout throws ClassCastException below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LandMainActivityBinding((ConstraintLayout) rootView);
  }
}
