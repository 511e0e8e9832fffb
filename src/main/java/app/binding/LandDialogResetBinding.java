/*
 * Wraps the land_dialog_reset layout, with fields for its root and the views with ids btNo and
 * btYes. inflate builds the layout and passes it to bind, which checks both children before
 * constructing the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravorio.island.together.R;

public final class LandDialogResetBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout btNo;

  @NonNull
  public final FrameLayout btYes;

  public LandDialogResetBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btNo,
      @NonNull FrameLayout btYes) {
    this.rootView = rootView;
    this.btNo = btNo;
    this.btYes = btYes;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandDialogResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandDialogResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always created unattached; it is added only when attachToParent is true, and
    // then parent must not be null.
    View root = inflater.inflate(R.layout.land_dialog_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandDialogResetBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.btNo;
      FrameLayout btNo = ViewBindings.findChildViewById(rootView, id);
      if (btNo == null) {
        break missingId;
      }

      id = R.id.btYes;
      FrameLayout btYes = ViewBindings.findChildViewById(rootView, id);
      if (btYes == null) {
        break missingId;
      }

      // Reached only once both lookups have succeeded; the cast throws ClassCastException if the
      // root handed to bind is not a FrameLayout.
      return new LandDialogResetBinding((FrameLayout) rootView, btNo, btYes);
    }
    // getResourceName turns the int id into its package:type/name form, so the message names btNo
    // or btYes rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
