/*
 * Builds and runs the overlay drawn over a rewarded video ad. It holds a close control, a mute
 * toggle, a reward button row, an app info block, a sliding end card and an optional download web
 * component. bindAd must run first: it stores the ad model and action listener and picks the
 * retain presenter, which showRewardDialog, addInfoLayout and getIconStatus then read. Dialog show
 * and dismiss events from the presenter, the reward button and the label view all pass through the
 * shared listener fields to actionListener. The close and mute helpers do nothing until
 * addCloseView or addMuteView has created their view. The closed flag, set by dismissDialog, stops
 * a running end-view hide animation from changing the layout.
 */
package ad.reward;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import action.AdActionController;
import action.AdActionListener2;
import action.InteractiveRetainListener;
import action.LightComponentsListener;
import button.RewardButton;
import card.ActiveChecker;
import ad.card.ResumeIconView;
import click.ClickData;
import com.vivo.ad.model.AdDetailInfo;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AdStyleInfo;
import com.vivo.ad.model.DownloadInfo2;
import com.vivo.ad.drawable.ShapeUtils;
import com.vivo.ad.view.AdActionAdapter;
import com.vivo.ad.view.AdDialog.DialogCallback;
import com.vivo.ad.view.AdInfoLayout;
import com.vivo.ad.view.AdLabelView;
import com.vivo.mobilead.model.AdActionType;
import com.vivo.mobilead.model.AdClickInfo;
import ad.dialog.DefaultPresenter;
import ad.dialog.RewardAdDialog;
import ad.dialog.ToastHelper;
import event.RewardEventListener;
import light.LightComponentView;
import ad.overlay.AdReporter;
import ad.overlay.AdTextViews;
import ad.overlay.DensityUtils;
import ad.overlay.IdGenerator;
import ad.overlay.NetworkUtils;
import ad.overlay.ResourceUtils;
import ad.overlay.StringUtils;
import presenter.AdPresenter;

