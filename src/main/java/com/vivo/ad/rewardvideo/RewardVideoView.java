/*
 * Full-screen rewarded-video player view. It wraps a VVideoView and draws overlays on top of it:
 * an ad tag strip, a close button, and either a bottom card or skip and mute buttons, followed
 * later by an end card or a confirm dialog. Player callbacks from IMediaCallback are turned into
 * Messages on a main-looper Handler, which drives visibility, the countdown and close-button
 * unlocking, and forwards results to a VideoPlayerListener. A once-a-second progressTask feeds
 * position and elapsed time into that Handler, while a separate one-thread scheduler polls for the
 * first nonzero position to report exposure. The listener should be set before playVideo so errors
 * and clicks reach it, and two flags keep the close-confirm and end dialogs from both being built.
 */
package com.vivo.ad.rewardvideo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.extendvideo.IMediaCallback;
import com.vivo.mobilead.extendvideo.VVideoView;
import com.vivo.mobilead.listener.IGoWhereListener;
import com.vivo.mobilead.manager.FPSetting;
import com.vivo.mobilead.util.AssetsTool;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.util.ViewUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RewardVideoView extends RelativeLayout implements IMediaCallback {
    /**
     * Message codes for eventHandler. MSG_PROGRESS_UPDATE is sent once when playback starts,
     * MSG_PROGRESS_TICK is the repeating one-second tick, and the rest map player events or user
     * actions to work on the main thread.
     */
    private static final int
            MSG_PLAY_START=0,
            MSG_PROGRESS_UPDATE=1,
            MSG_PROGRESS_TICK=2,
            MSG_PAUSE=3,
            MSG_RESUME=4,
            MSG_CLOSE=5,
            MSG_COMPLETION=6,
            MSG_ERROR=7,
            MSG_SHOW_CLOSE_BTN=8,
            MSG_ENDCARD=9;

    private VVideoView videoView;
    private LinearLayout tagContainer;
    private CloseButtonView closeButton;
    private MuteButtonView muteButton;
    private VideoPlayerListener playerListener;
    private SkipButtonView skipButton;
    private BottomCardView bottomCard;
    private ConfirmDialogView endDialog;
    private EndCardView endCardView;
    private ADItemData adData;

    /**
     * Video length in ms, read in onVideoPrepared. It stays 0 until then, which the tick handler
     * treats as not yet loaded.
     */
    private int duration;
    /**
     * Pixel sizes converted once from dp so later layout params can reuse them: 33dp square
     * buttons and a 320x165dp dialog.
     */
    private int buttonSize;
    private int dialogWidth;
    private int dialogHeight;

    /**
     * Coordinates of the last ACTION_UP seen by dispatchTouchEvent, forwarded with click callbacks
     * because OnClickListener gives no position.
     */
    private int touchX, touchY, touchRawX, touchRawY;

    /**
     * True while audio plays. The mute button flips it, and MSG_PLAY_START reapplies it to the
     * player.
     */
    private boolean soundEnabled = true;
    /**
     * Set while the close-confirm dialog is up, so that a MSG_RESUME arriving then pauses the
     * video again.
     */
    private boolean closeConfirmShown = false;
    /**
     * Caller-chosen flag. When true, the close button is unlocked at playback start and a close
     * tap ends the video without asking.
     */
    private boolean showCloseButton_ = false;
    // elapsed time in ms since the progress task started ticking
    private volatile int playedTime;
    /**
     * Percent of the video after which the close button unlocks, default 80, read from FPSetting.
     */
    private int playPercentCloseBtn;
    /**
     * Seconds to wait for a nonzero duration before unlocking the close button anyway, default 5.
     */
    private int loadCloseBtnSeconds;
    /**
     * Set when an error arrives with extra code 99. The close button then asks the listener to
     * retry instead of closing.
     */
    private boolean hasFatalError = false;
    /**
     * Current exposure poller, replaced by each startExposureCheck and shut down by
     * stopExposureCheck.
     */
    private volatile ScheduledExecutorService exposureExecutor;

    /**
     * dialogShown marks the close-confirm dialog and dialogActive the end-of-video dialog. Both
     * entry points return early if either is set, so a second dialog is not stacked on the first.
     */
    private boolean dialogShown = false;
    private boolean dialogActive = false;

    public RewardVideoView(Context context, AttributeSet attrs, int defStyleAttr, ADItemData adItemData) {
        super(context, attrs, defStyleAttr);
        adData = adItemData;
        playedTime = 0;
        playPercentCloseBtn = FPSetting.getInstance().getVideoIntConfigValue("KEY_PLAYPERCENTCLOSEBTN",80);
        loadCloseBtnSeconds = FPSetting.getInstance().getVideoIntConfigValue("KEY_VIDEOLOADCLOSEBTN",5);
        initSizes();
        initViews();
    }

    public RewardVideoView(Context context, AttributeSet attrs, ADItemData adData) {
        this(context, attrs, 0, adData);
    }

    public RewardVideoView(Context context, ADItemData adData) {
        this(context, null, adData);
    }

    private boolean fromCache = true;

    private void initSizes() {
        buttonSize = DensityUtils.dp2px(getContext(), 33f);
        dialogWidth = DensityUtils.dp2px(getContext(), 320f);
        dialogHeight = DensityUtils.dp2px(getContext(), 165f);
    }

    /**
     * Builds the base layers. The player fills this view, and the tag strip and close button are
     * children of the player itself, so overlays added later stack above the video. Both start
     * hidden until MSG_PLAY_START reveals them via showAllViews.
     */
    private void initViews() {
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        this.setBackgroundColor(Color.BLACK);
        videoView = new VVideoView(getContext());
        videoView.setMediaCallback(this);
        videoView.setId(ViewUtils.generateViewId());
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the video count only while it is playing, so taps on a paused or
                // released player are dropped.
                if (videoView.isPlaying())
                    playerListener.onVideoClick(touchRawX, touchRawY, touchX, touchY);
            }
        });
        addView(videoView, layoutParams);
        //初始化logo
        int dipMargins = DensityUtils.dip2px(getContext(), 15f);
        tagContainer = new LinearLayout(getContext());
        RelativeLayout.LayoutParams logoLP =
                new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        logoLP.addRule(ALIGN_PARENT_TOP);
        logoLP.addRule(ALIGN_PARENT_LEFT);
        logoLP.leftMargin = DensityUtils.dip2px(getContext(), 20f);
        logoLP.topMargin = DensityUtils.dip2px(getContext(), 20f);
        tagContainer.setLayoutParams(logoLP);
        tagContainer.setPadding(0, 5, 0, 5);
        tagContainer.setGravity(Gravity.CENTER_VERTICAL);
        tagContainer.setOrientation(LinearLayout.HORIZONTAL);
        tagContainer.setBackgroundColor(Color.parseColor("#26000000"));
        boolean isAddTag;
        // The tag strip is attached only when ad data exists and the helper reports it added
        // content. Otherwise it stays detached, and showAllViews only changes the visibility of an
        // unattached view.
        if (adData != null) {
            isAddTag = ViewUtils.isAddTagToContainer(getContext(), adData.getAdLogo(), adData.getAdText(), adData.getTag(), tagContainer, 15);
            if (isAddTag) {
                tagContainer.setVisibility(View.GONE);
                if (tagContainer != null) {
                    videoView.removeView(tagContainer);
                }
                videoView.addView(tagContainer);
            }
        }


        //初始化关闭button
        RelativeLayout.LayoutParams closeBtnAndLogLP =
                new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        // The close button starts hidden and locked with setShowCloseButton(false). Ticks, errors
        // or the caller flag unlock it via showCloseButton, and taps go through handleClose.
        closeButton = new CloseButtonView(getContext());
        closeButton.setId(ViewUtils.generateViewId());
        closeBtnAndLogLP.addRule(ALIGN_PARENT_TOP);
        closeBtnAndLogLP.addRule(ALIGN_PARENT_RIGHT);
        closeBtnAndLogLP.setMargins(0, dipMargins, dipMargins, 0);
        closeButton.setLayoutParams(closeBtnAndLogLP);
        closeButton.setVisibility(View.GONE);
        closeButton.setShowCloseButton(false);
        closeButton.setOnCloseClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose();
            }
        });
        videoView.addView(closeButton);
    }

    /**
     * Creates a fresh mute button each time an overlay set is built. Its click applies
     * soundEnabled, then flips it. Example: with sound on, a click shows the mute icon, calls
     * setMute(true) and leaves soundEnabled false, so the next click unmutes.
     */
    private void initMuteButton() {
        muteButton = new MuteButtonView(getContext());
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VADLog.e("MediaPlayer","isSince = "+soundEnabled);
                if (soundEnabled) {
                    muteButton.setImageBitmap(AssetsTool
                            .getBitmap(getContext(), "afk_ctrl_mute.png"));
                } else {
                    muteButton.setImageBitmap(AssetsTool
                            .getBitmap(getContext(), "afk_ctrl_vol_resume.png"));
                }
                videoView.setMute(soundEnabled);
                soundEnabled = !soundEnabled;

            }
        });
        muteButton.setId(ViewUtils.generateViewId());
    }

    /**
     * Detaches the mute, skip and bottom-card overlays so showBottomCard and showTipButton can
     * rebuild without stacking duplicates. The fields still hold the old views afterwards.
     */
    private void removeOverlays() {
        if (muteButton != null)
            videoView.removeView(muteButton);
        if (skipButton != null)
            videoView.removeView(skipButton);
        if (bottomCard != null)
            videoView.removeView(bottomCard);
    }

    /**
     * Drops the previous end card before a new one is attached.
     */
    private void removeEndCard() {
        if (endCardView != null)
            videoView.removeView(endCardView.getView());
    }

    /**
     * Builds the post-video dialog. Close leaves the dialog in place; it clears dialogActive,
     * queues MSG_ENDCARD and tells the listener. Continue removes the dialog, re-enables the
     * overlays and hands off to the listener.
     */
    private void showEndDialog(String btnText, final IGoWhereListener listener) {
        endDialog = new ConfirmDialogView(getContext());
        RelativeLayout.LayoutParams dialogLP =
                new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
        dialogLP.addRule(CENTER_IN_PARENT);
        endDialog.setText("视频观看完成是否继续");
        endDialog.setCloseButtonText("关闭视频");
        endDialog.setContinueButtonTextColor("#75E48E");
        endDialog.setContinueButtonText(btnText);
        endDialog.setCloseButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogActive = false;
                sendEndCardMessage();
                if (listener != null) {
                    listener.closeButton(touchRawX, touchRawY, touchX, touchY);
                }
            }
        });
        endDialog.setContinueButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogActive = false;
                removeView(endDialog);
                setIntermediate(true);
                if (listener != null) {
                    listener.continueButton(touchRawX, touchRawY, touchX, touchY);
                }
            }
        });
        addView(endDialog, dialogLP);
    }

    /**
     * Does not pause by itself; handleClose sends MSG_PAUSE before calling it. Overlays are
     * disabled while the dialog is up. Closing queues MSG_CLOSE with the watched time; continuing
     * removes the dialog, re-enables the overlays and queues MSG_RESUME.
     */
    public void showCloseConfirmDialog() {
        if (dialogShown || dialogActive) return;
        setIntermediate(false);
        closeConfirmShown = true;
        endDialog = new ConfirmDialogView(getContext());
        RelativeLayout.LayoutParams dialogLP =
                new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
        dialogLP.addRule(CENTER_IN_PARENT);
        endDialog.setText("现在关闭视频将无法获得奖励，确定关闭？");
        endDialog.setCloseButtonText("关闭视频");
        endDialog.setContinueButtonText("继续观看");
        endDialog.setCloseButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogShown = false;
                closeConfirmShown = false;
                sendCloseMessage();
            }
        });
        endDialog.setContinueButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // closeConfirmShown is cleared before MSG_RESUME is queued, otherwise the resume
                // handler would pause the video again.
                closeConfirmShown = false;
                dialogShown = false;
                removeView(endDialog);
                setIntermediate(true);
                eventHandler.sendEmptyMessage(MSG_RESUME);
            }
        });
        addView(endDialog, dialogLP);
        dialogShown = true;
    }

    /**
     * Enables or disables every overlay control that exists, so taps on them do nothing while a
     * dialog covers the video.
     */
    private void setIntermediate(boolean enabled) {
        if (bottomCard != null)
            bottomCard.setEnabled(enabled);
        if (closeButton != null)
            closeButton.setEnabled(enabled);
        if (muteButton != null)
            muteButton.setEnabled(enabled);
        if (skipButton != null)
            skipButton.setEnabled(enabled);
    }

    /**
     * Reports watched time in ms as duration minus the close button's current length times 1000.
     * For example, duration 30000 and length 6 give 24000.
     */
    private void sendCloseMessage() {
        Message msg = eventHandler.obtainMessage();
        msg.what = MSG_CLOSE;
        msg.arg1 = duration - closeButton.getCurrentLength()*1000;
        eventHandler.sendMessage(msg);
    }

    /**
     * Asks the listener, by way of the handler, to show the end card.
     */
    private void sendEndCardMessage() {
        Message msg = eventHandler.obtainMessage();
        msg.what = MSG_ENDCARD;
        eventHandler.sendMessage(msg);
    }

    private boolean isLandscape() {
        return getContext()
                .getResources()
                .getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Self-rescheduling one-second ticker. It removes its own pending posts, sends the current
     * position as arg1 and elapsed ms as arg2 (0, 1000, 2000 and so on), advances playedTime, then
     * posts itself again. Removing first means that posting it from both onVideoPrepared and
     * onVideoResume still leaves a single repeating chain.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            eventHandler.removeCallbacks(progressTask);
            Message msg = eventHandler.obtainMessage();
            msg.what = MSG_PROGRESS_TICK;
            msg.arg1 = videoView == null ? 0 : videoView.getCurrentPosition();
            msg.arg2 = playedTime;
            playedTime+=1000;
            eventHandler.sendMessage(msg);
            eventHandler.postDelayed(progressTask,1000);
        }
    };
    /**
     * Runs all UI and player work on the main looper, whatever thread the player callbacks arrive
     * on.
     */
    private Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS_TICK:
                    // Load timeout: with no duration yet, the close button is shown and unlocked
                    // once elapsed time passes the limit. With the default of 5 s, arg2 first
                    // exceeds 5000 at 6000, on the seventh tick.
                    if (duration == 0 && msg.arg2 > loadCloseBtnSeconds*1000) {
                        VADLog.e("MediaPlayer","MD:" + duration + "msg.arg2::" + msg.arg2 + "closeLoad::" + loadCloseBtnSeconds);
                        closeButton.setVisibility(View.VISIBLE);
                        showCloseButton();
                    }
                    if (duration == 0) return;//避免NaN
                    // Adds one second of look-ahead to the position. Example: duration 30000 and
                    // position 23500 give 24500/30000 ≈ 0.817, above the default 0.80, so the
                    // close button unlocks.
                    float currentPercent = (float) (msg.arg1 + 1000)/ (float) duration;
                    if (currentPercent > playPercentCloseBtn/100.0f) {
                        showCloseButton();
                    }
                    updateVideoLength(msg.arg1);
                    break;
                case MSG_PROGRESS_UPDATE:
                    if (playerListener != null) {
                        int pos = 0;
                        if(videoView!= null) {
                            pos = videoView.getCurrentPosition();
                        }
                        playerListener.onProgress(pos);
                    }
                    break;
                case MSG_PLAY_START:
                    // Applies the saved mute state, reveals the overlays and sets the first
                    // countdown value.
                    videoView.setMute(!soundEnabled);
                    showAllViews();
                    updateVideoLength(msg.arg1);
                    break;
                case MSG_PAUSE:
                    // Stops ticking before pausing so elapsed time does not grow while paused.
                    // Ticking restarts from onVideoResume.
                    eventHandler.removeCallbacks(progressTask);
                    videoView.pause();
                    break;
                case MSG_RESUME:
                    videoView.resume();
                    // If the close-confirm dialog is still up, the resume is undone by queuing a
                    // pause.
                    if (closeConfirmShown) {
                        eventHandler.sendEmptyMessage(MSG_PAUSE);
                    }
                    break;
                case MSG_COMPLETION:
                    // No removeCallbacks here because onVideoCompletion has already removed the
                    // ticker.
                    stopExposureCheck();
                    videoView.release();
                    if (playerListener != null)
                        playerListener.onPlayFinished(duration);
                    break;
                case MSG_CLOSE:
                    eventHandler.removeCallbacks(progressTask);
                    stopExposureCheck();
                    videoView.release();
                    if (playerListener != null)
                        playerListener.onCloseWithTime(msg.arg1);
                    break;
                case MSG_ERROR:
                    // An error leaves the user a visible, unlocked close button. With
                    // hasFatalError set, tapping it retries instead of closing.
                    closeButton.setVisibility(View.VISIBLE);
                    showCloseButton();
                    stopExposureCheck();
                    videoView.release();
                    if (playerListener != null)
                        playerListener.onError((String) msg.obj);
                    break;
                case MSG_SHOW_CLOSE_BTN:
                    showCloseButton();
                    break;
                case MSG_ENDCARD:
                    if (playerListener != null)
                        playerListener.onEndCardShow();
                    break;
                default:
            }
        }
    };

    /**
     * Sets the countdown in whole seconds. Integer division truncates, so (30000 - 23500) / 1000
     * gives 6.
     */
    private void updateVideoLength(int arg1) {
        closeButton.setVideoLength((duration - arg1) / 1000);
    }

    /**
     * Reveals whichever overlays exist at playback start. If the caller asked for it, the close
     * button is also unlocked right away.
     */
    private void showAllViews() {
        if (tagContainer != null)
            tagContainer.setVisibility(View.VISIBLE);
        if (muteButton != null)
            muteButton.setVisibility(View.VISIBLE);
        if (closeButton != null)
            closeButton.setVisibility(View.VISIBLE);
        if (skipButton != null)
            skipButton.setVisibility(View.VISIBLE);
        if (bottomCard != null)
            bottomCard.setVisibility(View.VISIBLE);
        if (showCloseButton_)
            showCloseButton();
    }

    /**
     * Replaces any end card with a simple card drawn over the player. The button reports clickType
     * 2 with autoClose true. The whole card reports clickType 1 with the caller's autoClose, but
     * only when clickable. Its close clears dialogActive and queues MSG_ENDCARD.
     */
    public void showSimpleEndCard(Bitmap bg, Bitmap icon,
                                   String title, String text, String btnText,
                                   String adLogo, String adText,String adTag,
                                   final boolean clickable, final boolean autoClose) {
        removeEndCard();
        endCardView = new SimpleEndCardView(getContext());
        if (bg != null)
            endCardView.setBg(bg);
        endCardView.setIcon(icon);
        endCardView.setTitle(title);
        endCardView.setDesc(text);
        endCardView.setBtnText(btnText);
        ViewUtils.isAddTagToContainer(getContext(), adLogo, adText,adTag,endCardView.getAdTagView());
        endCardView.setBtnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerListener != null)
                    playerListener.onEndCardClick(touchRawX, touchRawY, touchX, touchY, true, 4, 2);
            }
        });
        if (clickable) {
            endCardView.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playerListener != null)
                        playerListener.onEndCardClick(touchRawX, touchRawY, touchX, touchY, autoClose, 4, 1);
                }
            });
        }
        endCardView.setCloseClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogActive = false;
                sendEndCardMessage();
            }
        });
        //添加
        LayoutParams lp =
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        videoView.addView(endCardView.getView(), lp);
    }

    /**
     * Wired the same way as showSimpleEndCard, but picks a landscape or portrait card from the
     * current orientation and always sets the background.
     */
    public void showFullEndCard(Bitmap bg, Bitmap icon,
                                 String title, String desc, float score, String scoreCount,
                                 String btnText, String adLogo, String adText,String adTag,
                                 final boolean clickable, final boolean autoClose) {
        removeEndCard();
        endCardView = isLandscape() ? new LandscapeEndCardView(getContext()) : new PortraitEndCardView(getContext());
        endCardView.setBg(bg);
        ViewUtils.isAddTagToContainer(getContext(), adLogo, adText,adTag,endCardView.getAdTagView());
        endCardView.setIcon(icon);
        endCardView.setTitle(title);
        endCardView.setDesc(desc);

        // A score of -1 hides the rating row; any other value shows both the score and the count
        // string.
        if (score == -1) {
            endCardView.setScoreState(false);
        } else {
            endCardView.setScoreState(true);
            endCardView.setScore(score);
            endCardView.setDownloadCount(scoreCount);
        }
        endCardView.setBtnText(btnText);
        endCardView.setBtnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerListener != null)
                    playerListener.onEndCardClick(touchRawX, touchRawY, touchX, touchY, true, 4, 2);
            }
        });
        if (clickable) {
            endCardView.getView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playerListener != null)
                        playerListener.onEndCardClick(touchRawX, touchRawY, touchX, touchY, autoClose, 4, 1);
                }
            });
        }
        endCardView.setCloseClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogActive = false;
                sendEndCardMessage();
            }
        });
        //添加
        LayoutParams lp =
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        videoView.addView(endCardView.getView(), lp);
    }

    /**
     * Replaces the existing overlays with a bottom card pinned to the player's bottom edge and a
     * mute button just above its left side. Clicks report start area 1, and the card body is
     * clickable only when asked. Unlike showTipButton, both views are added visible.
     */
    public void showBottomCard(Bitmap bg, String title, String desc, String btnText,
                                final boolean clickable, final boolean autoClose) {
        removeOverlays();
        int padding = DensityUtils.dip2px(getContext(), 15f);
        RelativeLayout.LayoutParams bcLP =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomCard = new BottomCardView(getContext());
        Context context = getContext();
        bottomCard.setPadding(DensityUtils.dip2px(context,12),DensityUtils.dip2px(context,10),
                DensityUtils.dip2px(context,10),DensityUtils.dip2px(context,10));
        bottomCard.setId(ViewUtils.generateViewId());
        bottomCard.setIcon(bg);
        bottomCard.setTitle(title);
        bottomCard.setDesc(desc);
        bottomCard.setBtnText(btnText);
        bottomCard.setBtnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerListener != null)
                    playerListener.onEndCardClick(touchRawX, touchRawY, touchX, touchY, true, 1, 2);
            }
        });
        if (clickable) {
            bottomCard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playerListener != null)
                        playerListener.onEndCardClick(touchRawX, touchRawY, touchX, touchY, autoClose, 1, 1);
                }
            });
        }
        bcLP.addRule(ALIGN_PARENT_BOTTOM);
        videoView.addView(bottomCard, bcLP);
        initMuteButton();
        RelativeLayout.LayoutParams mbLP =
                new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        mbLP.setMargins(padding, 0, 0, padding);
        // The ABOVE rule refers to the card's generated id, so setId must have run on the card
        // before this rule is built.
        mbLP.addRule(ABOVE, bottomCard.getId());
        mbLP.addRule(ALIGN_PARENT_LEFT);
        muteButton.setLayoutParams(mbLP);
        videoView.addView(muteButton);
    }

    /**
     * Alternative overlay set: a mute button at the bottom left and a 100x36dp skip button at the
     * bottom right, both hidden until showAllViews runs at playback start.
     */
    public void showTipButton(String btnText) {
        removeOverlays();
        int padding = DensityUtils.dip2px(getContext(), 15f);
        initMuteButton();
        RelativeLayout.LayoutParams mbLP =
                new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        mbLP.addRule(ALIGN_PARENT_BOTTOM);
        mbLP.addRule(ALIGN_PARENT_LEFT);
        mbLP.setMargins(padding, 0, 0, padding);
        muteButton.setLayoutParams(mbLP);
        muteButton.setVisibility(View.GONE);
        videoView.addView(muteButton);
        skipButton = new SkipButtonView(getContext());
        skipButton.setId(ViewUtils.generateViewId());
        RelativeLayout.LayoutParams sbLP =
                new RelativeLayout.LayoutParams(
                        DensityUtils.dp2px(getContext(), 100f),
                        DensityUtils.dp2px(getContext(), 36f));
        sbLP.addRule(ALIGN_PARENT_RIGHT);
        sbLP.addRule(ALIGN_PARENT_BOTTOM);
        sbLP.setMargins(0, 0, padding, padding);
        skipButton.setLayoutParams(sbLP);
        skipButton.setVisibility(View.GONE);
        skipButton.setOnAWClickListener(new SkipButtonView.OnAwClickListener() {
            @Override
            public void onAWClick(int rawX, int rawY, int x, int y) {
                if (playerListener != null)
                    playerListener.onEndCardClick(touchRawX, touchRawY, touchX, touchY, true, 1, 2);
            }
        });
        skipButton.setText(btnText);
        videoView.addView(skipButton);
    }

    /**
     * Entry point for the end-of-video dialog. It is refused while either dialog flag is set.
     * Otherwise it disables the overlays, and dialogActive stays true until one of the dialog's
     * buttons clears it.
     */
    public void tryShowEndDialog(String btnText,final IGoWhereListener listener) {
        if (dialogShown || dialogActive) return;
        setIntermediate(false);
        dialogActive = true;
        showEndDialog(btnText,listener );
    }

    public void setVideoPlayerListener(VideoPlayerListener listener) {
        this.playerListener = listener;
    }

    /**
     * A null or empty url, or an exception from setVideoPath or prepare, is reported as an error
     * and unlocks the close button, but only when a listener is set. With no listener, nothing
     * visible changes.
     */
    public void playVideo(String url, String buttonText, String description) {
        try {
            if (url != null && !url.equals("")) {
                videoView.setVideoPath(url, buttonText, description);
                videoView.prepare();
            } else if (playerListener != null) {
                playerListener.onError("video url null");
                closeButton.setVisibility(View.VISIBLE);
                showCloseButton();
            }
        } catch (Exception e) {
            if (playerListener != null) {
                playerListener.onError(String.format("setVideoPath,error:%s", e.getMessage()));
                closeButton.setVisibility(View.VISIBLE);
                showCloseButton();
            }
        }
    }

    /**
     * Records whether the close button may be used at once, then starts playback. btnText and desc
     * are what reach the player; description only sets fromCache.
     */
    public void playVideoWithCache(String url, String description, boolean showCloseBtn,
                                   String btnText, String desc) {
        showCloseButton_ = showCloseBtn;
        fromCache = description.equals("videoInCache");
        playVideo(url,btnText,desc);
    }

    public void resumeVideo() {
        eventHandler.sendEmptyMessage(MSG_RESUME);
    }

    public void pauseVideo() {
        eventHandler.sendEmptyMessage(MSG_PAUSE);
    }

    /**
     * Close tap: with a fatal error and a listener, it asks for a retry. With showCloseButton_
     * set, it closes at once and reports the watched time. Otherwise it pauses and asks for
     * confirmation, unless that dialog is already up.
     */
    public void handleClose() {
        //播放失败，关闭按钮点击效果变成重试
        if (hasFatalError && playerListener != null) {
            playerListener.onRetry();
        } else {
            if (showCloseButton_) {
                Message msg = eventHandler.obtainMessage();
                msg.what = MSG_CLOSE;
                msg.arg1 = duration - closeButton.getCurrentLength()*1000;
                eventHandler.sendMessage(msg);
            } else if (!dialogShown) {
                eventHandler.sendEmptyMessage(MSG_PAUSE);
                showCloseConfirmDialog();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            touchRawX = (int) ev.getRawX();
            touchRawY = (int) ev.getRawY();
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stops the poller and the player and drops the listener, so messages still queued on the
     * handler no longer call out.
     */
    public void releaseVideo() {
        stopExposureCheck();
        videoView.release();
        playerListener = null;
    }


    public void showCloseButton() {
        if (closeButton != null) {
            closeButton.setShowCloseButton(true);
        }
    }

    /**
     * Visible area of the video, with the bottom trimmed to the card's top while the card is still
     * inside the player. Example: a video rect ending at 1920 and a card top at 1700 give a bottom
     * of 1700.
     */
    public Rect getVideoVisibleRect() {
        Rect rect = new Rect();
        videoView.getGlobalVisibleRect(rect);
        if (bottomCard != null) {
            // findViewById confirms the card is still attached, since removeOverlays may have
            // detached it while the field still holds it.
            View placeView = videoView.findViewById(bottomCard.getId());
            if (placeView != null) {
                Rect rect1 = new Rect();
                bottomCard.getGlobalVisibleRect(rect1);
                rect.bottom = rect1.top;
            }
        }
        return rect;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onVideoStart() {
        VADLog.d("MediaPlayer","MediaPlayer onVideoStart: ");
        startExposureCheck();
        eventHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
    }

    private void stopExposureCheck() {
        ScheduledExecutorService executor = exposureExecutor;
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * Replaces any running poller with a one-thread scheduler that checks the position every 100
     * ms off the main thread. The first position above 0 reports exposure once and shuts the
     * scheduler down.
     */
    private void startExposureCheck() {
        stopExposureCheck();
        final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        exposureExecutor = executor;
        executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                int isPlaying = 0;
                if (videoView != null) {
                    isPlaying = videoView.getCurrentPosition();
                }
                VADLog.d("MediaPlayer","checkExposureTask :isPlaying :::"+isPlaying);
                if (isPlaying > 0) {
                    // Reads the listener once into a local, since releaseVideo can null the field
                    // from the main thread between the check and the call.
                    VideoPlayerListener listener = playerListener;
                    if (listener != null) {
                        listener.onExposure();
                    }
                    executor.shutdown();
                }
                } catch (RuntimeException e) {
                    // A failing run still shuts the scheduler down so its thread does not linger,
                    // then rethrows.
                    executor.shutdown();
                    throw e;
                }
            }
        }, 0, 100, TimeUnit.MILLISECONDS);

    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoResume() {
        if(eventHandler != null) {
            eventHandler.post(progressTask);
        }
    }

    @Override
    public void onVideoCompletion() {
        VADLog.d("MediaPlayer","MediaPlayer onVideoCompletion: ");
        eventHandler.removeCallbacks(progressTask);
        eventHandler.sendEmptyMessage(MSG_COMPLETION);
    }

    @Override
    public void onVideoError(int what, int extra, String msg) {
        VADLog.d("MediaPlayer","MediaPlayer onError: what="+what+", extra="+extra+", msg="+msg);
        eventHandler.removeCallbacks(progressTask);
        Message m = eventHandler.obtainMessage();
        m.what = MSG_ERROR;
        m.obj = what+":"+extra+":"+msg;
        if (extra == 99) {
            hasFatalError = true;
        }
        eventHandler.sendMessage(m);
    }

    @Override
    public void onVideoPrepared() {
        VADLog.d("MediaPlayer","MediaPlayer onVideoPrepared: ");
        Message m = eventHandler.obtainMessage();
        m.what = MSG_PLAY_START;
        duration = videoView.getDuration();
        m.arg1 = videoView.getCurrentPosition();
        eventHandler.sendMessage(m);
        if(eventHandler != null) {
            eventHandler.post(progressTask);
        }
    }

    /**
     * Callbacks to the ad host. onExposure is called from the poller thread, not the main thread.
     * The others come from eventHandler, from click listeners, or from playVideo on its caller's
     * thread.
     */
    public static abstract interface VideoPlayerListener {
        public void onExposure();

        public void onVideoClick(int rawX, int rawY, int x, int y);

        public void onProgress(int time);

        public void onCloseWithTime(int time);

        public void onError(String msg);

        public void onPlayFinished(int time);

        public void onEndCardClick(int rawX, int rawY, int x, int y,
                                   boolean autoClose, int startArea, int clickType);

        public void onEndCardShow();

        public void onRetry();
    }
}
