/*
 * Holds typed references to the land_game_page_activity layout: its root FrameLayout plus ten
 * children, several of them custom views such as GameView, TipImageView and LandToolsButton.
 * inflate creates the layout and forwards its root to bind, which resolves every child in a fixed
 * order and refuses to build the object if any is absent. The fields are final, so a binding stays
 * tied to the one view tree it was made from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravorio.island.together.R;
import com.dravorio.island.together.ui.GameView;
import com.dravorio.island.together.ui.LandToolsButton;
import com.dravorio.island.together.ui.TipImageView;

public final class LandGamePageBinding implements ViewBinding {
  /**
   * The same object getRoot() returns, kept with its concrete FrameLayout type.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout bannerLayout;

  @NonNull
  public final GameView gameView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final TipImageView ivNext;

  @NonNull
  public final AppCompatImageView ivReset;

  @NonNull
  public final AppCompatImageView ivSetting;

  @NonNull
  public final LandToolsButton ivTip;

  @NonNull
  public final LinearLayoutCompat llContent;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  public LandGamePageBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout bannerLayout,
      @NonNull GameView gameView, @NonNull AppCompatImageView ivBack,
      @NonNull TipImageView ivNext, @NonNull AppCompatImageView ivReset,
      @NonNull AppCompatImageView ivSetting, @NonNull LandToolsButton ivTip,
      @NonNull LinearLayoutCompat llContent, @NonNull TextView tvTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.gameView = gameView;
    this.ivBack = ivBack;
    this.ivNext = ivNext;
    this.ivReset = ivReset;
    this.ivSetting = ivSetting;
    this.ivTip = ivTip;
    this.llContent = llContent;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandGamePageBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached; its top-level layout attributes are not applied because no
    // parent is supplied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandGamePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.land_game_page_activity, parent, false);
    if (attachToParent) {
      // Adding after inflation keeps the returned value as the layout's root; with attachToParent
      // true and a null parent this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandGamePageBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.bannerLayout;
      FrameLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.gameView;
      GameView gameView = ViewBindings.findChildViewById(rootView, id);
      if (gameView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivNext;
      // The generic result is cast to TipImageView at this assignment, so a view with id ivNext of
      // another class throws ClassCastException here rather than breaking out.
      TipImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.ivReset;
      AppCompatImageView ivReset = ViewBindings.findChildViewById(rootView, id);
      if (ivReset == null) {
        break missingId;
      }

      id = R.id.ivSetting;
      AppCompatImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.ivTip;
      LandToolsButton ivTip = ViewBindings.findChildViewById(rootView, id);
      if (ivTip == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayoutCompat llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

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

      // Arguments follow the constructor's order, which matches the order of the lookups above;
      // every one is non-null by this point.
      return new LandGamePageBinding((FrameLayout) rootView, bannerLayout, gameView, ivBack, ivNext,
          ivReset, ivSetting, ivTip, llContent, tvTime, tvTitle);
    }
    // Only the first missing id is reported. If gameView and tvTime are both absent, the message
    // names gameView because its lookup comes second and ends the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
