/*
 * Lays out one centered horizontal row: a 9-dip label filled from the ad model, then underlined
 * privacy, permission and intro links separated by thin dividers. setData stores the model and
 * source, hides the row with GONE when AdValidator2.isShowable rejects the model, and otherwise
 * applies one fixed grey scheme and fills the label through bindDesc. isMask only changes how wide
 * the label may grow. Tapping a link builds an s_2 from the stored model and source, hands it the
 * listener from setPermissionDialogListener, and calls d with a type code.
 */
package ad.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vivo.ad.model.b_2;
import com.vivo.ad.model.w_2;
import com.vivo.ad.view.s_2;
import ad.overlay.DensityUtils;
import ad.overlay.AdValidator2;

/**
 * 广告底部信息栏：广告信息 + 隐私/权限/介绍按钮
 */
public class AdPrivacyRow extends LinearLayout {

    public b_2 adModel;
    public String source;
    /**
     * Shows the text from info.i(), held to one line with an ellipsis at 20 ems, or at 12 once
     * setData has run with isMask false.
     */
    public TextView nameView;
    public TextView permissionView;
    public TextView privacyView;
    public TextView introView;
    public s_2.h_2 permissionDialogListener;
    public View firstDivider;
    public View secondDivider;
    public View thirdDivider;

    public AdPrivacyRow(Context context) {
        this(context, null);
    }

    public AdPrivacyRow(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdPrivacyRow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        initViews(context);
    }

    public final void initViews(Context context) {
        nameView = new TextView(context);
        permissionView = new TextView(context);
        privacyView = new TextView(context);
        introView = new TextView(context);

        nameView.setIncludeFontPadding(false);
        permissionView.setIncludeFontPadding(false);
        privacyView.setIncludeFontPadding(false);
        introView.setIncludeFontPadding(false);

        nameView.setMaxLines(1);
        nameView.setMaxEms(20);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        permissionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        privacyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        introView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);


        permissionView.setPaintFlags(permissionView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyView.setPaintFlags(privacyView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        introView.setPaintFlags(introView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        permissionView.setText("权限");
        privacyView.setText("隐私");
        introView.setText("介绍");

        firstDivider = new View(context);
        secondDivider = new View(context);
        thirdDivider = new View(context);

        // One LayoutParams object shared by the three dividers, each 1 x 10 with 5 margins on
        // either side; mutating it later changes all three.
        LayoutParams lpre = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpre.height = DensityUtils.toPx(context, 10);
        lpre.width = DensityUtils.toPx(context, 1);
        lpre.leftMargin = DensityUtils.toPx(context, 5);
        lpre.rightMargin = DensityUtils.toPx(context, 5);
        // Child order sets the left-to-right order on screen: label, privacy, permission, intro.
        addView(nameView);
        addView(firstDivider, lpre);
        addView(privacyView);
        addView(secondDivider, lpre);
        addView(permissionView);
        addView(thirdDivider, lpre);
        addView(introView);

        setClickListeners();
    }

    public final void setClickListeners() {
        // Type codes passed to showDialog: 1 for permission, 0 for privacy, 2 for intro.
        permissionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(1);
            }
        });

        privacyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(0);
            }
        });

        introView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(2);
            }
        });
    }

    public final void showDialog(final int type) {
        // A fresh instance per tap; adModel, source and permissionDialogListener are read at that
        // moment and are null if setData or setPermissionDialogListener has not run.
        s_2 dialog = new s_2(getContext(), adModel, source);
        dialog.f(permissionDialogListener);
        if (!dialog.isShowing()) {
            dialog.d(type);
        }
    }

    public final void bindDesc(b_2 adModel, String source) {
        // Without a model or its j() value the label keeps whatever text it already had.
        if (adModel != null && adModel.j() != null) {
            try {
                w_2 info = adModel.j();
                nameView.setText(info.i());
            } catch (Exception e) {
                // 数据异常时保持原有文本
            }
        }
    }

    public void setData(b_2 model, boolean isMask, String source) {
        // Stored before the showable check, so a hidden row still holds the latest values for
        // showDialog.
        adModel = model;
        this.source = source;
        if (AdValidator2.isShowable(adModel)) {
            setVisibility(View.VISIBLE);
            // The same grey text and translucent black dividers are applied whatever isMask is.
            nameView.setTextColor(Color.parseColor("#888888"));
            permissionView.setTextColor(Color.parseColor("#888888"));
            privacyView.setTextColor(Color.parseColor("#888888"));
            introView.setTextColor(Color.parseColor("#888888"));

            firstDivider.setBackgroundColor(Color.parseColor("#33000000"));
            secondDivider.setBackgroundColor(Color.parseColor("#33000000"));
            thirdDivider.setBackgroundColor(Color.parseColor("#33000000"));

            // Nothing sets the 20-em cap back, so once a call with isMask false narrows the label
            // to 12 ems it stays at 12 for later calls with isMask true.
            if (!isMask) {
                nameView.setMaxEms(12);
            }

            bindDesc(model, source);
        } else {
            setVisibility(View.GONE);
        }
    }


    /**
     * Only stored here; it is used on the next link tap.
     */
    public void setPermissionDialogListener(s_2.h_2 listener) {
        this.permissionDialogListener = listener;
    }
}
