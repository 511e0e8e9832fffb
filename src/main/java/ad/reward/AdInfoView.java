/*
 * Builds and fills a compact ad card: a rounded panel with an icon on the left, an action button
 * on the right, and a title and a description line between them. bindAdModel stores the model,
 * builds the child views with initViews, then fills the text and the icon. setBtnClick therefore
 * has an effect only after a bind has created actionButton. onTouchEvent records touch coordinates
 * in fields that the whole-card click listener later reads to build its click info.
 */
package ad.reward;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.drawable.ShapeUtils;
import com.vivo.ad.model.AdDetailInfo;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.view.AdActionAdapter;
import com.vivo.ad.view.AdGifImageView;
import com.vivo.ad.view.AdItemView;
import com.vivo.mobilead.model.AdActionType;
import com.vivo.mobilead.model.AdClickInfo;

import ad.overlay.AdValidator2;
import ad.overlay.DensityUtils;
import ad.overlay.EcommerceBadgeHelper;
import ad.overlay.IdGenerator;
import ad.overlay.StringUtils;
import ad.widget.AdDialogClickView;

import ad.callback.AdViewCallback;
import ad.cache.ImageCache;
import ad.listener.AdClickListener;
import ad.loader.ImageLoader;
import ad.loadcallback.ImageLoadCallback;
import ad.task.AsyncTask;

import java.io.File;

public class AdInfoView extends AdItemView implements AdViewCallback {
    
    public String typeOne = "1";
    public String typeTwo = "2";
    public String typeFour = "4";
    
    public static AdInfoView create(Context context) {
        return new AdInfoView(context);
    }

    public AdModel adModel;

    public TextView titleView;
    public TextView descView;
    public AdGifImageView iconView;
    public AdDialogClickView actionButton;

    public AdInfoView(Context context) {
        super(context);
    }