public class RewardOverlayLayout extends RelativeLayout {
    public RewardCloseView closeView;
    public ResumeIconView muteView;
    /**
     * Mirrors which icon the mute view shows. The mute click toggles it and setMuteUi forces it,
     * even when no mute view exists.
     */
    public boolean muted = false;
    /**
     * True only when the download info has mode 1 and a non-empty URL. Only then does bindAd
     * create lightComponents.
     */
    public boolean hasDownload;
    public LightComponentView lightComponents;
    public LightComponentsListener lightComponentsListener;
    public AdInfoLayout infoLayout;
    public AdPresenter<AdModel> rewardPresenter;
    public Context context;
    /**
     * Taken from the reward config in bindAd. Only the value 1 makes showRewardDialog set a title
     * on the presenter.
     */
    public int rewardType = 0;
    public ToastHelper tipHelper;
    /**
     * Seconds left before the reward is earned, written through setRewardCountSecond and read in
     * showRewardDialog. It is volatile so a write from another thread is seen by the UI thread.
     */
    public volatile int rewardCountdown = 0;
    public AdActionListener2 actionListener;
    public AdModel adModel;
    public InteractiveRetainListener interactiveRetainListener;
    public AdInfoView endView;
    /**
     * Set by dismissDialog. hideEndView checks it before it starts and again when the animation
     * ends, so no views change after close.
     */
    public boolean closed;
    /**
     * When true, addMuteView returns without creating a mute view.
     */
    public boolean verifyEnabled;
    public TextView infoTextView;
    public RewardButton rewardButton;
    public DialogInterface.OnShowListener retainShowListener;
    public LinearLayout buttonLayout;
    /**
     * Set right after the presenter is shown and cleared by the show listener. The retain show
     * listener therefore fires at most once per showRewardDialog call, and not for dialogs opened
     * from the reward button.
     */
    public boolean dialogShowing;
    /**
     * When true, showRewardDialog uses the plain reward title even while the countdown is still
     * above zero.
     */
    public boolean clickRewardWatch = false;
    /**
     * Shared by the retain presenter and the reward button builder. It always tells actionListener
     * that a dialog appeared, but forwards to retainShowListener only after showRewardDialog has
     * armed dialogShowing.
     */
    public DialogInterface.OnShowListener dialogShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (null != actionListener) {
                actionListener.onDialogShow();
            }
            if (null != retainShowListener) {
                if (dialogShowing) {
                    retainShowListener.onShow(dialog);
                    dialogShowing = false;
                }
            }
        }
    };
    /**
     * Shared by the presenter and the reward button builder, so every such dialog closing reaches
     * onDialogDismiss.
     */
    public DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (null != actionListener) {
                actionListener.onDialogDismiss();
            }
        }
    };
    /**
     * Callback form of the same show and dismiss notices, handed to the reward button builder and
     * the label view, which take a DialogCallback rather than DialogInterface listeners.
     */
    public DialogCallback dialogCallback = new DialogCallback() {
        @Override
        public void dismiss() {
            if (null != actionListener) {
                actionListener.onDialogDismiss();
            }
        }

        @Override
        public void onShow() {
            if (null != actionListener) {
                actionListener.onDialogShow();
            }
        }
    };

    /**
     * Chains to the three-argument constructor, so initHelpers runs for every creation path.
     */
    public RewardOverlayLayout(Context context) {
        this(context, null);
    }

    public RewardOverlayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initHelpers must run here, because showTip and showEndView rely on tipHelper and context
     * from the start.
     */
    public RewardOverlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelpers(context);

    }

    /**
     * Switches the close view to icon mode. It also makes the view visible, since addCloseView
     * leaves it GONE.
     */
    public void showCloseIcon() {
        if (closeView == null) return;
        closeView.showIcon();
        if (closeView.getVisibility() != VISIBLE) {
            closeView.setVisibility(VISIBLE);
        }
    }

    /**
     * Same pattern as showCloseIcon, but switches the close view to its text mode.
     */
    public void showCloseText() {
        if (closeView == null) return;
        closeView.showText();
        if (closeView.getVisibility() != VISIBLE) {
            closeView.setVisibility(VISIBLE);
        }
    }

    /**
     * Same pattern again, switching the close view to its timer mode.
     */
    public void showCloseTimer() {
        if (closeView == null) return;
        closeView.showTimer();
        if (closeView.getVisibility() != VISIBLE) {
            closeView.setVisibility(VISIBLE);
        }
    }

    /**
     * Wires presenter events to the listeners, attaches the shared show and dismiss listeners,
     * sets the title and shows the dialog. rewardPresenter must already exist, which needs bindAd
     * to have run with a reward config and a context.
     */
    public void showRewardDialog() {
        rewardPresenter.setEventListener(new RewardEventListener() {
            @Override
            public void onEvent(int eventType, ClickData clickData, AdActionType.AdWebResult adWebResult) {
                AdClickInfo clickInfo;
                // Events 501 and 502 map straight to confirm and cancel. Events 503 to 505 also
                // depend on adModel and the dialog type.
                switch (eventType) {
                    case 501:
                        if (null != actionListener) {
                            actionListener.onDialogConfirm();
                        }

                        break;
                    case 502:
                        if (null != actionListener) {
                            actionListener.onDialogCancel();
                        }

                        break;
                    // Needs both adModel and clickData, and builds an AdClickInfo from the touch
                    // coordinates. Dialog type 44 routes it to the interactive retain listener.
                    // Any other type calls handleDialogClick, but only when actionListener is an
                    // AdActionController.
                    case 503:
                        if (null != adModel) {
                            if (null != clickData) {
                                clickInfo = new AdClickInfo()
                                        .setDownX(clickData.getDownX())
                                        .setDownY(clickData.getDownY())
                                        .setUpX(clickData.getUpX())
                                        .setUpY(clickData.getUpY())
                                        .setWebResult(adWebResult)
                                        .setClickArea(clickData.getClickArea())
                                        .setClickType(clickData.getClickType());
                                if (adModel.getDialogType() == 44) {
                                    if (null != interactiveRetainListener) {
                                        interactiveRetainListener.onRetainClick(clickInfo, eventType);
                                    }
                                } else {
                                    if (null != actionListener
                                            && actionListener instanceof AdActionController) {
                                        ((AdActionController) actionListener).handleDialogClick(clickInfo, eventType);
                                    }
                                }
                            }
                        }

                        break;
                    // With dialog type 44 it needs clickData and a retain listener to send a
                    // click. Other dialog types treat the event as a plain confirm and ignore
                    // clickData.
                    case 504:
                        if (null != adModel) {
                            if (adModel.getDialogType() == 44) {
                                if (null != interactiveRetainListener && null != clickData) {
                                    clickInfo = new AdClickInfo()
                                            .setDownX(clickData.getDownX())
                                            .setDownY(clickData.getDownY())
                                            .setUpX(clickData.getUpX())
                                            .setUpY(clickData.getUpY())
                                            .setWebResult(adWebResult)
                                            .setClickArea(clickData.getClickArea())
                                            .setClickType(clickData.getClickType());
                                    interactiveRetainListener.onRetainClick(clickInfo, eventType);
                                }
                            } else {
                                if (null != actionListener) {
                                    actionListener.onDialogConfirm();
                                }
                            }

                        }

                        break;
                    // Follows the same routing as 503, except that non-44 dialogs go to
                    // handleDialogAltClick.
                    case 505:
                        if (null != adModel) {
                            if (null != clickData) {
                                clickInfo = new AdClickInfo()
                                        .setDownX(clickData.getDownX())
                                        .setDownY(clickData.getDownY())
                                        .setUpX(clickData.getUpX())
                                        .setUpY(clickData.getUpY())
                                        .setWebResult(adWebResult)
                                        .setClickArea(clickData.getClickArea())
                                        .setClickType(clickData.getClickType());
                                if (adModel.getDialogType() == 44) {
                                    if (null != interactiveRetainListener) {
                                        interactiveRetainListener.onRetainClick(clickInfo, eventType);
                                    }
                                } else {
                                    if (null != actionListener
                                            && actionListener instanceof AdActionController) {
                                        ((AdActionController) actionListener).handleDialogAltClick(clickInfo, eventType);
                                    }
                                }

                            }
                        }

                        break;
                }
            }
        });
        rewardPresenter.setOnDismissListener(dialogDismissListener);
        rewardPresenter.setOnShowListener(dialogShowListener);
        // Example: rewardType 1, clickRewardWatch false and rewardCountdown 5 put 5 into the
        // countdown template. If rewardCountdown is 0 or less, or clickRewardWatch is true, the
        // plain reward title is used instead. Any other rewardType keeps the presenter's own
        // title.
        if (rewardType == 1) {
            if (clickRewardWatch || rewardCountdown <= 0) {
                rewardPresenter.setTitle(StringUtils.getRewardTitle(adModel));
            } else {
                String tip = String.format(StringUtils.getCountdownTitle(adModel), rewardCountdown);
                rewardPresenter.setTitle(tip);
            }
        }
        rewardPresenter.show();
        // This is set after show(), and it arms the one-time forwarding to retainShowListener in
        // dialogShowListener.
        dialogShowing = true;
    }

    /**
     * Passes the remaining and total seconds to the close view and reveals it if it is still
     * hidden.
     */
    public void updateCloseCountdown(int remainSeconds, int totalSeconds) {
        if (closeView == null) return;
        closeView.updateCountdown(remainSeconds, totalSeconds);
        if (closeView.getVisibility() != VISIBLE) {
            closeView.setVisibility(VISIBLE);
        }
    }

    /**
     * Like updateCloseCountdown, but lets the close view add a suffix to the text.
     */
    public void updateCloseText(int remainSeconds, int totalSeconds, String suffix) {
        if (closeView == null) return;
        closeView.updateText(remainSeconds, totalSeconds, suffix);
        if (closeView.getVisibility() != VISIBLE) {
            closeView.setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing until addRewardButton has built the button row.
     */
    public void refreshRewardButton() {
        if (buttonLayout != null) {
            rewardButton.refresh();
        }
    }

    /**
     * Shows a toast saying the reward can only be claimed after the video finishes playing.
     */
    public void showRewardNotReadyTip() {
        showTip("视频播放完成才能领取奖励");
    }

    /**
     * Places the close view at the top right, 15dp from the right edge and 24dp from the top, and
     * hides it until a show or update method reveals it. Clicks reach actionListener.onCloseClick
     * only while a listener is bound.
     */
    public void addCloseView(Context context) {
        closeView = new RewardCloseView(context);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.rightMargin = DensityUtils.dp2px(context, 15);
        rlp.topMargin = DensityUtils.dp2px(context, 24);

        // Runs after closeView is assigned, because setRewardCloseBg skips a null close view.
        setRewardCloseBg(ShapeUtils.createStrokedRoundRect(context, 20, "#64000000",
                "#FFFFFF", 0.33f));
        closeView.setPadding(DensityUtils.dp2px(context, 13), DensityUtils.dp2px(context, 4),
                DensityUtils.dp2px(context, 13), DensityUtils.dp2px(context, 4));

        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(closeView, rlp);
        closeView.setCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != actionListener) {
                    actionListener.onCloseClick();
                }
            }
        });
        closeView.setVisibility(GONE);
    }

    /**
     * Adds a 27dp square mute button at the bottom left, 15dp from the left edge. Its bottom
     * margin is bottomMargin plus 15dp, so if bottomMargin is 100px and 15dp converts to 45px, the
     * margin is 145px.
     */
    public void addMuteView(Context context, int bottomMargin) {
        if (verifyEnabled) {
            return;
        }

        muteView = new ResumeIconView(context);

        muteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != actionListener) {
                    // The toggle runs only when a listener is bound. The icon is swapped before
                    // onMuteClick, so the listener sees the new muted value.
                    muted = !muted;
                    if (muted) {
                        muteView.setImageBitmap(
                                ResourceUtils.loadAssetBitmap(getContext(), "vivo_module_afk_ctrl_mute.png"));
                    } else {
                        muteView.setImageBitmap(ResourceUtils.loadAssetBitmap(getContext(),
                                "vivo_module_afk_ctrl_vol_resume.png"));
                    }
                    actionListener.onMuteClick();
                }
            }
        });

        muteView.setId(IdGenerator.generateId());
        int m = DensityUtils.dp2px(getContext(), 15);
        int d = DensityUtils.dp2px(getContext(), 27);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(d, d);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.bottomMargin = bottomMargin + m;
        rlp.leftMargin = m;
        addView(muteView, rlp);
    }

    /**
     * Creates a new end card on each call, replacing endView, and animates its y to 51.3dp over
     * 1200ms. It does not add the card to any parent, so the caller must place the returned view.
     * Both button actions cast actionListener to AdActionController.
     */
    public AdInfoView showEndView(AdModel data) {
        endView = AdInfoView.create(context);
        endView.bindAdModel(data);
        endView.animate()
                .y(DensityUtils.dp2px(getContext(), 51.3f))
                .setDuration(1200)
                .start();
        endView.setBtnClick(new AdActionAdapter() {
            @Override
            public void onPrimaryAction(AdModel item, AdClickInfo clk, int err) {
                ((AdActionController) actionListener).handlePrimaryAction(clk);
            }

            @Override
            public void onSecondaryAction(AdModel item, AdClickInfo clk, int err) {
                // The secondary action runs only with a non-null model and click, and it zeroes
                // the raw coordinates before passing them on.
                if (item != null && clk != null) {
                    clk.setRawX(0.0).setRawY(0.0);
                    ((AdActionController) actionListener).handleSecondaryAction(clk, err);
                }
            }
        });
        return endView;
    }

    /**
     * Slides the end card up by its full height over 1200ms. It does nothing without a card or
     * after dismissDialog.
     */
    public void hideEndView() {
        if (endView == null || closed) {
            return;
        }

        endView.animate()
                .y(-endView.getHeight())
                .setDuration(1200)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animator) {
                        // closed is checked again because the dialog may have been dismissed
                        // during the 1200ms slide. A click-to-dismiss text is added only if the
                        // card was still visible, and then the card is hidden.
                        if (!closed) {
                            if (endView.getVisibility() == View.VISIBLE) {
                                infoTextView = AdTextViews.addClickDismissText(getContext(), false, RewardOverlayLayout.this, adModel, infoTextView, (AdActionController) actionListener);
                            }
                            endView.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animator) {

                    }
                }).start();
    }

    /**
     * Moves an existing mute view to a new bottom offset, using the same size and margin rules as
     * addMuteView.
     */
    public void setMute(int bottomMargin) {
        if (muteView == null) {
            return;
        }
        int m = DensityUtils.dp2px(getContext(), 15);
        int d = DensityUtils.dp2px(getContext(), 27);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(d, d);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlp.bottomMargin = bottomMargin + m;
        rlp.leftMargin = m;
        muteView.setLayoutParams(rlp);
    }

    /**
     * Picks an icon status code. It returns 3 when the ad reports the app installed or its install
     * finished. When the ad has a launch package, it returns 2 if that package is on the device
     * and 4 if not. Otherwise it returns 2 when the detail's package is installed, or 3 if the
     * style type is 1. It returns 1 when there is no app detail or the package is not installed.
     * adModel must not be null.
     */
    public int getIconStatus() {
        boolean isPackageInstalled = adModel.isAppInstalled();
        if (!isPackageInstalled) {
            if (adModel.isInstallFinished()) {
                isPackageInstalled = true;
            }
        }

        if (!isPackageInstalled) {
            int localIcon = 1;

            AdDetailInfo ext = adModel.getAppDetail();
            if (ext != null) {
                if (adModel.hasLaunchPackage()) {
                    if (NetworkUtils.isAppInstalled(getContext(), ext.getLaunchPackage())) {
                        return 2;
                    }
                    return 4;
                }

                if (NetworkUtils.isAppInstalled(getContext(), ext.getPackageName())) {
                    localIcon = 2;
                    AdStyleInfo adStyleInfo = adModel.getStyleInfo();
                    if (adStyleInfo != null && 1 == adStyleInfo.getType()) {
                        localIcon = 3;
                    }
                }
            }
            return localIcon;
        } else {
            return 3;
        }

    }

    public void setMuteClickable(boolean clickable) {
        if (muteView != null) {
            muteView.setClickable(clickable);
        }
    }

    /**
     * The muted state is stored before the null check, so a later mute click toggles from the
     * value set here.
     */
    public void setMuteUi(boolean mute) {
        muted = mute;
        if (muteView == null) {
            return;
        }
        if (mute) {
            muteView.setImageBitmap(
                    ResourceUtils.loadAssetBitmap(getContext(), "vivo_module_afk_ctrl_mute.png"));
        } else {
            muteView.setImageBitmap(ResourceUtils.loadAssetBitmap(getContext(),
                    "vivo_module_afk_ctrl_vol_resume.png"));
        }
    }

    /**
     * Builds two single-line text rows, the app info and the developer, plus a label row. The
     * block is placed under buttonLayout, so addRewardButton must run first, and adModel must
     * carry an app detail.
     */
    public void addInfoLayout(String from) {
        AdDetailInfo detail = adModel.getAppDetail();

        infoLayout = new AdInfoLayout(getContext());
        infoLayout.setClickable(false);
        infoLayout.setId(IdGenerator.generateId());
        infoLayout.setOrientation(LinearLayout.VERTICAL);

        TextView infoView = new TextView(getContext());
        TextView developer = new TextView(getContext());


        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 11dp.
        infoView.setTextSize(1, 11);
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        infoView.setSingleLine();

        // The text joins the app name, " V" and the version, then the size divided by 1024
        // followed by "MB".
        String info = detail.getAppName() + " V"
                + detail.getVersionName() + " "
                + detail.getSize() / 1024 + "MB";
        infoView.setText(info);

        infoView.setTextColor(Color.parseColor("#B3ffffff"));
        infoView.setShadowLayer(DensityUtils.dip2px(getContext(), 1f), 0, DensityUtils.dip2px(getContext(), 1f), Color.parseColor("#B34D4D4D"));
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        infoLayout.addView(infoView, rlp);

        developer.setTextSize(1, 11);
        developer.setEllipsize(TextUtils.TruncateAt.END);
        developer.setSingleLine();
        developer.setTextColor(Color.parseColor("#B3ffffff"));
        developer.setShadowLayer(DensityUtils.dip2px(getContext(), 1f), 0, DensityUtils.dip2px(getContext(), 1f), Color.parseColor("#B34D4D4D"));
        developer.setText(detail.getDeveloper());
        LinearLayout.LayoutParams rlp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        infoLayout.addView(developer, rlp2);

        AdLabelView labelView = new AdLabelView(getContext());

        RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A negative left margin of 7dp pulls the label left, out past the edge of its container.
        rlp3.leftMargin = DensityUtils.dip2px(getContext(), -7f);
        rlp3.topMargin = DensityUtils.dip2px(getContext(), 5f);
        labelView.setTextColor(Color.parseColor("#B3ffffff"));
        labelView.setTextShadow(DensityUtils.dip2px(getContext(), 1f), 0f, DensityUtils.dip2px(getContext(), 1f), Color.parseColor("#B34D4D4D"));

        RelativeLayout rl = new RelativeLayout(getContext());
        rl.addView(labelView, rlp3);
        RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp4.addRule(RelativeLayout.BELOW, infoLayout.getId());
        rl.setLayoutParams(rlp4);
        infoLayout.addView(rl);

        RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp5.addRule(RelativeLayout.BELOW, buttonLayout.getId());
        rlp5.leftMargin = DensityUtils.dip2px(getContext(), 25f);
        rlp5.topMargin = DensityUtils.dip2px(getContext(), 7f);

        // The label gets dialogCallback, so its dialogs also report show and dismiss to
        // actionListener.
        labelView.bindAd(adModel, from);
        labelView.setDialogListener(dialogCallback);

        addView(infoLayout, rlp5);

        // infoTextView is replaced by whatever the helper returns. The old value is passed in so
        // the helper can reuse or replace it.
        infoTextView = AdTextViews.addClickableShadowText(getContext(), infoLayout, this, adModel, infoTextView, actionListener);
    }

    public LightComponentView getLightInteractiveComponents() {
        return lightComponents;
    }

    public void setLightComponentsListener(LightComponentsListener lightComponentsListener) {
        this.lightComponentsListener = lightComponentsListener;
    }

    public void setInteractiveRetainClickListener(InteractiveRetainListener interactiveRetainListener) {
        this.interactiveRetainListener = interactiveRetainListener;
    }

    /**
     * Detaches the component from any parent, clears and destroys it, then nulls the field so
     * repeat calls and later getters see nothing.
     */
    public void destroyLightComponents() {
        if (null != lightComponents) {
            ViewParent parent = lightComponents.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(lightComponents);
            }
            lightComponents.removeAllViews();
            lightComponents.destroy();
            lightComponents = null;
        }
    }

    /**
     * closed is set before the dismiss so the end-view animation stops touching views even if
     * dismiss throws. Exceptions from dismiss are discarded.
     */
    public void dismissDialog() {
        try {
            this.closed = true;
            if (rewardPresenter != null) {
                rewardPresenter.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stored for dialogShowListener, which calls it once per showRewardDialog.
     */
    public void setRetainReportShowListener(DialogInterface.OnShowListener listener) {
        this.retainShowListener = listener;
    }

    /**
     * Does nothing without a tip helper.
     */
    public void showTip(String text) {
        if (null != tipHelper) {
            tipHelper.show(text);
        }
    }

    /**
     * Called from the constructor, and final so a subclass cannot replace it while the object is
     * still being built. It stores the context that bindAd and showEndView later use.
     */
    public final void initHelpers(final Context context) {
        tipHelper = new ToastHelper(context);
        new ActiveChecker(context);
        this.context = context;
    }

    public void setCloseTextColor(String colorStr) {
        if (null == closeView) return;
        closeView.setTextColor(colorStr);
    }

    /**
     * Does nothing until addCloseView has created the close view.
     */
    public void setRewardCloseBg(Drawable drawable) {
        if (null != closeView) {
            closeView.setBackground(drawable);
        }

    }

    public void setConfigVerify(boolean verifyEnabled) {
    }

    /**
     * Toggles both the mute and close controls in one call. Each is skipped if it has not been
     * created.
     */
    public void setUiClickable(boolean enable) {
        if (null != muteView) {
            muteView.setClickable(enable);
        }
        if (null != closeView) {
            closeView.setCloseEnable(enable);
        }
    }

    /**
     * 关闭按钮点击效果
     */
    public void setCloseClickable(boolean clickable) {
        if (null != closeView) {
            closeView.setCloseEnable(clickable);
        }

    }

    /**
     * 关闭按钮提示文案
     */
    public void setCloseTipText(String tipText) {
        if (null != closeView) {
            closeView.setTipText(tipText);
        }
    }


    /**
     * 关闭按钮是否可点击
     */
    public boolean isCloseEnabled() {
        if (closeView != null) {
            return closeView.isCloseEnabled();
        }
        return false;
    }

    /**
     * Read by showRewardDialog to pick between the countdown title and the plain reward title.
     */
    public void setRewardCountSecond(int second) {
        this.rewardCountdown = second;
    }

    /**
     * Read by showRewardDialog. When true, the countdown title is skipped.
     */
    public void setClickRewardWatch(boolean istaps) {
        clickRewardWatch = istaps;
    }

    /**
     * Applies only when the presenter is a RewardAdDialog, and passes the value on as its view
     * time.
     */
    public void setDSPLongKey(long ad_vts) {
        if (rewardPresenter instanceof RewardAdDialog) {
            ((RewardAdDialog) rewardPresenter).setViewTime(ad_vts);
        }
    }

    /**
     * Binds with no source string and with verification off, so addMuteView will still create the
     * mute view.
     */
    public void bindAdSimple(AdModel data, AdActionListener2 simpleListener) {
        bindAd(data, null, simpleListener, false);
    }


    /**
     * The model, flag and listener are stored before the null check, so binding null clears them
     * but leaves the presenter and components unchanged. Example presenter choice: retain style 1
     * with retain mode 2 gives a RewardAdDialog, while style 1 with mode 1 gives a
     * DefaultPresenter. Without a reward config or a context, any earlier presenter is kept.
     * lightComponentsListener must be set before this call, because it is passed to the component
     * at creation.
     */
    public void bindAd(AdModel data, String from, AdActionListener2 listener, boolean verifyEnabled) {
        this.adModel = data;
        this.verifyEnabled = verifyEnabled;
        actionListener = listener;
        if (null == data) {
            return;
        }

        if (null != data.getDisplayConfig()) {
            data.getDisplayConfig().setStyle(1);
        }
        if (data.getRewardConfig() != null && context != null) {
            rewardType = data.getRewardConfig().getRewardType();
            if (data.getRewardConfig().getRetainStyle() == 1 && data.getRewardConfig().getRetainMode() != 1) {
                rewardPresenter = new RewardAdDialog(context, rewardType);
            } else {
                rewardPresenter = new DefaultPresenter(context);
            }
        }
        if (null != rewardPresenter) {
            rewardPresenter.bindData(data);
        }

        DownloadInfo2 downloadInfo = data.getDownloadInfo();
        if (downloadInfo != null) {
            hasDownload = downloadInfo.getMode() == 1 && !TextUtils.isEmpty(downloadInfo.getUrl());
            if (hasDownload) {
                lightComponents = IdGenerator.createLightComponent(context, data, downloadInfo.getUrl(), from, lightComponentsListener);
                lightComponents.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                        // Reports the download start with 0 when the component was clicked and 1
                        // otherwise.
                        AdReporter.reportDownloadStart(data, from, lightComponents.isClicked() ? 0 : 1);
                    }
                });
                lightComponents.setWebCallBack(lightComponentsListener);
            }
        }

    }

    /**
     * Replaces any earlier button row, so repeated calls leave a single row. The row sits at the
     * top left, 23dp from the left and 27dp from the top, and its id lets addInfoLayout place
     * content below it.
     */
    public void addRewardButton(String title) {
        if (null != buttonLayout) {
            removeView(buttonLayout);
        }
        buttonLayout = new LinearLayout(getContext());
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setBackgroundColor(Color.TRANSPARENT);
        buttonLayout.setId(View.generateViewId());
        RewardButton.RewardButtonBuilder builder = new RewardButton.RewardButtonBuilder(getContext(), adModel, title);
        // The button gets the same show, dismiss and callback listeners as the retain presenter,
        // so its dialogs report to actionListener the same way.
        builder.setOnShowListener(dialogShowListener);
        builder.setOnDismissListener(dialogDismissListener);
        builder.setDialogCallback(dialogCallback);
        rewardButton = builder.build();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayout.addView(rewardButton, layoutParams);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rlp.leftMargin = DensityUtils.dp2px(getContext(), 23);
        rlp.topMargin = DensityUtils.dp2px(getContext(), 27);

        addView(buttonLayout, rlp);
    }

    /**
     * Moves the mute and close views to the end of this layout's child list so they draw above
     * views added later. addView keeps the layout params the views already carry.
     */
    public void reattachViews() {
        if (null != muteView) {
            if (muteView.getParent() instanceof ViewGroup) {
                ((ViewGroup) muteView.getParent()).removeView(muteView);
            }
            this.addView(muteView);
        }

        if (null != closeView) {
            if (closeView.getParent() instanceof ViewGroup) {
                ((ViewGroup) closeView.getParent()).removeView(closeView);
            }
            this.addView(closeView);
        }
    }

    /**
     * Releases the tip helper's resources. Later showTip calls still go to the same helper.
     */
    public void releaseTip() {
        if (tipHelper != null) {
            tipHelper.release();
        }
    }
}
