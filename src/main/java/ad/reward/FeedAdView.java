/*
 * Builds an ad card: a vertical content column holding an app info card and an action button,
 * which bindAd fills from an ad object. One of the show*Style methods adds a privacy bar or panel
 * to that column and sets padding, background and layoutMode. These should run before bindAd,
 * because bindAd binds only a tailView or altView that already exists. Touch coordinates recorded
 * in dispatchTouchEvent are read later by onClick and passed to clickListener. On attach, a
 * one-shot pre-draw listener hands the title view, button, this view and a side chosen from
 * layoutMode to EcommerceBadgeHelper.
 */
package ad.reward;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.b_2;
import com.vivo.ad.model.w_2;
import com.vivo.ad.model.z_2;
import com.vivo.ad.view.s_2;
import com.vivo.mobilead.model.a_2;

import ad.AdClickListener;
import ad.annotation.NotNull;
import ad.annotation.Nullable;
import ad.cache.ImageCache;
import ad.card.AppInfoCard;
import ad.dialog.AdPrivacyPanel;
import ad.dialog.PrivacyInfoBar;
import ad.image.ImageLoader;
import ad.listener.ImageLoadCallback;
import ad.overlay.AdValidator2;
import ad.overlay.DensityUtils;
import ad.overlay.EcommerceBadgeHelper;
import ad.overlay.IdGenerator;
import ad.overlay.NetworkUtils;
import ad.overlay.StringUtils;
import ad.task.AsyncTask;
import ad.view.AdViewCallback;
import ad.widget.AdDialogClickView;
import java.io.File;
import java.util.List;

public class FeedAdView extends LinearLayout implements View.OnClickListener, AdViewCallback {

    public b_2 ad;
    public LinearLayout contentLayout;
    public AppInfoCard infoView;
    public AdDialogClickView actionButton;
    public PrivacyInfoBar tailView;
    public AdPrivacyPanel altView;
    public AdClickListener clickListener;
    public String title;
    /**
     * touchX and touchY are view-local coordinates; rawX and rawY below are screen coordinates.
     * All four are overwritten on every ACTION_UP and stay 0 until the first release.
     */
    public int touchX = 0;
    public int touchY = 0;
    public int rawX = 0;
    public int rawY = 0;
    /**
     * Y of the last ACTION_DOWN, used by onTouchEvent to compare against the release position.
     */
    public float touchDownY;

    public String rewardText = "奖励";

    /**
     * Only showBottomStyle sets this to 2; the pre-draw listener maps 1 to TOP and any other value
     * to LEFT.
     */
    public int layoutMode = 1;

    public String downType = "1";
    public String imageType = "2";
    public String actionBarType = "4";

    public FeedAdView(Context context) {
        this(context, null);
    }

    public FeedAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from every constructor, so infoView, contentLayout and actionButton are non-null before
     * any other method can be called. Clicks on the whole view route to onClick.
     */
    public final void initViews() {
        setId(IdGenerator.generateId());

        setOnClickListener(this);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(contentLayout);

        infoView = new AppInfoCard(getContext());
        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.addView(infoView, infoParams);

        initButton(contentLayout);
    }

    /**
     * Default margins are 21.3dp above and 18dp below; showTailStyle later edits this same params
     * object to 17dp and 14dp.
     */
    public final void initButton(LinearLayout contentLayout) {
        actionButton = new AdDialogClickView(getContext());
        actionButton.initStyle();
        actionButton.setScrollClcikEnable(false);

        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        btnParams.topMargin = DensityUtils.dp2px(getContext(), 21.3f);
        btnParams.bottomMargin = DensityUtils.dp2px(getContext(), 18.0f);

        contentLayout.addView(actionButton, btnParams);
    }

