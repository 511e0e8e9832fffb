/*
 * Binds the land_dialog_setting layout: a root FrameLayout, the view with id btCancel, seven
 * LinearLayoutCompat rows and a SwitchView with id switchSound. Callers either inflate the layout
 * through this class or pass an existing root to bind. Both routes end in the same nine lookups,
 * so a binding exists only when every one of those views was found under the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravorio.island.together.R;
import com.dravorio.island.together.ui.SwitchView;

public final class LandDialogSettingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout btCancel;

  @NonNull
  public final LinearLayoutCompat llDownload;

  @NonNull
  public final LinearLayoutCompat llFeedback;

  @NonNull
  public final LinearLayoutCompat llPrivacy;

  @NonNull
  public final LinearLayoutCompat llRate;

  @NonNull
  public final LinearLayoutCompat llSound;

  @NonNull
  public final LinearLayoutCompat llTerm;

  @NonNull
  public final LinearLayoutCompat llTutorial;

  @NonNull
  public final SwitchView switchSound;

  public LandDialogSettingBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout btCancel,
      @NonNull LinearLayoutCompat llDownload, @NonNull LinearLayoutCompat llFeedback,
      @NonNull LinearLayoutCompat llPrivacy, @NonNull LinearLayoutCompat llRate,
      @NonNull LinearLayoutCompat llSound, @NonNull LinearLayoutCompat llTerm,
      @NonNull LinearLayoutCompat llTutorial, @NonNull SwitchView switchSound) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.llDownload = llDownload;
    this.llFeedback = llFeedback;
    this.llPrivacy = llPrivacy;
    this.llRate = llRate;
    this.llSound = llSound;
    this.llTerm = llTerm;
    this.llTutorial = llTutorial;
    this.switchSound = switchSound;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandDialogSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller must place getRoot()
    // into a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandDialogSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the layout's own root rather than the
    // parent, which is what bind needs as its argument.
    View root = inflater.inflate(R.layout.land_dialog_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandDialogSettingBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    // findChildViewById searches the root's children, not the root itself, and returns null when
    // nothing with the id is there; that null is what triggers each break.
    missingId: {
      id = R.id.btCancel;
      FrameLayout btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.llDownload;
      LinearLayoutCompat llDownload = ViewBindings.findChildViewById(rootView, id);
      if (llDownload == null) {
        break missingId;
      }

      id = R.id.llFeedback;
      LinearLayoutCompat llFeedback = ViewBindings.findChildViewById(rootView, id);
      if (llFeedback == null) {
        break missingId;
      }

      id = R.id.llPrivacy;
      LinearLayoutCompat llPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacy == null) {
        break missingId;
      }

      id = R.id.llRate;
      LinearLayoutCompat llRate = ViewBindings.findChildViewById(rootView, id);
      if (llRate == null) {
        break missingId;
      }

      id = R.id.llSound;
      LinearLayoutCompat llSound = ViewBindings.findChildViewById(rootView, id);
      if (llSound == null) {
        break missingId;
      }

      id = R.id.llTerm;
      LinearLayoutCompat llTerm = ViewBindings.findChildViewById(rootView, id);
      if (llTerm == null) {
        break missingId;
      }

      id = R.id.llTutorial;
      LinearLayoutCompat llTutorial = ViewBindings.findChildViewById(rootView, id);
      if (llTutorial == null) {
        break missingId;
      }

      // switchSound is looked up last, so a layout lacking both llTerm and switchSound reports
      // llTerm. The block exits at the first null and later ids are never tried.
      id = R.id.switchSound;
      SwitchView switchSound = ViewBindings.findChildViewById(rootView, id);
      if (switchSound == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; a root of another type passed to bind throws
      // ClassCastException here even when all children exist.
      return new LandDialogSettingBinding((FrameLayout) rootView, btCancel, llDownload, llFeedback,
          llPrivacy, llRate, llSound, llTerm, llTutorial, switchSound);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
