/*
 * Builds a centered vertical panel with two rows of 9-dip labels: name, description and version
 * separated by thin dividers, then underlined privacy, permission and intro links. setData stores
 * the model and source, makes the panel INVISIBLE when AdValidator2.isShowable rejects the model,
 * and otherwise chooses a colour scheme and fills the first row through bindData. Tapping a link
 * calls showDialog with a type code; it builds an s_2 from the stored model and source and hands
 * it the listener set through setDialogListener before calling d. First-row labels are capped by
 * pixel widths from DensityUtils.toPx rather than by ems.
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
 * 广告名称、描述、版本等信息及隐私、权限、介绍链接
 */
public class AdPrivacyPanel extends LinearLayout {

    public TextView nameView;
    public TextView descView;
    public TextView versionView;
    public TextView permissionView;
    public TextView privacyView;
    public TextView introView;
    public View firstDivider;
    public View secondDivider;
    public View thirdDivider;
    public View fourthDivider;

    /**
     * Written by setData and read by showDialog at tap time; null until setData runs.
     */
    public b_2 adModel;
    public String source;
    /**
     * Read on every tap, so a listener set at any time applies from the next tap on; null if
     * setDialogListener was never called.
     */
    public s_2.h_2 dialogListener;

    public AdPrivacyPanel(Context context) {
        this(context, null);
    }

