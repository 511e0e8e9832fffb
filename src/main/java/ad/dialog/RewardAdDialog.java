/*
 * Shows a modal reward dialog whose vertical card is built once in the constructor: prompt, icon,
 * title, description, install button and close label, stacked in the order setupViews adds them.
 * bindAdData then fills those views from the ad model and wires the install button's click.
 * onTouch stores each ACTION_UP position on the touchable views, so every click handler can pack
 * the latest coordinates into ClickData. Each handler then sends an event code through callback,
 * reports to AdTaskScheduler with viewTime and dismisses. The handlers need callback to be set;
 * without it a click returns early and the dialog stays open.
 */
package ad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ad.annotation.NotNull;
import ad.overlay.AdTaskScheduler;
import ad.overlay.AdValidator;
import ad.overlay.ColorParser;
import ad.overlay.DensityUtils;
import ad.overlay.IdGenerator;
import ad.overlay.StringUtils;
import ad.widget.AdClickTrackerView;
import ad.widget.AdLinearLayout;
import ad.widget.AdRoundImageView;

import com.vivo.ad.drawable.f_2;
import com.vivo.ad.model.b_2;
import com.vivo.mobilead.model.a_2;
import com.vivo.mobilead.model.b_2.b_3;
import com.vivo.mobilead.nnative.NativeManager;

import presenter.AdPresenter;
import event.ClickData;
import reward.RewardEventListener;
import click.AdClickListener;
import image.ImageLoader;
import callback.ImageLoadCallback;
import task.AsyncTask;

import java.io.File;

public class  RewardAdDialog extends Dialog implements AdPresenter<b_2>, View.OnTouchListener {
    public Context context = null;
    public RewardEventListener callback = null;
    public b_2 adData = null;

    /**
     * Passed to every AdTaskScheduler report. It stays 0 until setViewTime is called.
     */
    public long viewTime;
    /**
     * Last ACTION_UP position: touchX/touchY are relative to the touched view, and the raw pair is
     * in screen coordinates.
     */
    public int touchX;
    public int touchY;
    public int rawTouchX;
    public int rawTouchY;

    public TextView rewardText;
    public AdRoundImageView iconView;
    public TextView titleText;
    public TextView descText;
    public AdLinearLayout container = null;
    public AdClickTrackerView installButton;
    public TextView closeText;
    public String rewardPrompt = "点击按钮，立刻获得奖励";
    public String installLabel = "点击安装";
    public String closeLabel = "残忍离开";
    /**
     * Value 1 gives the compact variant (side margins on the prompt, smaller icon, 15dp gaps). 0
     * gives 20dp gaps. Any other value leaves the button and close label without a top margin.
     */
    public int layoutType;

    public RewardAdDialog(@NotNull Context context, int layoutType) {
        super(context);
        this.context = context;
        this.layoutType = layoutType;
        // Views are built here, so titleText, descText and installButton are non-null before
        // bindAdData can reach them.
        setupViews();
    }

    @Override
    public void registerShowListener(DialogInterface.OnShowListener onShowListener) {

        this.setOnShowListener(onShowListener);
    }

