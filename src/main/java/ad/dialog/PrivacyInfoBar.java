/*
 * Shows one horizontal row with an ad's app name, summary and version, followed by underlined
 * privacy, permission and introduction links separated by thin vertical dividers. Constructing the
 * bar builds all the views and click handlers. bindAd then stores the AdModel and source and hides
 * the row when AdValidator2 rejects the model; otherwise it applies one of two colour schemes,
 * which also fill in the text. Each link opens a new AppInfoDialog on a tab index, using the model
 * and source last passed to bindAd. setCompactStyle and setWideStyle only change width limits and
 * can be called independently of binding.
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

import ad.overlay.AdValidator2;
import ad.overlay.DensityUtils;
import com.vivo.ad.model.AdDetailInfo;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.view.AppInfoDialog;

public class PrivacyInfoBar extends LinearLayout {
    public TextView nameView;
    public TextView summaryView;
    public TextView versionView;
    public TextView permissionLink;
    public TextView privacyLink;
    public TextView introLink;
    public View divider1;
    public View divider2;
    public View divider3;
    public View divider4;
    public View divider5;
    public AdModel adModel;
    /**
     * Source string handed to AppInfoDialog together with adModel.
     */
    public String adSource;

    public PrivacyInfoBar(Context context) {
        this(context, (AttributeSet) null);
    }

    public PrivacyInfoBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the row is fully built before any bind call.
     */
    public PrivacyInfoBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        this.createViews(context);
    }

    public final void createViews(Context context) {
        nameView = new TextView(context);
        summaryView = new TextView(context);
        versionView = new TextView(context);
        permissionLink = new TextView(context);
        privacyLink = new TextView(context);
        introLink = new TextView(context);
        nameView.setIncludeFontPadding(false);
        summaryView.setIncludeFontPadding(false);
        versionView.setIncludeFontPadding(false);
        permissionLink.setIncludeFontPadding(false);
        privacyLink.setIncludeFontPadding(false);
        introLink.setIncludeFontPadding(false);
        nameView.setMaxLines(1);
        // The name is limited to one line of about 5 ems and the summary to 10, both ellipsized at
        // the end. The version has no limit until a style method adds one.
        nameView.setMaxEms(5);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        summaryView.setMaxLines(1);
        summaryView.setMaxEms(10);
        summaryView.setEllipsize(TextUtils.TruncateAt.END);
        // A size of 9 dp is used for all six texts.
        int size = 9;
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        versionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        permissionLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        privacyLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        introLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        permissionLink.setPaintFlags(permissionLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyLink.setPaintFlags(privacyLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        introLink.setPaintFlags(introLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        permissionLink.setText("权限");
        privacyLink.setText("隐私");
        introLink.setText("介绍");
        divider1 = new View(context);
        divider2 = new View(context);
        divider3 = new View(context);
        divider4 = new View(context);
        divider5 = new View(context);
        // One LayoutParams object is shared by all five dividers: each is 1 dp wide and 10 dp
        // tall, with 5 dp on both sides.
        LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParams.height = DensityUtils.dp2px(context, 10);
        lineParams.width = DensityUtils.dp2px(context, 1);
        lineParams.leftMargin = DensityUtils.dp2px(context, 5);
        lineParams.rightMargin = DensityUtils.dp2px(context, 5);
        // On-screen order is name, summary, version, privacy, permission, introduction, with a
        // divider between each neighbouring pair.
        this.addView(nameView);
        this.addView(divider1, lineParams);
        this.addView(summaryView);
        this.addView(divider2, lineParams);
        this.addView(versionView);
        this.addView(divider3, lineParams);
        this.addView(privacyLink);
        this.addView(divider4, lineParams);
        this.addView(permissionLink);
        this.addView(divider5, lineParams);
        this.addView(introLink);
        this.bindClickListeners();
    }

    /**
     * Tab indices are privacy 0, permission 1 and introduction 2; privacy comes first on screen as
     * well.
     */
    public final void bindClickListeners() {
        permissionLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyInfoBar.this.showDialog(1);
            }
        });
        privacyLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyInfoBar.this.showDialog(0);
            }
        });
        introLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyInfoBar.this.showDialog(2);
            }
        });
    }

    /**
     * A new dialog is built on every click from the current adModel and adSource. The tab is shown
     * only if isShowing() reports false.
     */
    public final void showDialog(int tabIndex) {
        AppInfoDialog dialog = new AppInfoDialog(this.getContext(), adModel, adSource);
        if (!dialog.isShowing()) {
            dialog.showTab(tabIndex);
        }
    }

    public final void bindAdInfo(AdModel adModel, String adSource) {
        // Without a model or its detail info, the texts keep their previous values.
        if (adModel == null || adModel.getDetailInfo() == null) {
            return;
        }
        // Any exception while reading the detail info is swallowed. Texts set before it stay set,
        // and the rest keep their old values.
        try {
            AdDetailInfo detail = adModel.getDetailInfo();
            nameView.setText(detail.getName());
            summaryView.setText(detail.getSummary());
            // The version is prefixed with "V", so "2.3.1" becomes "V2.3.1".
            versionView.setText("V" + detail.getVersionName());
        } catch (Exception e) {
        }
    }

    public void bindAd(AdModel adModel, boolean darkMode, String adSource) {
        // Model and source are stored before validation, so the links use them even when the row
        // ends up hidden.
        this.adModel = adModel;
        this.adSource = adSource;
        // An invalid model hides the row with GONE, so it takes no space in the parent layout.
        if (AdValidator2.isValid(adModel)) {
            this.setVisibility(VISIBLE);
            // darkMode true selects grey text with 20% black dividers; false selects translucent
            // white text and lines.
            if (darkMode) {
                this.applyDarkStyle(adModel, adSource);
            } else {
                this.applyLightStyle(adModel, adSource);
            }
        } else {
            this.setVisibility(GONE);
        }
    }

    /**
     * Tighter limits than setWideStyle: summary 6 ems, name 4 ems, version 27 dp and 9 ems, on a
     * single line ellipsized at the end.
     */
    public void setCompactStyle() {
        summaryView.setMaxEms(6);
        nameView.setMaxEms(4);
        versionView.setMaxWidth(DensityUtils.dp2px(this.getContext(), 27));
        versionView.setMaxEms(9);
        versionView.setEllipsize(TextUtils.TruncateAt.END);
        versionView.setSingleLine();
    }

    public final void applyLightStyle(AdModel adModel, String modelType) {
        // Returns before colouring anything when detail info is missing. applyDarkStyle instead
        // colours first and leaves this check to bindAdInfo.
        if (adModel == null || adModel.getDetailInfo() == null) {
            return;
        }
        // Text uses 0x60 alpha, about 38% white; dividers use 0x30, about 19%.
        String lightColor = "#60FFFFFF";
        nameView.setTextColor(Color.parseColor(lightColor));
        summaryView.setTextColor(Color.parseColor(lightColor));
        versionView.setTextColor(Color.parseColor(lightColor));
        permissionLink.setTextColor(Color.parseColor(lightColor));
        privacyLink.setTextColor(Color.parseColor(lightColor));
        introLink.setTextColor(Color.parseColor(lightColor));
        String lineColor = "#30FFFFFF";
        divider1.setBackgroundColor(Color.parseColor(lineColor));
        divider2.setBackgroundColor(Color.parseColor(lineColor));
        divider3.setBackgroundColor(Color.parseColor(lineColor));
        divider4.setBackgroundColor(Color.parseColor(lineColor));
        divider5.setBackgroundColor(Color.parseColor(lineColor));
        this.bindAdInfo(adModel, modelType);
    }

    /**
     * Summary gets 8 ems, name 4 ems and version a maximum width of 52 dp, on a single line
     * ellipsized at the end.
     */
    public void setWideStyle() {
        summaryView.setMaxEms(8);
        nameView.setMaxEms(4);
        versionView.setMaxWidth(DensityUtils.dp2px(this.getContext(), 52));
        versionView.setEllipsize(TextUtils.TruncateAt.END);
        versionView.setSingleLine();
    }

    public final void applyDarkStyle(AdModel adModel, String modelType) {
        nameView.setTextColor(Color.parseColor("#888888"));
        summaryView.setTextColor(Color.parseColor("#888888"));
        versionView.setTextColor(Color.parseColor("#888888"));
        permissionLink.setTextColor(Color.parseColor("#888888"));
        privacyLink.setTextColor(Color.parseColor("#888888"));
        introLink.setTextColor(Color.parseColor("#888888"));
        // 0x33 alpha gives 20% black.
        divider1.setBackgroundColor(Color.parseColor("#33000000"));
        divider2.setBackgroundColor(Color.parseColor("#33000000"));
        divider3.setBackgroundColor(Color.parseColor("#33000000"));
        divider4.setBackgroundColor(Color.parseColor("#33000000"));
        divider5.setBackgroundColor(Color.parseColor("#33000000"));
        this.bindAdInfo(adModel, modelType);
    }
}
