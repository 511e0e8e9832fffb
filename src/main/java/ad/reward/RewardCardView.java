/*
 * Lays out a reward ad screen as a FeedAdView card plus the inherited contentView, which holds the
 * background and skip control, in one of three arrangements given by the base-class overrides
 * layoutBottomStyle, layoutAltStyle and layoutTailStyle. Each arrangement first creates the card
 * with createDialog, then places and binds it, constrains contentView beside or above it, brings
 * closeView to the front and schedules the action view. Taps on the card's button and background
 * are routed to the inherited actionController. onHide hides the card and any container that was
 * created.
 */
package ad.reward;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.model.BackUrlInfo;

import com.vivo.ad.model.AdModel;

import ad.overlay.DensityUtils;
import ad.overlay.IdGenerator;

import ad.listener.AdClickListener;

import ad.task.AsyncTask;

public class RewardCardView extends AdBaseView {
    public FrameLayout bottomContainer;
    public FeedAdView dialogView;

    public RewardCardView(Context context) {
        super(context);
    }

    /**
     * Bottom style places the card 334 dp wide and full height against the right edge, with
     * contentView filling the space to its left. No bottomContainer is assigned on this path.
     */
    @Override
    public void layoutBottomStyle() {
        createDialog();

        int size = DensityUtils.dpToPx(context, 334);

        RelativeLayout.LayoutParams dialogLayoutParams = new RelativeLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 添加dialog图
        addView(dialogView, dialogLayoutParams);
        dialogView.showBottomStyle();
        dialogView.bindAd(adModel, posId);

        // 这边content是为了承载背景和跳过按钮，嵌套在dialog图右边
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // content的右边为dialog图的左边
        contentLayoutParams.addRule(RelativeLayout.LEFT_OF, dialogView.getId());
        contentView.setLayoutParams(contentLayoutParams);

        closeView.setCloseTextColor("#000000");
        closeView.setCloseMargin(getContext(), DensityUtils.dpToPxF(getContext(), 20));
        closeView.bringToFront();
        closeView.setRewardCloseBg(null);
        addActionViewDelayed();
    }

    /**
     * Alt style wraps the card in a black FrameLayout 334 dp tall pinned to the bottom and keeps
     * contentView above that container. The close margin of 350.3 dp is converted to float pixels.
     */
    @Override
    public void layoutAltStyle() {
        createDialog();

        int size = DensityUtils.dpToPx(context, 334);

        RelativeLayout.LayoutParams dialogLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        dialogLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        bottomContainer = new FrameLayout(getContext());
        bottomContainer.setBackgroundColor(Color.BLACK);
        // The container needs an id because contentView's ABOVE rule refers to it.
        bottomContainer.setId(IdGenerator.generateId());
        bottomContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bottomContainer.addView(dialogView);

        addView(bottomContainer, dialogLayoutParams);
        dialogView.showAltStyle();
        dialogView.bindAd(adModel, posId);

        // 这边content是为了承载背景和跳过按钮，嵌套在dialog图顶部
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // content的下边为bottomContainer的顶部
        contentLayoutParams.addRule(RelativeLayout.ABOVE, bottomContainer.getId());
        contentView.setLayoutParams(contentLayoutParams);

        closeView.setCloseMargin(getContext(), DensityUtils.dpToPxF(getContext(), 350.3f));
        closeView.bringToFront();
        addActionViewDelayed();
    }

    /**
     * Tail style follows the alt arrangement with a 288 dp container and a 449.3 dp close margin.
     * Here the card's style and ad are applied before the card is added to its container.
     */
    @Override
    public void layoutTailStyle() {
        createDialog();

        int size = DensityUtils.dpToPx(context, 288);

        RelativeLayout.LayoutParams dialogLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        dialogLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dialogView.showTailStyle();
        dialogView.bindAd(adModel, posId);

        bottomContainer = new FrameLayout(getContext());
        bottomContainer.setId(IdGenerator.generateId());
        bottomContainer.setBackgroundColor(Color.BLACK);
        bottomContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bottomContainer.addView(dialogView);

        addView(bottomContainer, dialogLayoutParams);

        // 这边content是为了承载背景和跳过按钮，嵌套在dialog图顶部
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        // content的下边为bottomContainer的顶部
        contentLayoutParams.addRule(RelativeLayout.ABOVE, bottomContainer.getId());
        contentView.setLayoutParams(contentLayoutParams);

        closeView.setCloseMargin(getContext(), DensityUtils.dpToPxF(getContext(), 449.3f));
        closeView.bringToFront();
        addActionViewDelayed();
    }

    @Override
    public void onTick(long tick) {
        super.onTick(tick);
    }

    @Override
    public void onRefresh() {
        // While not landed, each refresh rewrites the card's reward text from the model; once
        // landed, the text is left unchanged.
        if (!isLanded){
            dialogView.setRewardText(adModel);
        }
    }

    // 创建dialog图
    public final void createDialog(){
        // Each layout method calls this first, and it must come before any other use of
        // dialogView. Each call makes a new card with the fixed DIALOG_ID, wired to the shared
        // dialog, button and background listeners.
        dialogView = new FeedAdView(context);
        dialogView.setId(DIALOG_ID);
        dialogView.setDialogListener(dialogListener);
        dialogView.setBtnClick(btnClickListener);
        dialogView.setBgClick(bgClickListener);
    }

    public final void addActionViewDelayed() {
        // Runs 100 ms later on this view's message queue. It resets the inherited views and
        // fetches the action view. If an action view exists, it gets a new id, is pinned to the
        // bottom when its params are RelativeLayout params, and is added to contentView. A null
        // action view is skipped.
        postDelayed(new AsyncTask() {
            @Override
            public void safeRun() {
                resetViews();
                actionView = getActionView();
                if (actionView != null) {
                    actionView.setId(IdGenerator.generateId());
                    if (actionView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) actionView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    contentView.addView(actionView);
                }
            }
        }, 100);
    }

    // dialog图按钮的点击事件
    public final AdClickListener btnClickListener = new AdClickListener() {
        @Override
        public void onAdClick(View view, AdClickInfo clickInfo) {
            // Card button taps need a controller, a model and click info. The action code is 3
            // once landed and 0 before that.
            if (actionController != null && adModel != null && clickInfo != null) {
                actionController.performAction(clickInfo, isLanded ? 3 : 0);
            }
        }
    };

    // dialog图的背景点击事件
    public final AdClickListener bgClickListener = new AdClickListener() {
        @Override
        public void onAdClick(View view, AdClickInfo clickInfo) {
            // Background taps are additionally gated by isClickable, and they always pass code 4
            // to performClick rather than to performAction.
            if (actionController != null && isClickable && adModel != null && clickInfo != null) {
                actionController.performClick(clickInfo, 4);
            }
        }
    };

    @Override
    public void onLoad(AdModel adModel, BackUrlInfo backUrlInfo, String requestId, int code, int cache) {
        super.onLoad(adModel, backUrlInfo, requestId, code, cache);
    }

    @Override
    public void onRender() {
        super.onRender();
        this.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onHide() {
        super.onHide();
        // dialogView is dereferenced without a check, so onHide expects one of the layout methods
        // to have run first.
        dialogView.setVisibility(GONE);
        // 底部样式不创建bottomContainer
        if (bottomContainer != null) {
            bottomContainer.setVisibility(GONE);
        }
    }
}
