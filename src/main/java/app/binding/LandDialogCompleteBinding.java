/*
 * Holds direct references to the views of the land_dialog_complete layout, so callers can reach
 * them without repeated lookups. Both inflate paths create the layout and hand its root to bind,
 * which resolves five required children. It fails with a NullPointerException naming the first
 * child that is absent, and it can also be given a root inflated elsewhere.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dravorio.island.together.R;

public final class LandDialogCompleteBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final FrameLayout btCancel;

  @NonNull
  public final FrameLayout btNext;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvTime;

  /**
   * Stores the root and children as given without any lookup; bind is the route that checks them
   * against the root.
   */
  public LandDialogCompleteBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull FrameLayout btCancel,
      @NonNull FrameLayout btNext, @NonNull TextView tvNext, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.btCancel = btCancel;
    this.btNext = btNext;
    this.tvNext = tvNext;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandDialogCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is left detached and its top-level layout attributes are
    // not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandDialogCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for that parent, while the
    // add is done by hand below. attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.land_dialog_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandDialogCompleteBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.animationView;
      // Lookups run in field order and stop at the first miss. If btNext is absent, animationView
      // and btCancel succeed, id is left at R.id.btNext, and the message ends with that id's
      // resource name.
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.btCancel;
      FrameLayout btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.btNext;
      FrameLayout btNext = ViewBindings.findChildViewById(rootView, id);
      if (btNext == null) {
        break missingId;
      }

      id = R.id.tvNext;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new LandDialogCompleteBinding((FrameLayout) rootView, animationView, btCancel, btNext,
          tvNext, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
