// Stand-in for SmoothRefreshLayout (me.dkzwm.widget.srl, on no registry): a layout around one scrolling view. Pulled
// down at the top it shows its header and, let go past it, calls onRefreshing; pulled up at the bottom the same with
// its footer and onLoadingMore. refreshComplete ends either and slides the content back.
package me.dkzwm.widget.srl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SmoothRefreshLayout extends FrameLayout {
    private static final int IDLE = 0, DRAGGING = 1, REFRESHING = 2, LOADING = 3;
    private static ViewCreator sCreator;

    private RefreshView<ViewData> mHeader, mFooter;
    private RefreshingListenerAdapter mListener;
    private boolean mDisableRefresh, mDisableLoadMore;
    private final ViewData mData = new ViewData();
    private final int mTouchSlop, mMinTrigger;
    private int mStatus = IDLE;
    private boolean mPullDown;
    private float mDownY, mOffset;
    private ValueAnimator mAnimator;

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMinTrigger = (int) (48 * getResources().getDisplayMetrics().density);
    }

    public static void setDefaultCreator(ViewCreator creator) {
        sCreator = creator;
    }

    public void setDisableRefresh(boolean disable) {
        mDisableRefresh = disable;
    }

    public void setDisableLoadMore(boolean disable) {
        mDisableLoadMore = disable;
    }

    public void setFooterView(RefreshView<ViewData> footer) {
        if (mFooter != null) removeView(mFooter.getView());
        mFooter = footer;
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(RefreshingListenerAdapter listener) {
        mListener = listener;
    }

    /** Ends the refresh or load more that the listener was called for. */
    public void refreshComplete(boolean success) {
        if (mStatus != REFRESHING && mStatus != LOADING) return;
        mData.success = success;
        notifyView(ViewData.DONE);
        animateTo(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (sCreator == null) return;
        if (mHeader == null) {
            mHeader = sCreator.createHeaderView(this);
            addView(mHeader.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (mFooter == null) setFooterView(sCreator.createFooterView(this));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // the header waits above the top edge, the footer below the bottom one
        if (mHeader != null) {
            View v = mHeader.getView();
            v.layout(0, -v.getMeasuredHeight(), v.getMeasuredWidth(), 0);
        }
        if (mFooter != null) {
            View v = mFooter.getView();
            v.layout(0, getHeight(), v.getMeasuredWidth(), getHeight() + v.getMeasuredHeight());
        }
    }

    /**
     * Touches are followed only through intercept and onTouchEvent here; the library also takes
     * part in nested scrolling, which this stub does not.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return mListener != null;
    }

    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // Half of dy is applied below, a fixed drag resistance; the library lets the
                // resistance be set.
                float dy = ev.getY() - mDownY;
                if (mStatus == IDLE && Math.abs(dy) > mTouchSlop && canPull(dy > 0)) {
                    mStatus = DRAGGING;
                    mPullDown = dy > 0;
                    mData.state = -1;
                }
                if (mStatus != DRAGGING) return false;
                // the content follows the finger at half its speed, and only in the way the pull began
                moveTo(mPullDown ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                notifyView(Math.abs(mOffset) >= trigger() ? ViewData.RELEASE_TO_START : ViewData.PULLING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mStatus == DRAGGING) release();
                return false;
            default:
                return mStatus == DRAGGING;
        }
    }

    private boolean canPull(boolean down) {
        View content = content();
        if (content == null || mListener == null) return false;
        return down ? !mDisableRefresh && !content.canScrollVertically(-1)
                : !mDisableLoadMore && !content.canScrollVertically(1);
    }

    private void release() {
        if (mOffset == 0 || Math.abs(mOffset) < trigger()) {
            animateTo(0);
            return;
        }
        mStatus = mPullDown ? REFRESHING : LOADING;
        notifyView(ViewData.WORKING);
        animateTo(mPullDown ? trigger() : -trigger());
        if (mPullDown) mListener.onRefreshing();
        else mListener.onLoadingMore();
    }

    /** How far the content must be pulled to start: the height of the view it uncovers. */
    private int trigger() {
        RefreshView<ViewData> v = mPullDown ? mHeader : mFooter;
        return v == null ? mMinTrigger : Math.max(v.getView().getHeight(), mMinTrigger);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((mHeader == null || child != mHeader.getView()) && (mFooter == null || child != mFooter.getView())) {
                return child;
            }
        }
        return null;
    }

    private void notifyView(int state) {
        RefreshView<ViewData> v = mPullDown ? mHeader : mFooter;
        if (v == null || mData.state == state) return;
        mData.state = state;
        v.onStateChanged(mData);
    }

    private void moveTo(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(offset);
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        // The 250 ms slide is fixed in this stub, whereas the library lets its scroll durations be
        // set.
        mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(250);
        mAnimator.addUpdateListener(a -> moveTo((float) a.getAnimatedValue()));
        if (target == 0) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mStatus = IDLE;
                }
            });
        }
        mAnimator.start();
    }
}