    /**
     * 为按钮和text加奖励文字
     */
    public void setRewardText(b_2 ad) {
        // Returns without showing a tip when ad.P() or its list is null, when the list is empty,
        // or when the first item's text is null or empty.
        if (ad.P() == null || ad.P().Z() == null) return;
        List<z_2> list = ad.P().Z();
        if (list == null || list.size() <= 0) {
            return;
        }
        z_2 adTextItem = list.get(0);
        if (adTextItem == null || adTextItem.a() == null || adTextItem.a().isEmpty()) {
            return;
        }
        String strCTA = adTextItem.a();
        // When NetworkUtils reports the package from ad.j().a() as installed, the item is updated
        // via b(10) and c(...), and the text becomes a fixed prompt that already contains
        // rewardText.
        if (ad.j() != null && ad.P() != null) {
            boolean isExistDeeplink = NetworkUtils.isAppInstalled(getContext(), ad.j().a());
            if (isExistDeeplink) {
                adTextItem.b(10);
                strCTA = "点击按钮，立刻获得奖励";
                adTextItem.c(strCTA);
            }
        }
        // Appends rewardText when it is missing. For example, "Open app" becomes "Open app奖励", and
        // indexOf then finds it at 8.
        if (!strCTA.contains(rewardText)) {
            strCTA = strCTA + rewardText;
        }

        SpannableStringBuilder style = new SpannableStringBuilder(strCTA);
        int rewardTextIndex = strCTA.indexOf(rewardText);
        if (rewardTextIndex == -1) {
            return;
        }
        // Three spans colour the text dark, red, then dark. In the example they cover 0–8 dark,
        // 8–10 red and an empty dark span 10–10. The red span is a fixed two characters wide,
        // which matches the length of the default rewardText.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#171616")), 0, rewardTextIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(Color.parseColor("#F3391C")), rewardTextIndex, rewardTextIndex + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(Color.parseColor("#171616")), rewardTextIndex + 2, strCTA.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoView.showTip(style);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Coordinates are stored before delegating to super, so the click triggered by this same
        // release reads this release's position in onClick.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            rawX = (int) ev.getRawX();
            rawY = (int) ev.getRawY();
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
        }

