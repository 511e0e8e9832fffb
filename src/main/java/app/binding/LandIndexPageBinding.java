/*
 * Wraps the land_index_page_activity layout so callers can reach its seven named children,
 * including the custom ArcSelectList and IndexBgView, through final fields. Both inflate overloads
 * end in bind. bind looks each child up once and either returns a complete binding or throws a
 * NullPointerException naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravorio.island.together.R;
import com.dravorio.island.together.ui.ArcSelectList;
import com.dravorio.island.together.ui.IndexBgView;

public final class LandIndexPageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ArcSelectList arcSelectList;

  @NonNull
  public final IndexBgView bgView;

  @NonNull
  public final FrameLayout btBegin;

  @NonNull
  public final FrameLayout btLevels;

  @NonNull
  public final AppCompatImageView ivIconTitle;

  @NonNull
  public final AppCompatImageView ivSetting;

  @NonNull
  public final LinearLayoutCompat llButton;

  /**
   * Takes the views as given, with no lookup or checks; bind is the route that verifies them
   * against the root.
   */
  public LandIndexPageBinding(@NonNull FrameLayout rootView,
      @NonNull ArcSelectList arcSelectList, @NonNull IndexBgView bgView,
      @NonNull FrameLayout btBegin, @NonNull FrameLayout btLevels,
      @NonNull AppCompatImageView ivIconTitle, @NonNull AppCompatImageView ivSetting,
      @NonNull LinearLayoutCompat llButton) {
    this.rootView = rootView;
    this.arcSelectList = arcSelectList;
    this.bgView = bgView;
    this.btBegin = btBegin;
    this.btLevels = btLevels;
    this.ivIconTitle = ivIconTitle;
    this.ivSetting = ivSetting;
    this.llButton = llButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandIndexPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandIndexPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater receives parent only for layout parameters and never attaches, which is why
    // attachment is handled in the next step.
    View root = inflater.inflate(R.layout.land_index_page_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandIndexPageBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      // arcSelectList is checked first, so it is the id reported when the root has none of the
      // expected children.
      id = R.id.arcSelectList;
      ArcSelectList arcSelectList = ViewBindings.findChildViewById(rootView, id);
      if (arcSelectList == null) {
        break missingId;
      }

      id = R.id.bgView;
      IndexBgView bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.btBegin;
      FrameLayout btBegin = ViewBindings.findChildViewById(rootView, id);
      if (btBegin == null) {
        break missingId;
      }

      id = R.id.btLevels;
      FrameLayout btLevels = ViewBindings.findChildViewById(rootView, id);
      if (btLevels == null) {
        break missingId;
      }

      id = R.id.ivIconTitle;
      AppCompatImageView ivIconTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivIconTitle == null) {
        break missingId;
      }

      // The id ivSetting is also used in the game page layout; lookups are scoped to this root, so
      // the same id resolves separately in each tree.
      id = R.id.ivSetting;
      AppCompatImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.llButton;
      LinearLayoutCompat llButton = ViewBindings.findChildViewById(rootView, id);
      if (llButton == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a view; the root must be a FrameLayout or the
      // cast fails.
      return new LandIndexPageBinding((FrameLayout) rootView, arcSelectList, bgView, btBegin,
          btLevels, ivIconTitle, ivSetting, llButton);
    }
    // Turns the numeric id into its resource name; for example, a missing llButton yields a
    // message ending in :id/llButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
