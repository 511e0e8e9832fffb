/*
 * Gives typed access to the views of the nm_activity_main layout, so callers avoid repeated id
 * lookups. The inflate overloads turn the layout resource into a view tree and pass it to bind.
 * bind looks up thirteen descendants of the root by id and stops at the first one that is missing;
 * when all are found it hands them, with the root, to the constructor. Every reference is a final
 * field set once, so a binding describes one inflated tree for its whole life.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.brain.num.match.R;
import com.app.brain.num.match.layout.CalendarLayout;
import com.app.brain.num.match.layout.GameLayout;
import com.app.brain.num.match.layout.IndexLayout;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top view of the inflated tree; bind fills this by casting the very view it was given, so it is
   * the same object passed to bind.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final TextView btMainCalendar;

  @NonNull
  public final TextView btMainIndex;

  @NonNull
  public final CalendarLayout calendarLayout;

  @NonNull
  public final FrameLayout dialogLayout;

  @NonNull
  public final GameLayout gameLayout;

  @NonNull
  public final LinearLayoutCompat homeLayout;

  @NonNull
  public final IndexLayout indexLayout;

  @NonNull
  public final AppCompatImageView ivMainCalendar;

  @NonNull
  public final AppCompatImageView ivMainIndex;

  @NonNull
  public final LinearLayoutCompat llMainCalendar;

  @NonNull
  public final LinearLayoutCompat llMainIndex;

  @NonNull
  public final LinearLayoutCompat rlMainBottom;

  public ActivityMainBinding(@NonNull ConstraintLayout root, @NonNull RelativeLayout bannerLayout,
      @NonNull TextView btMainCalendar, @NonNull TextView btMainIndex,
      @NonNull CalendarLayout calendarLayout, @NonNull FrameLayout dialogLayout,
      @NonNull GameLayout gameLayout, @NonNull LinearLayoutCompat homeLayout,
      @NonNull IndexLayout indexLayout, @NonNull AppCompatImageView ivMainCalendar,
      @NonNull AppCompatImageView ivMainIndex, @NonNull LinearLayoutCompat llMainCalendar,
      @NonNull LinearLayoutCompat llMainIndex, @NonNull LinearLayoutCompat rlMainBottom) {
    this.root = root;
    this.bannerLayout = bannerLayout;
    this.btMainCalendar = btMainCalendar;
    this.btMainIndex = btMainIndex;
    this.calendarLayout = calendarLayout;
    this.dialogLayout = dialogLayout;
    this.gameLayout = gameLayout;
    this.homeLayout = homeLayout;
    this.indexLayout = indexLayout;
    this.ivMainCalendar = ivMainCalendar;
    this.ivMainIndex = ivMainIndex;
    this.llMainCalendar = llMainCalendar;
    this.llMainIndex = llMainIndex;
    this.rlMainBottom = rlMainBottom;
  }

  /**
   * Meets the ViewBinding contract by returning the stored root, typed as ConstraintLayout so
   * callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the root is left detached and gets no layout parameters from a
   * container until a caller adds it somewhere.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is still passed to LayoutInflater so it can build layout parameters for the
   * root, while attachToParent alone decides whether addView runs; a true attachToParent with a
   * null parent reaches parent.addView and throws NullPointerException.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays false here because with true LayoutInflater returns the parent instead of
    // the layout's own root, and bind needs that root to cast.
    View root = inflater.inflate(R.layout.nm_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every required view must be found for a binding to be built, and rootView itself must be a
   * ConstraintLayout or the cast in the return throws ClassCastException.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // A null lookup breaks out of this block past the return, so the code after it runs only for a
    // missing view, with id still set to that view's id; if bannerLayout and btMainCalendar are
    // found but btMainIndex is not, id equals R.id.btMainIndex at the break.
    missingId: {
      id = R.id.bannerLayout;
      // The result type comes from the variable, so a view with this id but of another class
      // throws ClassCastException here instead of yielding null.
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.btMainCalendar;
      TextView btMainCalendar = ViewBindings.findChildViewById(rootView, id);
      if (btMainCalendar == null) {
        break missingId;
      }

      id = R.id.btMainIndex;
      TextView btMainIndex = ViewBindings.findChildViewById(rootView, id);
      if (btMainIndex == null) {
        break missingId;
      }

      id = R.id.calendarLayout;
      CalendarLayout calendarLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarLayout == null) {
        break missingId;
      }

      id = R.id.dialogLayout;
      FrameLayout dialogLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogLayout == null) {
        break missingId;
      }

      id = R.id.gameLayout;
      GameLayout gameLayout = ViewBindings.findChildViewById(rootView, id);
      if (gameLayout == null) {
        break missingId;
      }

      id = R.id.homeLayout;
      LinearLayoutCompat homeLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeLayout == null) {
        break missingId;
      }

      id = R.id.indexLayout;
      IndexLayout indexLayout = ViewBindings.findChildViewById(rootView, id);
      if (indexLayout == null) {
        break missingId;
      }

      id = R.id.ivMainCalendar;
      AppCompatImageView ivMainCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ivMainCalendar == null) {
        break missingId;
      }

      id = R.id.ivMainIndex;
      AppCompatImageView ivMainIndex = ViewBindings.findChildViewById(rootView, id);
      if (ivMainIndex == null) {
        break missingId;
      }

      id = R.id.llMainCalendar;
      LinearLayoutCompat llMainCalendar = ViewBindings.findChildViewById(rootView, id);
      if (llMainCalendar == null) {
        break missingId;
      }

      id = R.id.llMainIndex;
      LinearLayoutCompat llMainIndex = ViewBindings.findChildViewById(rootView, id);
      if (llMainIndex == null) {
        break missingId;
      }

      id = R.id.rlMainBottom;
      LinearLayoutCompat rlMainBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlMainBottom == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, bannerLayout, btMainCalendar,
          btMainIndex, calendarLayout, dialogLayout, gameLayout, homeLayout, indexLayout,
          ivMainCalendar, ivMainIndex, llMainCalendar, llMainIndex, rlMainBottom);
    }
    // getResourceName turns the numeric id into a name of the form package:type/entry so the
    // message names the view; the failure surfaces as NullPointerException even though the cause
    // is a layout lacking that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