        return super.dispatchTouchEvent(ev);
    }

    public void bindAd(@NotNull b_2 ad, String reason) {
        this.ad = ad;

        // The title defaults to StringUtils.getTitle. When AdValidator2 accepts the ad and ad.j()
        // is non-null, it is replaced by ad.j().e().
        title = StringUtils.getTitle(ad);

        if (AdValidator2.isShowable(ad)) {
            w_2 adDetailInfo = ad.j();
            if (null != adDetailInfo) {
                title = adDetailInfo.e();
            }
        }

        String desc = StringUtils.getDesc(ad);
        Bitmap icon = null;
        w_2 adDetailInfo = ad.j();
        float score = 0f;
        long appSize = 0;
        String downloadCount = "";
        String iconUrl = StringUtils.getIconUrl(ad);

        // GIF icons are fetched asynchronously, and the result is posted to the UI thread into
        // infoView.saveIcon. Until then setIcon receives null. Any other URL, including an empty
        // one, is looked up synchronously in ImageCache.
        if (!TextUtils.isEmpty(iconUrl) && iconUrl.endsWith(".gif")) {
            ImageLoader.getInstance().load(iconUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, byte[] data, File file) {
                    super.onSuccess(url, data, file);
                    //异步刷新ui
                    post(new AsyncTask() {
                        @Override
                        public void safelyRun() {
                            infoView.saveIcon(data, file);
                        }
                    });
                }
            });
        } else {
            icon = ImageCache.getInstance().getBitmap(iconUrl);
        }

        infoView.setIcon(icon);
        infoView.setTitle(title);
        infoView.setDesc(desc);

        // A score of -1 marks a missing ad.j(). When the ad is showable, -1 turns the score row
        // off. Otherwise the row shows score, download count and app size.
        if (adDetailInfo != null) {
            score = adDetailInfo.u();
            downloadCount = adDetailInfo.l();
            appSize = adDetailInfo.v();
        } else {
            score = -1;
        }

        if (AdValidator2.isShowable(ad)) {
            if (score == -1) {
                infoView.setLlScoreState(false);
            } else {
                infoView.setLlScoreState(true);
                infoView.setScore(score);
                infoView.setDownloadCount(downloadCount);
                infoView.setAppSize(appSize);
            }
        } else {
            infoView.hideScoreRow();
        }

        // Updates the button label from the ad. The privacy views are bound only if a show*Style
        // method has already created them.
        setDownloadBtn(ad);

        if (tailView != null) {
            tailView.bindAd(ad, true, reason);
        }

        if (altView != null) {
            altView.bindAd(ad, true, reason);
        }
    }

    /**
     * Adds a PrivacyInfoBar 18dp below the button and sets layoutMode 2. It also limits the
     * description to one ellipsized line at most 247dp wide. Each call appends another bar and
     * replaces tailView.
     */
    public void showBottomStyle() {
        tailView = new PrivacyInfoBar(getContext());
        LinearLayout.LayoutParams privacyParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        privacyParams.topMargin = DensityUtils.dp2px(getContext(), 18.0f);
        contentLayout.addView(tailView, privacyParams);

        layoutMode = 2;
        contentLayout.setGravity(Gravity.BOTTOM);
        setBackground(com.vivo.ad.i.b.f_2.i(getContext(), 16, "#FFFFFF"));
        int hPadding = DensityUtils.dp2px(getContext(), 23.3f);
        int vPadding = DensityUtils.dp2px(getContext(), 16);
        contentLayout.setPadding(hPadding, 0, hPadding, vPadding);

        TextView tvDesc = infoView.getDescView();
        if (tvDesc != null) {
            tvDesc.setMaxWidth(DensityUtils.dp2px(getContext(), 247f));
            tvDesc.setEllipsize(TextUtils.TruncateAt.END);
            tvDesc.setSingleLine();
        }

        tailView.setCompactStyle();
    }

    /**
     * Adds an AdPrivacyPanel with no extra margin and keeps layoutMode 1. The horizontal padding
     * here is 46.3dp, and a 29.6dp top padding applies only in this style.
     */
    public void showAltStyle() {
        altView = new AdPrivacyPanel(getContext());
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(altView, containerParams);

        layoutMode = 1;
        contentLayout.setGravity(Gravity.BOTTOM);
        setBackground(com.vivo.ad.i.b.f_2.j(getContext(), 16, "#FFFFFF"));
        int hPadding = DensityUtils.dp2px(getContext(), 46.3f);
        int topPadding = DensityUtils.dp2px(getContext(), 29.6f);
        int bottomPadding = DensityUtils.dp2px(getContext(), 16);
        contentLayout.setPadding(hPadding, topPadding, hPadding, bottomPadding);
    }

    /**
     * Like showBottomStyle, but it keeps layoutMode 1, uses 30dp side and 18dp bottom padding,
     * tightens the button margins in place, and applies the wide bar style.
     */
    public void showTailStyle() {
        tailView = new PrivacyInfoBar(getContext());
        LinearLayout.LayoutParams privacyParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.addView(tailView, privacyParams);

        layoutMode = 1;
        contentLayout.setGravity(Gravity.BOTTOM);
        setBackground(com.vivo.ad.i.b.f_2.j(getContext(), 16, "#FFFFFF"));
        int hPadding = DensityUtils.dp2px(getContext(), 30);
        int vPadding = DensityUtils.dp2px(getContext(), 18);
        contentLayout.setPadding(hPadding, 0, hPadding, vPadding);

        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) actionButton.getLayoutParams();
        btnParams.topMargin = DensityUtils.dp2px(getContext(), 17);
        btnParams.bottomMargin = DensityUtils.dp2px(getContext(), 14);

        TextView tvDesc = infoView.getDescView();
        if (tvDesc != null) {
            tvDesc.setMaxLines(1);
            tvDesc.setEllipsize(TextUtils.TruncateAt.END);
            tvDesc.setSingleLine();
        }

        tailView.setWideStyle();
    }

    /**
     * Button taps go to the listener set here. Taps elsewhere on the card go to the listener from
     * setBgClick, which is used by onClick.
     */
    public void setBtnClick(AdClickListener clickListener) {
        if (actionButton != null) {
            actionButton.setOnAWClickListener(clickListener);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is re-added on every attach, so the badge step runs once per attachment.
        // Removing it on detach covers a view detached before its first draw.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Packs the coordinates from the last release together with the clicked view. Nothing
            // happens until setBgClick supplies a listener.
            a_2 clickInfo = a_2.c(rawX, rawY, touchX, touchY, false, com.vivo.mobilead.model.b_2.b_3.CLICK).d(v);
            clickListener.onAdClick(v, clickInfo);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A release farther than the touch slop away vertically from the press is consumed
                // without calling super, so drags never become clicks. Horizontal movement is not checked.
                float diffY = Math.abs(event.getY() - touchDownY);
                if (diffY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                break;
            default:
        }
        return super.onTouchEvent(event);
    }


    /**
     * The same listener also serves icon taps inside infoView.
     */
    public void setBgClick(AdClickListener clickListener) {
        this.clickListener = clickListener;
        if (infoView != null) {
            infoView.setIconClick(clickListener);
        }

    }


    public void setDownloadBtn(b_2 ad) {
        if (actionButton != null) {
            actionButton.setText(ad);
        }

    }

    public void setDialogListener(s_2.h_2 dialogListener) {

    }

    public ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Removes itself first so it runs a single time per attach. It returns true so the
            // pending draw still proceeds.
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            EcommerceBadgeHelper.applyModelItems(getContext(), ad, infoView.getTvTitle(), title, actionButton, FeedAdView.this,
                    layoutMode == 1 ? com.vivo.ad.i.b.f_2.b_2.TOP : com.vivo.ad.i.b.f_2.b_2.LEFT, 2);
            return true;
        }
    };
}
