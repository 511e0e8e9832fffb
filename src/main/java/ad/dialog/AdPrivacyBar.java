/*
 * Builds a centered vertical strip of 9-dip labels in two rows: the ad's name, description and
 * version above, and underlined privacy, permission and intro links below, each pair split by a
 * thin divider. setData stores the model and source, hides the strip with GONE when
 * AdValidator2.isShowable rejects the model, and otherwise picks one of two colour schemes and
 * fills the first row through bindData. A tap on a link calls showDialog with a type code, which
 * builds an s_2 from the stored model and source. Link texts and click handlers are fixed in
 * initViews; afterwards only colours and first-row text change.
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
 * 广告信息栏：第一行名称、描述、版本，第二行隐私、权限、介绍链接。
 */
public class AdPrivacyBar extends LinearLayout {

    /**
     * Set by setData and read by showDialog when a link is tapped; null until setData has run.
     */
    public b_2 adModel;
    public String source;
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

    public AdPrivacyBar(Context context) {
        this(context, null);
    }

    public AdPrivacyBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdPrivacyBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical so the two row layouts added in initViews stack one above the other.
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        initViews(context);
    }

    public final void initViews(Context context) {
        nameView = new TextView(context);
        descView = new TextView(context);
        versionView = new TextView(context);
        permissionView = new TextView(context);
        privacyView = new TextView(context);
        introView = new TextView(context);


        // Drops the extra font padding above and below the glyphs so the small 9-dip rows sit
        // tightly together.
        nameView.setIncludeFontPadding(false);
        descView.setIncludeFontPadding(false);
        versionView.setIncludeFontPadding(false);
        permissionView.setIncludeFontPadding(false);
        privacyView.setIncludeFontPadding(false);
        introView.setIncludeFontPadding(false);

        // Name and description are each held to one line and cut with an ellipsis at 5 and 10 ems,
        // so long text cannot push the version out of the row.
        nameView.setMaxLines(1);
        nameView.setMaxEms(5);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setMaxLines(1);
        descView.setMaxEms(10);
        descView.setEllipsize(TextUtils.TruncateAt.END);


        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        versionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        permissionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        privacyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        introView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

        // OR-ing the flag keeps the paint flags the TextView already has and only adds the
        // underline.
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


        // One LayoutParams object is shared by all four dividers, each a 1 x 10 bar with 5 on
        // either side as converted by toPx; changing its fields later changes every divider at
        // once.
        LayoutParams lpre = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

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

        // MATCH_PARENT width lets the row's CENTER gravity center its labels across the whole
        // strip.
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
        // The top margin separates the link row from the info row.
        lp.topMargin = DensityUtils.toPx(context, 5);

        addView(second, lp);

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
        // A new instance is built on every tap from the current adModel and source, so a link
        // tapped before setData passes null for both.
        s_2 dialog = new s_2(getContext(), adModel, source);
        if (!dialog.isShowing()) {
            dialog.d(type);
        }
    }

    public final void bindData(b_2 adModel, String source) {
        // Both checks must pass before j() is read; otherwise the labels keep their previous text.
        // The version gets a "V" prefix: x() returning "2.1" shows "V2.1".
        if (adModel != null && adModel.j() != null) {
            w_2 detailInfo = adModel.j();
            nameView.setText(detailInfo.e());
            descView.setText(detailInfo.i());
            versionView.setText("V" + detailInfo.x());
        }
    }

    public void setData(b_2 model, boolean haveBg, String source) {
        // Model and source are stored before the showable check, so even a hidden strip holds the
        // latest values for showDialog.
        adModel = model;
        this.source = source;
        if (AdValidator2.isShowable(adModel)) {
            setVisibility(VISIBLE);
            // haveBg true selects the grey scheme and false the translucent white one; both end by
            // calling bindData.
            if (haveBg) {
                applyDarkColors(model, source);
            } else {
                applyLightColors(model, source);
            }
        } else {
            // A later showable model sets VISIBLE again.
            setVisibility(GONE);
        }
    }

    public final void applyLightColors(b_2 model, String source) {
        // Colours are #AARRGGBB: text is white at alpha 0x60 and dividers white at the fainter
        // alpha 0x30, so both blend with whatever lies behind the strip.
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

        bindData(model, source);
    }

    public final void applyDarkColors(b_2 model, String source) {
        // Opaque grey text with dividers in black at alpha 0x33.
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
}