    @Override
    public void registerDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.setOnDismissListener(onDismissListener);
    }

    @Override
    public void setCallback(RewardEventListener callback) {
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        // The install button is released after the dialog closes, on every dismiss path, including
        // each click handler.
        super.dismiss();
        if (installButton != null) {
            installButton.release();
        }
    }

    public final void addRewardView() {

        rewardText = new TextView(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = DensityUtils.dpToPx(context, 20f);
        if (layoutType == 1) {
            params.leftMargin = params.rightMargin = DensityUtils.dpToPx(context, 20f);
        }
        rewardText.setLayoutParams(params);
        rewardText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        SpannableStringBuilder builder = new SpannableStringBuilder(rewardPrompt);
        // The text before the first occurrence of this word is dark and the rest is red. The
        // prompt must contain the word, because a -1 index is not a valid span start.
        int index = rewardPrompt.indexOf("奖励");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#171616")), 0, index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F3391C")), index, rewardPrompt.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        rewardText.setText(builder);
        rewardText.setTypeface(Typeface.DEFAULT_BOLD);
        container.addView(rewardText, params);
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title leaves the current prompt text unchanged. The title goes into
        // rewardText, not the window title, so addRewardView must have run first.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        // highlight from the last "奖励" to the end; no highlight if it is absent
        int index = title.lastIndexOf("奖励");
        if (index == -1) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#171616")), 0, title.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#171616")), 0, index,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F3391C")), index, title.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        rewardText.setText(builder);
    }

    public final void addIconView() {
        iconView = new AdRoundImageView(context, DensityUtils.dpToPx(context, 12.f));
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);

        int iconSize;

        if (layoutType == 1) {
            // The icon is about 57dp square in the compact layout and about 67dp otherwise.
            iconSize = DensityUtils.dpToPx(context, 57.142857f);
        } else {
            iconSize = DensityUtils.dpToPx(context, 66.666664f);
        }

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        iconParams.topMargin = DensityUtils.dpToPx(context, 15f);
        container.addView(iconView, iconParams);
        iconView.setOnTouchListener(this);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a callback and ad data are present and AdValidator
                // accepts the ad.
                if (callback == null || adData == null || !AdValidator.isClickable(adData)) {
                    return;
                }
                int area = 0;
                String url = "";
                // If either lookup throws, the click is still reported, with area 0 and an empty
                // url.
                try {
                    area = NativeManager.a().getArea(v);
                    url = NativeManager.a().handlerJump(v);
                } catch (Throwable ignored) {
                }
                final ClickData aw = new ClickData(rawTouchX, rawTouchY, touchX, touchY, area, url);
                // Event 505 with the CLICK type is shared with the container's click handler, so
                // tapping the icon and tapping the card report alike.
                callback.onEvent(505, aw, b_3.CLICK);
                AdTaskScheduler.getInstance().reportClick(viewTime);
                dismiss();
            }
        });
    }

    public final void addTitleView() {
        titleText = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dpToPx(context, 13.333333f);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        titleText.setLayoutParams(params);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // These margins are set after setLayoutParams but still apply, because the same params
        // object is passed to addView.
        params.leftMargin = params.rightMargin = DensityUtils.dpToPx(context, 15f);
        titleText.setLines(1);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        container.addView(titleText, params);
    }

    public final void addDescView() {
        descText = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dpToPx(context, 10f);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.leftMargin = params.rightMargin = DensityUtils.dpToPx(context, 15f);
        descText.setLayoutParams(params);
        descText.setTextColor(Color.parseColor("#666666"));
        descText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        descText.setLines(1);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        container.addView(descText, params);
    }

    public final void addInstallButton() {
        installButton = new AdClickTrackerView(context);
        installButton.setup();
        // This label is only a placeholder; bindAdData replaces it with text derived from the ad.
        installButton.setInstallText(installLabel);

        int width = DensityUtils.dpToPxSize(context, 206.66667f);
        int height = DensityUtils.dpToPxSize(context, 46f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // The two checks are exclusive, so at most one top margin is applied.
        if (layoutType == 0) {
            params.topMargin = DensityUtils.dpToPx(context, 20f);
        }
        if (layoutType == 1) {
            params.topMargin = DensityUtils.dpToPx(context, 15f);
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.addView(installButton, params);
    }

    public final void addCloseView() {
        closeText = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (layoutType == 0) {
            params.topMargin = DensityUtils.dpToPx(context, 20f);
        }
        if (layoutType == 1) {
            params.topMargin = DensityUtils.dpToPx(context, 15f);
        }
        params.bottomMargin = DensityUtils.dpToPx(context, 20f);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        closeText.setLayoutParams(params);
        closeText.setText(closeLabel);
        closeText.setTextColor(Color.parseColor("#666666"));
        closeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        closeText.setTypeface(Typeface.DEFAULT_BOLD);
        // Added without params, so the layout params already set on the view are used, including
        // the 20dp bottom margin that closes the card.
        container.addView(closeText);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, the close label does nothing and the dialog stays open.
                if (callback != null) {
                    final ClickData data = new ClickData(rawTouchX, rawTouchY, touchX, touchY);
                    // Event 504 is paired with reportClose rather than reportClick.
                    callback.onEvent(504, data, b_3.CLICK);
                    AdTaskScheduler.getInstance().reportClose(viewTime);
                    dismiss();
                }
            }
        });
        closeText.setOnTouchListener(this);
    }

    public void setViewTime(long time) {
        viewTime = time;
    }

    @Override
    public void bindAdData(b_2 data) {
        // A null argument keeps any previously bound ad data and leaves the views as they are.
        if (data == null) {
            return;
        }
        adData = data;

        if (iconView != null) {
            // The loader may answer off the main thread, so each result is posted to the container
            // before touching the icon.
            ImageLoader.getInstance().load(StringUtils.getIconUrl(adData), new ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    container.post(new AsyncTask() {
                        @Override
                        public void safeRun() {
                            if (bitmap != null) {
                                iconView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }

                @Override
                public void onGifLoaded(String url, byte[] gifData, File gifFile) {
                    super.onGifLoaded(url, gifData, gifFile);
                    container.post(new AsyncTask() {
                        @Override
                        public void safeRun() {
                            if (gifData != null || gifFile != null) {
                                // The overlay colour is set before the GIF is loaded into the
                                // view. The same colour is used as the card background.
                                iconView.setGifRoundWithOverlayColor(ColorParser.parse("#E6FFFFFF"));
                                iconView.setGif(gifData, gifFile);
                            }

                        }
                    });
                }
            });
        }

        String title = "";
        String desc = "";

        // O() takes priority over e0(), and they supply the description through different getters
        // (a() and d()). If neither is present, the description stays empty.
        if (adData.O() != null) {
            title = adData.O().e();
            desc = adData.O().a();
        } else if (adData.e0() != null) {
            title = adData.e0().e();
            desc = adData.e0().d();
        }

        // If the title is still empty, it falls back to j(). The description has no such fallback.
        if (TextUtils.isEmpty(title)) {
            if (adData.j() != null) {
                title = adData.j().e();
            }
        }
        titleText.setText(title);
        descText.setText(desc);

        // The label and state come from the ad data, replacing the placeholder installLabel.
        installButton.setText(adData);
        installButton.updateState();
        installButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        installButton.setTypeface(Typeface.DEFAULT_BOLD);

        installButton.setOnAWClickListener(new AdClickListener() {
            @Override
            public void onAdClick(View view, a_2 info) {
                // Unlike the icon and card, this handler needs no AdValidator check, only a
                // non-null click info. It passes info.b and info.a in the positions the other
                // handlers use for area and url.
                if (callback != null && adData != null && info != null) {
                    final ClickData aw = new ClickData(rawTouchX, rawTouchY, touchX, touchY, info.b, info.a);
                    // The event type comes from info.l rather than the fixed CLICK type used by
                    // the icon and card.
                    callback.onEvent(503, aw, info.l);
                    AdTaskScheduler.getInstance().reportClick(viewTime);
                    dismiss();
                }
            }
        });
        installButton.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP is recorded. It is delivered to this listener before the view performs
        // its click, so the handlers read the coordinates of the tap that triggered them.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            rawTouchX = (int) event.getRawX();
            rawTouchY = (int) event.getRawY();
        }
        // Returning false lets the view go on with normal touch handling, so click listeners still
        // fire.
        return false;
    }

    public final void setupViews() {
        // A window feature must be requested before setContentView, which is called below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(IdGenerator.createWindowBackground(context));
        }

        container = new AdLinearLayout(context);
        // The card is a fixed 304dp wide and as tall as its content, and is wrapped in a
        // FrameLayout that becomes the dialog content.
        int contentWidth = DensityUtils.dpToPx(context, 304f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackground(f_2.g(getContext(), 30f, "#E6FFFFFF"));
        FrameLayout decor = new FrameLayout(context);
        decor.addView(container);
        setContentView(decor);
        // Outside touches do not cancel the dialog. The handlers here close it through the close
        // label or a reported click.
        setCanceledOnTouchOutside(false);

        // The call order fixes the vertical order of the card's children. addRewardView must come
        // first so that setTitle has a view to write into.
        addRewardView();
        addIconView();
        addTitleView();
        addDescView();
        addInstallButton();
        addCloseView();
        container.setOnTouchListener(this);
        // A tap on the card's background is reported like a tap on the icon (event 505), with the
        // same guards and the same fallbacks when a lookup throws.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null || adData == null || !AdValidator.isClickable(adData)) {
                    return;
                }
                int area = 0;
                String url = "";
                try {
                    area = NativeManager.a().getArea(v);
                    url = NativeManager.a().handlerJump(v);
                }catch (Throwable ignored){
                }
                final ClickData aw = new ClickData(rawTouchX, rawTouchY, touchX, touchY, area, url);
                callback.onEvent(505, aw, b_3.CLICK);
                AdTaskScheduler.getInstance().reportClick(viewTime);
                dismiss();
            }
        });
    }
}
