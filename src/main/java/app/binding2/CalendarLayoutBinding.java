/*
 * Gives typed access to the views of the nm_calendar_layout tree, whose root is a RelativeLayout.
 * Both inflate overloads produce the tree and pass it to bind, which looks up nineteen descendants
 * by id in a fixed order and stops at the first missing one. When every lookup succeeds, bind
 * hands the views with the root to the constructor, which stores each in a final field, so one
 * binding always refers to one inflated tree. getRoot returns the top view for callers to place on
 * screen.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.brain.num.match.R;
import com.app.brain.num.match.canvas.CalendarView;
import com.app.brain.num.match.ui.ConfettiAnimLayout;
import com.app.brain.num.match.ui.RightBgAnimView;
import com.app.brain.num.match.ui.TrophyImageView;

public final class CalendarLayoutBinding implements ViewBinding {
  /**
   * The view bind received, cast to RelativeLayout; it is the top of the tree, not a child found
   * by id.
   */
  @NonNull
  public final RelativeLayout root;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup in bind.
   */
  @NonNull
  public final View bgCalendarShare;

  @NonNull
  public final AppCompatButton btCalendarPlay;

  @NonNull
  public final AppCompatButton btCalendarReplay;

  @NonNull
  public final ConfettiAnimLayout calendarConfettiAnimLayout;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final ConstraintLayout conTop;

  @NonNull
  public final AppCompatImageView ivCalendarRanking;

  @NonNull
  public final TrophyImageView ivCalendarTop;

  @NonNull
  public final AppCompatImageView ivLastMonth;

  @NonNull
  public final AppCompatImageView ivNextMonth;

  @NonNull
  public final FrameLayout llCalendarBottom;

  @NonNull
  public final LinearLayoutCompat llCalendarBox;

  @NonNull
  public final LinearLayoutCompat llCalendarScore;

  @NonNull
  public final LinearLayoutCompat llWeek;

  @NonNull
  public final RightBgAnimView rightBgAnimView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvCalendarScore;

  @NonNull
  public final TextView tvCalendarTrophyNumber;

  @NonNull
  public final TextView tvDate;

  public CalendarLayoutBinding(@NonNull RelativeLayout root, @NonNull View bgCalendarShare,
      @NonNull AppCompatButton btCalendarPlay, @NonNull AppCompatButton btCalendarReplay,
      @NonNull ConfettiAnimLayout calendarConfettiAnimLayout, @NonNull CalendarView calendarView,
      @NonNull ConstraintLayout conTop, @NonNull AppCompatImageView ivCalendarRanking,
      @NonNull TrophyImageView ivCalendarTop, @NonNull AppCompatImageView ivLastMonth,
      @NonNull AppCompatImageView ivNextMonth, @NonNull FrameLayout llCalendarBottom,
      @NonNull LinearLayoutCompat llCalendarBox, @NonNull LinearLayoutCompat llCalendarScore,
      @NonNull LinearLayoutCompat llWeek, @NonNull RightBgAnimView rightBgAnimView,
      @NonNull NestedScrollView scrollView, @NonNull TextView tvCalendarScore,
      @NonNull TextView tvCalendarTrophyNumber, @NonNull TextView tvDate) {
    this.root = root;
    this.bgCalendarShare = bgCalendarShare;
    this.btCalendarPlay = btCalendarPlay;
    this.btCalendarReplay = btCalendarReplay;
    this.calendarConfettiAnimLayout = calendarConfettiAnimLayout;
    this.calendarView = calendarView;
    this.conTop = conTop;
    this.ivCalendarRanking = ivCalendarRanking;
    this.ivCalendarTop = ivCalendarTop;
    this.ivLastMonth = ivLastMonth;
    this.ivNextMonth = ivNextMonth;
    this.llCalendarBottom = llCalendarBottom;
    this.llCalendarBox = llCalendarBox;
    this.llCalendarScore = llCalendarScore;
    this.llWeek = llWeek;
    this.rightBgAnimView = rightBgAnimView;
    this.scrollView = scrollView;
    this.tvCalendarScore = tvCalendarScore;
    this.tvCalendarTrophyNumber = tvCalendarTrophyNumber;
    this.tvDate = tvDate;
  }

  /**
   * Returns the stored root, typed as RelativeLayout to spare callers a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  /**
   * Uses no parent and no attachment, so the root is returned detached and without layout
   * parameters from a container.
   */
  @NonNull
  public static CalendarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With a non-null parent, LayoutInflater uses it only to build layout parameters for the root;
   * attachToParent then decides whether addView runs, and setting it true while parent is null
   * throws NullPointerException at addView.
   */
  @NonNull
  public static CalendarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false in this call so that inflate returns the layout's own root rather
    // than the parent, which bind must cast to RelativeLayout.
    View root = inflater.inflate(R.layout.nm_calendar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout and all nineteen ids must be present below it; otherwise the
   * cast in the return throws ClassCastException or the code after the block throws.
   */
  @NonNull
  public static CalendarLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out past the return, leaving id set to the view that was not
    // found; for example, if the first five views are found but conTop is missing, id equals
    // R.id.conTop and the lookups after it never run.
    missingId: {
      id = R.id.bgCalendarShare;
      // Because the variable is a plain View, no class check happens on this result; only a
      // missing id can fail here.
      View bgCalendarShare = ViewBindings.findChildViewById(rootView, id);
      if (bgCalendarShare == null) {
        break missingId;
      }

      id = R.id.btCalendarPlay;
      AppCompatButton btCalendarPlay = ViewBindings.findChildViewById(rootView, id);
      if (btCalendarPlay == null) {
        break missingId;
      }

      id = R.id.btCalendarReplay;
      AppCompatButton btCalendarReplay = ViewBindings.findChildViewById(rootView, id);
      if (btCalendarReplay == null) {
        break missingId;
      }

      id = R.id.calendarConfettiAnimLayout;
      // The inferred type makes a view with this id but of another class throw ClassCastException
      // at this assignment, which is a different failure from the missing-view exception below.
      ConfettiAnimLayout calendarConfettiAnimLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarConfettiAnimLayout == null) {
        break missingId;
      }

      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.conTop;
      ConstraintLayout conTop = ViewBindings.findChildViewById(rootView, id);
      if (conTop == null) {
        break missingId;
      }

      id = R.id.ivCalendarRanking;
      AppCompatImageView ivCalendarRanking = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendarRanking == null) {
        break missingId;
      }

      id = R.id.ivCalendarTop;
      TrophyImageView ivCalendarTop = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendarTop == null) {
        break missingId;
      }

      id = R.id.ivLastMonth;
      AppCompatImageView ivLastMonth = ViewBindings.findChildViewById(rootView, id);
      if (ivLastMonth == null) {
        break missingId;
      }

      id = R.id.ivNextMonth;
      AppCompatImageView ivNextMonth = ViewBindings.findChildViewById(rootView, id);
      if (ivNextMonth == null) {
        break missingId;
      }

      id = R.id.llCalendarBottom;
      FrameLayout llCalendarBottom = ViewBindings.findChildViewById(rootView, id);
      if (llCalendarBottom == null) {
        break missingId;
      }

      id = R.id.llCalendarBox;
      LinearLayoutCompat llCalendarBox = ViewBindings.findChildViewById(rootView, id);
      if (llCalendarBox == null) {
        break missingId;
      }

      id = R.id.llCalendarScore;
      LinearLayoutCompat llCalendarScore = ViewBindings.findChildViewById(rootView, id);
      if (llCalendarScore == null) {
        break missingId;
      }

      id = R.id.llWeek;
      LinearLayoutCompat llWeek = ViewBindings.findChildViewById(rootView, id);
      if (llWeek == null) {
        break missingId;
      }

      id = R.id.rightBgAnimView;
      RightBgAnimView rightBgAnimView = ViewBindings.findChildViewById(rootView, id);
      if (rightBgAnimView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvCalendarScore;
      TextView tvCalendarScore = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarScore == null) {
        break missingId;
      }

      id = R.id.tvCalendarTrophyNumber;
      TextView tvCalendarTrophyNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarTrophyNumber == null) {
        break missingId;
      }

      id = R.id.tvDate;
      // Last lookup in the order, so passing this check means all nineteen views were found and
      // the binding can be built.
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly, since several share a
      // type and a swap would still compile.
      return new CalendarLayoutBinding((RelativeLayout) rootView, bgCalendarShare, btCalendarPlay,
          btCalendarReplay, calendarConfettiAnimLayout, calendarView, conTop, ivCalendarRanking,
          ivCalendarTop, ivLastMonth, ivNextMonth, llCalendarBottom, llCalendarBox, llCalendarScore,
          llWeek, rightBgAnimView, scrollView, tvCalendarScore, tvCalendarTrophyNumber, tvDate);
    }
    // The numeric id is turned into a resource name of the form package:type/entry for the
    // message, and the failure is raised as NullPointerException though the cause is the layout
    // lacking that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