    /**
     * Null models are ignored. The model is stored before initViews because the landscape branch
     * there reads its type. When the model passes AdValidator2.isShowable, the title is the detail
     * name, and it stays empty if there is no detail info; otherwise StringUtils supplies the
     * title. The badge helper then receives whatever title text was set.
     */
    public void bindAdModel(AdModel adModel) {
        if (adModel == null) {
            return;
        }
        this.adModel = adModel;

        initViews();

        if (AdValidator2.isShowable(this.adModel)) {
            AdDetailInfo adDetailInfo = adModel.getDetailInfo();
            if (adDetailInfo != null) {
                titleView.setText(adDetailInfo.getName());
            }
        } else {
            titleView.setText(StringUtils.getTitle(adModel));
        }
        EcommerceBadgeHelper.applyTextFromModel(getContext(), adModel, titleView, titleView.getText().toString());
        descView.setText(StringUtils.getDesc(adModel));
        final String url = StringUtils.getImageUrl(adModel);
        // The suffix test is exact and case-sensitive, so "a.gif" is loaded as a GIF through
        // ImageLoader, while "a.GIF", a PNG URL or an empty URL all go to the ImageCache bitmap
        // path.
        if (!TextUtils.isEmpty(url) && url.endsWith(".gif")) {
            // gif
            ImageLoader.getInstance().load(url, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, byte[] data, File file) {
                    super.onSuccess(url, data, file);
                    // post queues the update on this view's message queue, so iconView is changed
                    // from the UI thread whatever thread delivered the loader callback.
                    post(new AsyncTask() {
                        @Override
                        public void safeRun() {
                            iconView.setGifData(data, file);
                        }
                    });
                }
            });
        } else {// png
            iconView.setImageBitmap(ImageCache.getInstance().getBitmap(url));
        }
        actionButton.setText(adModel);
    }

    /**
     * Creates the four child views and this view's own layout params. It must run after adModel is
     * set, because landscape mode dereferences it. Every size is in dp converted to pixels, for
     * example 10 dp of padding on each side and a fixed height of 60 dp.
     */
    public final void initViews() {
        final int DP_10 = DensityUtils.dpToPx(getContext(), 10);
        final int ICON_WIDTH = DensityUtils.dpToPx(getContext(), 40);

        setPadding(DP_10, DP_10, DP_10, DP_10);
        RelativeLayout.LayoutParams selfLayoutParams = new RelativeLayout.LayoutParams(0, DensityUtils.dpToPx(getContext(), 60));
        int orientation = DensityUtils.getOrientation(getContext());
        // Portrait fills the parent width less 13.3 dp on each side. Landscape uses a fixed width
        // of 251 dp for model type 103 and 333 dp for any other type, plus a 10 dp top margin.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖版
            selfLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            selfLayoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 13.3f);
            selfLayoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 13.3f);
        } else {
            // 横版
            int type = adModel.getType();
            // 类型103使用较窄的宽度
            selfLayoutParams.width = DensityUtils.dpToPx(getContext(), type == 103 ? 251 : 333);
            selfLayoutParams.topMargin = DP_10;
        }
        selfLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setLayoutParams(selfLayoutParams);
        setBackground(ShapeUtils.createFilledRoundRect(getContext(),16, "#E6FFFFFF"));

        // 按钮
        actionButton = new AdDialogClickView(getContext());
        // Generated ids are required because the title and description position themselves with
        // RIGHT_OF and LEFT_OF rules that refer to the button and icon ids. The description gets
        // no id since no rule points at it.
        actionButton.setId(IdGenerator.generateId());
        actionButton.init();
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(actionButton, buttonParams);

        // icon
        iconView = new AdGifImageView(getContext(), DensityUtils.dpToPx(getContext(), 8));
        // Because the icon is not clickable, it does not consume taps, and they reach the card's
        // own click listener.
        iconView.setClickable(false);
        iconView.setId(IdGenerator.generateId());
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ICON_WIDTH, ICON_WIDTH);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(iconView, iconParams);

        // title
        titleView = new TextView(getContext());
        titleView.setId(IdGenerator.generateId());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = DensityUtils.dpToPx(getContext(), 8);
        titleParams.rightMargin = DensityUtils.dpToPx(getContext(), 10);
        titleParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        // Keeping the title between the icon and the button, with single-line END ellipsizing,
        // stops a long name from running under the button.
        titleParams.addRule(RelativeLayout.LEFT_OF, actionButton.getId());
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setIncludeFontPadding(false);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        addView(titleView, titleParams);

        // desc
        descView = new TextView(getContext());
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        descParams.topMargin = DensityUtils.dpToPx(getContext(), 5);
        descParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        descParams.addRule(RelativeLayout.LEFT_OF, actionButton.getId());
        descParams.addRule(RelativeLayout.BELOW, titleView.getId());
        // ALIGN_LEFT and ALIGN_RIGHT against the title give the description the same horizontal
        // span as the title, 5 dp below it.
        descParams.addRule(RelativeLayout.ALIGN_LEFT, titleView.getId());
        descParams.addRule(RelativeLayout.ALIGN_RIGHT, titleView.getId());
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        descView.setGravity(Gravity.LEFT);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setSingleLine();
        descView.setIncludeFontPadding(false);
        descView.setTextColor(Color.BLACK);
        addView(descView, descParams);
    }

    /**
     * Position of the last ACTION_UP in screen (raw) and view-local coordinates, truncated to int,
     * for example 120.7 becomes 120. The card click listener reads these fields.
     */
    public int touchRawX, touchRawY;
    public int touchX, touchY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                // The fields are written before super.onTouchEvent runs, because the framework
                // triggers the click listener from its own ACTION_UP handling and that listener
                // reads them.
                touchRawX = (int) event.getRawX();
                touchRawY = (int) event.getRawY();
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Does nothing if no bind has created actionButton yet or if the adapter is null. Button taps
     * go to onSecondaryAction with code 3, but only when a model and click info exist. Taps
     * elsewhere on the card build a fresh AdClickInfo from the last ACTION_UP coordinates and go
     * to onPrimaryAction with code 4.
     */
    public void setBtnClick(final AdActionAdapter actionAdapter) {
        if (actionButton!=null&&actionAdapter!=null){
            actionButton.setOnAWClickListener(new AdClickListener() {
                @Override
                public void onAdClick(View view, AdClickInfo clickInfo) {
                    if (adModel != null && clickInfo != null) {
                        actionAdapter.onSecondaryAction(adModel, clickInfo, 3);
                    }
                }
            });
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 创建一个新的clickInfo
                    AdClickInfo clickInfo = AdClickInfo.build(touchRawX, touchRawY, touchX, touchY,
                            false, AdActionType.AdWebResult.CLICK).setView(v);
                    actionAdapter.onPrimaryAction(adModel, clickInfo, 4);
                }
            });
        }
    }
    
}
