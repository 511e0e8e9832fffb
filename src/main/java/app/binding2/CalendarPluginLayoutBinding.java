/*
 * Gives typed access to the two text views of the nm_calendar_plugin_layout tree, rooted at a
 * LinearLayoutCompat. Both inflate overloads create the tree and pass it to bind, which finds
 * tvBegin and then tvDate by id and builds the binding only if both exist, storing them in final
 * fields.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.brain.num.match.R;

public final class CalendarPluginLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat root;

  @NonNull
  public final TextView tvBegin;

  @NonNull
  public final TextView tvDate;

  public CalendarPluginLayoutBinding(@NonNull LinearLayoutCompat root, @NonNull TextView tvBegin,
      @NonNull TextView tvDate) {
    this.root = root;
    this.tvBegin = tvBegin;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static CalendarPluginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalendarPluginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nm_calendar_plugin_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order tvBegin then tvDate; the first one missing sets the id reported, so a
   * tree lacking both is reported as missing tvBegin.
   */
  @NonNull
  public static CalendarPluginLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.tvBegin;
      TextView tvBegin = ViewBindings.findChildViewById(rootView, id);
      if (tvBegin == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      // Both lookups succeeded here; the cast requires the root to be a LinearLayoutCompat and
      // throws ClassCastException otherwise.
      return new CalendarPluginLayoutBinding((LinearLayoutCompat) rootView, tvBegin, tvDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
