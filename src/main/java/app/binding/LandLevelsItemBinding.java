/*
 * Binds one land_levels_page_item_layout view, whose root is a RelativeLayout rather than a
 * FrameLayout, exposing the ImageView with id ivIsComplete and the TextView with id tvText.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravorio.island.together.R;

public final class LandLevelsItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivIsComplete;

  @NonNull
  public final TextView tvText;

  public LandLevelsItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivIsComplete, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.ivIsComplete = ivIsComplete;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandLevelsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandLevelsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given with attachToParent false, the root gets layout params for that
    // parent but is left for the caller to add.
    View root = inflater.inflate(R.layout.land_levels_page_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandLevelsItemBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      // If ivIsComplete is missing, tvText is never searched for and the error names ivIsComplete.
      id = R.id.ivIsComplete;
      ImageView ivIsComplete = ViewBindings.findChildViewById(rootView, id);
      if (ivIsComplete == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout here, unlike the other bindings in this package, or the
      // cast throws ClassCastException.
      return new LandLevelsItemBinding((RelativeLayout) rootView, ivIsComplete, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
