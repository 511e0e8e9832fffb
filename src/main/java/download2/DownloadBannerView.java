/*
 * Horizontal ad banner with a download icon on the left and a framed two-line label on the right.
 * The constructors set up the click handling and the child views, and bindAdInfo decides from the
 * ad model whether the label is shown. onTouchEvent records where the finger lifted, so the click
 * handler can pass those coordinates, together with the clicked view, to the registered
 * AdClickListener.
 */
package download2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.BaseElement;

import com.vivo.mobilead.model.AdActionType.AdWebResult;
import com.vivo.mobilead.model.AdClickInfo;

import device.DeviceInfoReader;

import banner.DownloadBanner;

import ad.annotation.Nullable;

import listener.AdClickListener;

import ad.overlay.ColorUtils;
import ad.overlay.DensityUtils;
import ad.overlay.NetworkUtils;
import ad.overlay.ResourceUtils;
import ad.overlay.StringUtils;

public class DownloadBannerView extends LinearLayout implements DownloadBanner {

    public ImageView iconView;


    public TextView labelView;

    public ViewGroup container;


    public String typeOne = "1";

    public String typeTwo = "2";

    public String typeThree = "3";

    public AdClickListener downloadListener;


    public DownloadBannerView(Context context) {
        this(context, null);
    }

    /**
     * The child views are created only here, after the three-argument constructor has installed
     * the click listener, so iconView, container and labelView exist only when construction goes
     * through this constructor, as the one-argument form does.
     */
    public DownloadBannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        setOrientation(HORIZONTAL);

        iconView = new ImageView(context);
        iconView.setBackground(new BitmapDrawable(context.getResources(), ResourceUtils.getBitmap(context, "vivo_module_web_download.png")));
        // The icon is 52 by 60 dp and the label frame has the same 60 dp height, so both parts
        // line up in one row.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 52),DensityUtils.dip2px(context, 60));
        addView(iconView,iconParams);

        container = new FrameLayout(context);
        container.setPadding(0, 0, DensityUtils.dp2px(context, 6), 0);
        container.setBackground(new BitmapDrawable(context.getResources(), ResourceUtils.getBitmap(context, "vivo_module_web_download_right_bg.png")));
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,DensityUtils.dip2px(context, 60));
        addView(container,containerParams);

        labelView = new TextView(context);
        labelView.setTextColor(ColorUtils.parseColor("#5C81FF"));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        // The label is capped at 36 dp wide and held at a height of two lines, so longer text
        // wraps into the second line.
        labelView.setMaxWidth(DensityUtils.dp2px(context, 36));
        labelView.setLines(2);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER;
        container.addView(labelView,labelParams);


    }

    public DownloadBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //订阅点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored. The coordinates are those stored by the
                // latest ACTION_UP and are cast to int, truncating 120.7 to 120, for example; a
                // click not preceded by a touch uses the previous values, or 0 before any touch.
                if (downloadListener != null){
                    //根据最近一次抬起手指的坐标生成点击信息
                    AdClickInfo clickInfo= AdClickInfo.create((int) DownloadBannerView.this.touchRawX, (int)
                            DownloadBannerView.this.touchRawY, (int) DownloadBannerView.this.touchX, (int)
                            DownloadBannerView.this.touchY, true, AdWebResult.CLICK).withView(v);
                    //将点击信息交给监听者
                    downloadListener.onClick(v,clickInfo);
                }
            }
        });
    }



    @Override
    public void bindAdInfo(AdModel adModel, Context context) {

        // Here and below the method only hides the label area; it never sets it visible again, so
        // a view hidden by one call stays hidden.
        if (!DeviceInfoReader.isSupported() || adModel == null) {
            container.setVisibility(GONE);
            labelView.setVisibility(GONE);
            return;
        }

        boolean initinfo = false;
        String labelText = "";
        if (adModel.isSpecialType() || adModel.isModalType()) {
            initinfo = false;
        } else {
            //检查广告中的链接是否可以处理
            BaseElement baseElement = adModel.getBaseElement();
            String vndLink = "";
            if (baseElement != null) {
                vndLink = baseElement.getLink();
            }
            // The label is considered only when this is false; for example, a normal ad whose link
            // can be handled ends with empty text and hides the label, as does any special or
            // modal ad.
            initinfo = NetworkUtils.canHandleLink(context, vndLink);
        }
        if (!initinfo) {
            boolean isclickPopUpWin = false;
            AdMaterial adMaterial = null;
            if (adModel.isSpecialType() || adModel.isModalType()) {
                isclickPopUpWin = false;
            } else {
                // The material text is taken only when the model does not hide the label and the
                // material passes StringUtils.isValid.
                isclickPopUpWin = !adModel.isLabelHidden();
            }
            if (isclickPopUpWin) {
                adMaterial = adModel.getAdMaterial();
                if (StringUtils.isValid(adMaterial)) {
                    if (adMaterial != null) {
                        labelText = adMaterial.getText();
                    }
                }
            }
        }
        //有文案则展示，否则隐藏
        if (!TextUtils.isEmpty(labelText)) {
            labelView.setText(labelText);
        } else {
            container.setVisibility(GONE);
            labelView.setVisibility(GONE);
        }

    }



    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        //设置图片的适应机制
        iconView.setScaleType(scaleType);
    }

    //存储点击的位置的 坐标 等信息
    public float touchRawX;
    public float touchRawY;
    public float touchX;
    public float touchY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are saved before super.onTouchEvent, which triggers the click for this
        // ACTION_UP, so the click handler reads this touch's position.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchRawX = event.getRawX();
            touchRawY = event.getRawY();
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    public void setDownloadListener(AdClickListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
