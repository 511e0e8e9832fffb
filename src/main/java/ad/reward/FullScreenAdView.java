/*
 * Builds the full-screen reward ad layout by pairing the inherited video area (rootLayout) with a
 * FeedAdView panel docked at the right or bottom. Each layout method creates a new panel with
 * createDialog, docks and styles it, binds the ad, and constrains rootLayout beside it. It then
 * places closeView and schedules the action view. Button clicks on the panel go to
 * actionController.performAction and background clicks go to handleClick. A layout method must run
 * before onHide or refreshDialog, because only the layout methods assign dialog.
 */
package ad.reward;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.vivo.ad.model.AdModel;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.BackUrlInfo;

import ad.action.AdClickListener;
import ad.overlay.DensityUtils;
import ad.overlay.IdGenerator;
import ad.util.SafeRunnable;

/**
 * 激励视频全屏类
 */
public class FullScreenAdView extends AdPanelView {
    /**
     * Ad panel shown beside the video, replaced by a new instance on every layout call.
     */
    public FeedAdView dialog;

    public FullScreenAdView(Context context) {
        super(context);
    }

    @Override
    public void layoutRight() {
        createDialog();
        // The right-docked panel is 334dp wide and full height, and rootLayout takes the remaining
        // width to its left.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 334), RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(dialog, layoutParams);
        dialog.showBottomStyle();
        dialog.bindAd(adModel, posId);

        RelativeLayout.LayoutParams rootView = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        // Relies on the id set in createDialog; without it the LEFT_OF rule has no anchor view.
        rootView.addRule(RelativeLayout.LEFT_OF, dialog.getId());
        rootLayout.setLayoutParams(rootView);
        closeView.setCloseTextColor("#000000");
        closeView.setOffset(getContext(), DensityUtils.dp2pxRound(getContext(), 20));
        closeView.bringToFront();
        closeView.setRewardCloseBg(null);
        addActionViewDelayed();
    }

    @Override
    public void layoutBottom() {
        createDialog();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 334));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(dialog, layoutParams);
        dialog.showAltStyle();
        dialog.bindAd(adModel, posId);

        RelativeLayout.LayoutParams rootView = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        // The video area ends above the docked panel, so the two never overlap.
        rootView.addRule(RelativeLayout.ABOVE, dialog.getId());
        rootLayout.setLayoutParams(rootView);
        closeView.setOffset(getContext(), DensityUtils.dp2pxRound(getContext(), 350.3f));
        closeView.bringToFront();
        addActionViewDelayed();
    }

    @Override
    public void layoutBottomSmall() {
        createDialog();
        // A shorter 288dp bottom variant, which uses the tail style instead of the alt style.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 288));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(dialog, layoutParams);
        dialog.showTailStyle();
        dialog.bindAd(adModel, posId);

        RelativeLayout.LayoutParams rootView = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
        rootView.addRule(RelativeLayout.ABOVE, dialog.getId());
        rootLayout.setLayoutParams(rootView);
        closeView.setOffset(getContext(), DensityUtils.dp2pxRound(getContext(), 449.3f));
        closeView.bringToFront();
        addActionViewDelayed();
    }

    @Override
    public void onCountdown(long countdown) {
        super.onCountdown(countdown);
    }

    public final void createDialog() {
        dialog = new FeedAdView(context);
        // A fixed id lets the rootLayout rules in the layout methods refer to this panel.
        dialog.setId(DIALOG_ID);
        dialog.setDialogListener(dialogListener);
        dialog.setBtnClick(btnClickListener);
        dialog.setBgClick(bgClickListener);
    }

    /**
     * Waits 100ms after layout before inserting the action view. It removes the previous action
     * view first, so repeated layout calls don't stack them in rootLayout.
     */
    public final void addActionViewDelayed() {
        postDelayed(new SafeRunnable() {
            @Override
            public void safelyRun() {
                removeOldActionView();
                actionView = getActionView();
                if (actionView != null) {
                    actionView.setId(IdGenerator.generateId());
                    // ALIGN_PARENT_BOTTOM is added only when the view already carries
                    // RelativeLayout params; views with other params are added unchanged.
                    if (actionView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) actionView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    rootLayout.addView(actionView);
                }
            }
        }, 100);
    }

    public final AdClickListener btnClickListener = new AdClickListener() {
        @Override
        public void onClick(View v, AdClickInfo clickInfo) {
            if (actionController != null && adModel != null && clickInfo != null) {
                // Position type is 3 while the video plays and 0 otherwise, and the touch
                // coordinates are reset to 0,0 before the action.
                int posType = isVideoPlaying ? 3 : 0;
                clickInfo.setTouchX(0).setTouchY(0);
                actionController.performAction(clickInfo, posType);
            }
        }
    };

    public final AdClickListener bgClickListener = new AdClickListener() {
        @Override
        public void onClick(View v, AdClickInfo clickInfo) {
            // Background clicks are ignored unless isClickable is set, and are reported with
            // position type 4.
            if (actionController != null && isClickable && adModel != null && clickInfo != null) {
                actionController.handleClick(clickInfo, 4);
            }
        }
    };

    @Override
    public void loadAd(AdModel adData, BackUrlInfo backUrlInfo, String appId, int adMode, int videoMode) {
        super.loadAd(adData, backUrlInfo, appId, adMode, videoMode);
    }

    @Override
    public void initBackground() {
        super.initBackground();
        // Runs after super so that black replaces any background the parent set.
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onHide() {
        super.onHide();
        // Also hides the panel on top of what the parent hides.
        dialog.setVisibility(GONE);
    }

    @Override
    public void refreshDialog() {
        // Reward text on the panel is refreshed only while the video is not playing.
        if (!isVideoPlaying){
            dialog.setRewardText(adModel);
        }
    }
}
