/*
 * Dialog-style reward ad view offering three layouts: a 334dp-wide panel on the right, a
 * 334dp-high panel at the bottom, or a 288dp-high one. Each layout builds a fresh FeedAdView
 * panel, pins it to an edge and constrains contentLayout beside or above it by the panel's id. It
 * then raises the overlay with a mute view and adds the action view 100ms later. Button and
 * background taps on the panel are forwarded to actionController with fixed click types.
 */
package ad.reward;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.mobilead.model.BackUrlInfo;

import ad.listener.AdClickListener;
import ad.overlay.DensityUtils;
import ad.overlay.IdGenerator;

/**
 * 激励视频弹窗样式
 */
public class RewardDialogAdView extends AdBaseView {

    /**
     * Sends interactive click type 3 while retainShown is true and 0 otherwise, after applying
     * m(0.0).a(0.0) to the click info; it does nothing if the controller, model or click info is
     * null.
     */
    public final AdClickListener rewardClickListener = new AdClickListener() {
        @Override
        public void onClick(View view, com.vivo.mobilead.model.a_2 clickInfo) {
            if (actionController != null && adModel != null && clickInfo != null) {
                int interactiveClickType = retainShown ? 3 : 0;
                clickInfo.m(0.0).a(0.0);
                actionController.handleButtonClick(clickInfo, interactiveClickType);
            }
        }
    };

    /**
     * Background taps are forwarded with type 4 only while backgroundClickable is set, so the
     * background can be disabled without detaching this listener.
     */
    public final AdClickListener backgroundClickListener = new AdClickListener() {
        @Override
        public void onClick(View view, com.vivo.mobilead.model.a_2 clickInfo) {
            if (actionController != null && backgroundClickable &&  adModel != null && clickInfo != null) {
                actionController.handleBackgroundClick(clickInfo, 4);
            }
        }
    };

    public RewardDialogAdView(Context context) {
        super(context);
    }

    /**
     * createRetainDialog must run first because it replaces rewardDialogView and the LEFT_OF rule
     * below reads its id; the panel is 334dp wide, full height, on the right edge.
     */
    @Override
    public void layoutRightStyle() {

        createRetainDialog();

        LayoutParams lp = new LayoutParams(DensityUtils.dp2px(context, 334f), LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(rewardDialogView, lp);
        rewardDialogView.showRightStyle();
        rewardDialogView.bindData(adModel, retainListener);

        // The cast requires contentLayout to already carry RelativeLayout params; LEFT_OF keeps
        // the content from sitting under the panel.
        LayoutParams contentLp = (LayoutParams) contentLayout.getLayoutParams();
        contentLp.addRule(LEFT_OF, rewardDialogView.getId());
        contentLayout.setLayoutParams(contentLp);

        // Only this style sets black close text, a 20dp mute view value and no close background,
        // and raises the overlay above the newly added panel.
        rewardOverlay.setCloseTextColor("#000000");
        rewardOverlay.addMuteView(getContext(), DensityUtils.dip2px(getContext(), 20f));
        rewardOverlay.bringToFront();
        rewardOverlay.setRewardCloseBg(null);

        showActionViewDelayed();
    }

    /**
     * Same sequence as the right style, but the 334dp panel spans the width at the bottom, content
     * is placed ABOVE it and the mute view value is 350.3dp.
     */
    @Override
    public void layoutBottomStyle() {

        createRetainDialog();

        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 334f)
        );
        lp.addRule(ALIGN_PARENT_BOTTOM);

        addView(rewardDialogView, lp);
        rewardDialogView.showBottomStyle();
        rewardDialogView.bindData(adModel, retainListener);

        LayoutParams contentLp = (LayoutParams) contentLayout.getLayoutParams();
        contentLp.addRule(ABOVE, rewardDialogView.getId());
        contentLayout.setLayoutParams(contentLp);

        rewardOverlay.addMuteView(getContext(), DensityUtils.dip2px(getContext(), 350.3f));
        rewardOverlay.bringToFront();

        showActionViewDelayed();
    }

    /**
     * Smaller bottom variant: a 288dp-high panel and a mute view value of 449.3dp, otherwise the
     * same steps as layoutBottomStyle.
     */
    @Override
    public void layoutBottomSmallStyle() {

        createRetainDialog();

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 288f));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(rewardDialogView, lp);
        rewardDialogView.showBottomSmallStyle();
        rewardDialogView.bindData(adModel, retainListener);

        LayoutParams contentLp = (LayoutParams) contentLayout.getLayoutParams();
        contentLp.addRule(ABOVE, rewardDialogView.getId());
        contentLayout.setLayoutParams(contentLp);

        rewardOverlay.addMuteView(getContext(), DensityUtils.dip2px(getContext(), 449.3f));
        rewardOverlay.bringToFront();

        showActionViewDelayed();
    }

    /**
     * Every call creates a new FeedAdView, so each layout method calls it once before adding the
     * panel; the fixed DIALOG_VIEW_ID is what the LEFT_OF and ABOVE rules point at.
     */
    public final void createRetainDialog() {
        rewardDialogView = new FeedAdView(context);
        rewardDialogView.setId(DIALOG_VIEW_ID);
        rewardDialogView.setDialogListener(dialogListener);
        rewardDialogView.setBtnClick(rewardClickListener);
        rewardDialogView.setBgClick(backgroundClickListener);
    }

    @Override
    public void startCountdown(long time) {
        super.startCountdown(time);
    }

    /**
     * Posts the action view setup 100ms later; the view gets a newly generated id, and
     * ALIGN_PARENT_BOTTOM is added only when its params are RelativeLayout params.
     */
    public final void showActionViewDelayed() {

        postDelayed(new ad.task.AsyncTask() {
            @Override
            public void safelyRun() {
                prepareActionView();
                actionView = getActionView();
                if (actionView != null) {
                    actionView.setId(IdGenerator.generateViewId());
                    if (actionView.getLayoutParams() instanceof LayoutParams) {
                        ((LayoutParams) actionView.getLayoutParams()).addRule(ALIGN_PARENT_BOTTOM);
                    }
                    contentLayout.addView(actionView);
                }
            }
        }, 100);

    }

    @Override
    public void bindAd(com.vivo.ad.model.b_2 adModel, BackUrlInfo backUrlInfo, String req, int srcType, int pos) {
        super.bindAd(adModel, backUrlInfo, req, srcType, pos);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Black background applied after the base views are created, visible wherever content and
        // panel leave space.
        setBackgroundColor(0xff000000);
    }

    @Override
    public void hideViews() {
        super.hideViews();
        // rewardDialogView exists only after a layout method has run, so this depends on one
        // having been called.
        rewardDialogView.setVisibility(GONE);
    }

    /**
     * Back presses reach the panel only while the retain state is not shown; otherwise this method
     * does nothing with them.
     */
    @Override
    public void handleBackPressed() {
        if (!retainShown) {
            rewardDialogView.onBackPressed(adModel);
        }
    }
}
