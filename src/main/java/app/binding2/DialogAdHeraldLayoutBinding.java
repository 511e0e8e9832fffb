/*
 * Gives typed access to the tvTime and tvTitle text views of the nm_dialog_ad_herald_layout tree,
 * rooted at a ConstraintLayout. The inflate overloads build the tree and pass it to bind, which
 * finds both views by id and builds the binding only when each exists, storing them in final
 * fields.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.brain.num.match.R;

public final class DialogAdHeraldLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  public DialogAdHeraldLayoutBinding(@NonNull ConstraintLayout root, @NonNull TextView tvTime,
      @NonNull TextView tvTitle) {
    this.root = root;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogAdHeraldLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdHeraldLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the layout's root; addView runs only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.nm_dialog_ad_herald_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdHeraldLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogAdHeraldLayoutBinding((ConstraintLayout) rootView, tvTime, tvTitle);
    }
    // The id left by the failed lookup, tvTime before tvTitle, is turned into a resource name so
    // the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