    public AdPrivacyPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdPrivacyPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        initViews(context);
    }

    public final void initViews(final Context context) {

        nameView = new TextView(context);
        descView = new TextView(context);
        versionView = new TextView(context);
        permissionView = new TextView(context);
        privacyView = new TextView(context);
        introView = new TextView(context);

        nameView.setIncludeFontPadding(false);
        descView.setIncludeFontPadding(false);// 取消首行字体偏大
        versionView.setIncludeFontPadding(false);
        // The version is capped to the same width as the name and forced onto one line, so a long
        // version string ends in an ellipsis instead of wrapping.
        versionView.setMaxWidth(DensityUtils.toPx(context, 64f));
        versionView.setEllipsize(TextUtils.TruncateAt.END);
        versionView.setSingleLine();
        permissionView.setIncludeFontPadding(false);
        privacyView.setIncludeFontPadding(false);
        introView.setIncludeFontPadding(false);

        nameView.setMaxLines(1);

        // Widths are converted to pixels once here; the description may take a bit over twice the
        // name's cap (136 against 64 before conversion).
        nameView.setMaxWidth(DensityUtils.toPx(context, 64f));
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setMaxLines(1);
        descView.setMaxWidth(DensityUtils.toPx(context, 136f));
        descView.setEllipsize(TextUtils.TruncateAt.END);

        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        versionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        permissionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        privacyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        introView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

        // Adds the underline flag on top of the existing paint flags.
        permissionView.setPaintFlags(permissionView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyView.setPaintFlags(privacyView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        introView.setPaintFlags(introView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        permissionView.setText("权限");
        privacyView.setText("隐私");
        introView.setText("介绍");

        firstDivider = new View(context);
        secondDivider = new View(context);
        thirdDivider = new View(context);
        fourthDivider = new View(context);


        // Shared by all four dividers; CENTER_VERTICAL lines each 1 x 10 bar up with the middle of
        // its row's text. Changing this object later affects every divider.
        LayoutParams lpre = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpre.gravity = Gravity.CENTER_VERTICAL;
        lpre.height = DensityUtils.toPx(context, 10);
        lpre.width = DensityUtils.toPx(context, 1);
        lpre.leftMargin = DensityUtils.toPx(context, 5);
        lpre.rightMargin = DensityUtils.toPx(context, 5);

        LinearLayout first = new LinearLayout(context);
        first.setGravity(Gravity.CENTER);
        first.setOrientation(HORIZONTAL);
        first.addView(nameView);
        first.addView(firstDivider, lpre);
        first.addView(descView);
        first.addView(secondDivider, lpre);
        first.addView(versionView);

        // Full width so the row's CENTER gravity centers its labels across the panel.
        addView(first, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout second = new LinearLayout(context);
        second.setGravity(Gravity.CENTER);
        second.setOrientation(HORIZONTAL);
        second.addView(privacyView);
        second.addView(thirdDivider, lpre);
        second.addView(permissionView);
        second.addView(fourthDivider, lpre);
        second.addView(introView);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.toPx(context, 5);
        addView(second, lp);

        // Permission, privacy and intro pass 1, 0 and 2 to showDialog.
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
        // A fresh instance is built on every tap from the fields as they stand at that moment.
        s_2 dialog = new s_2(getContext(), adModel, source);
        // dialogListener is handed over before d runs, and may be null here when setDialogListener
        // was never called.
        dialog.f(dialogListener);
        if (!dialog.isShowing()) {
            dialog.d(type);
        }
    }

    public final void bindData(b_2 model, String source) {
        // Guards the reads of j(); with a null model or null j() the first row keeps its previous
        // text. Example: x() returning "3.0" shows "V3.0".
        if (model != null && model.j() != null) {
            w_2 info = model.j();

            nameView.setText(info.e());
            descView.setText(info.i());
            versionView.setText("V" + info.x());
        }
    }

    public void setData(b_2 model, boolean isMask, String source) {
        // Stored before the check so showDialog sees the latest model even while the panel is
        // hidden.
        adModel = model;
        this.source = source;

        if (AdValidator2.isShowable(adModel)) {
            setVisibility(View.VISIBLE);
            // isMask true gives grey text and translucent black dividers; false gives white at
            // alpha 0x60 for text and 0x30 for dividers.
            if (isMask) {
                applyDarkColors(model, source);
            } else {
                applyLightColors(model, source);
            }
        } else {
            // INVISIBLE, unlike GONE, still reserves the panel's space so the surrounding layout
            // does not shift. A later showable model sets VISIBLE again.
            setVisibility(View.INVISIBLE);
        }
    }

    public final void applyLightColors(b_2 model, String source) {
        nameView.setTextColor(Color.parseColor("#60FFFFFF"));
        descView.setTextColor(Color.parseColor("#60FFFFFF"));
        versionView.setTextColor(Color.parseColor("#60FFFFFF"));
        permissionView.setTextColor(Color.parseColor("#60FFFFFF"));
        privacyView.setTextColor(Color.parseColor("#60FFFFFF"));
        introView.setTextColor(Color.parseColor("#60FFFFFF"));

        firstDivider.setBackgroundColor(Color.parseColor("#30FFFFFF"));
        secondDivider.setBackgroundColor(Color.parseColor("#30FFFFFF"));
        thirdDivider.setBackgroundColor(Color.parseColor("#30FFFFFF"));
        fourthDivider.setBackgroundColor(Color.parseColor("#30FFFFFF"));

        // bindData runs after the colours, so every scheme change also refreshes the first row's
        // text.
        bindData(model, source);
    }

    public final void applyDarkColors(b_2 model, String source) {
        nameView.setTextColor(Color.parseColor("#888888"));
        descView.setTextColor(Color.parseColor("#888888"));
        versionView.setTextColor(Color.parseColor("#888888"));
        permissionView.setTextColor(Color.parseColor("#888888"));
        privacyView.setTextColor(Color.parseColor("#888888"));
        introView.setTextColor(Color.parseColor("#888888"));

        firstDivider.setBackgroundColor(Color.parseColor("#33000000"));
        secondDivider.setBackgroundColor(Color.parseColor("#33000000"));
        thirdDivider.setBackgroundColor(Color.parseColor("#33000000"));
        fourthDivider.setBackgroundColor(Color.parseColor("#33000000"));

        bindData(model, source);
    }

    /**
     * Only stored here; it takes effect on the next link tap.
     */
    public void setDialogListener(s_2.h_2 listener) {
        this.dialogListener = listener;
    }
}
