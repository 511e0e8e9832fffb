/*
 * Builds single-line TextViews that show the string from adModel.P().g0() inside different parent
 * layouts, and each add method picks its own color, size, shadow and placement. Every add method
 * runs the same steps in order: isValid checks the context, the parent and the text, the view
 * returned by an earlier call is removed, a new view is made by createText or
 * createEllipsizedText, bindClickListener attaches tap handling, and the view is added and
 * returned. Tapping a long text goes through showDialog, which builds a p_2 on the Activity found
 * by getActivity. That p_2 is kept in the static adDialog field until dismissDialog clears it.
 */
package ad.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.vivo.ad.model.b_2;
import com.vivo.ad.view.p_2;
import com.vivo.mobilead.model.a_2;
import callback.ClickCallback;
import interaction.InteractionController.ActionCallback;
import listener.AdActionController;
import listener.AdActionListener2;
import listener.AdClickListener;

public class AdTextViews {
    /**
     * Static and shared by every caller: it holds the p_2 made by the latest showDialog call. It
     * is set to null by dismissDialog, or right away when the Activity is finishing.
     */
    public static p_2 adDialog;

    /**
     * The width cap uses 18 text sizes, the same 18 that bindClickListener uses as its length
     * cutoff for opening the dialog.
     */
    public static TextView createText(Context context, @ColorInt int color, int size, String value) {
        return createEllipsizedText(context, color, size, 18, value);
    }

    public static TextView createEllipsizedText(Context context, @ColorInt int color, int size, int textCount, String value) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        textView.setTextColor(color);
        // Together with setSingleLine, text wider than the cap is cut in the middle, so both its
        // start and its end stay visible.
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setSingleLine();
        // The cap is textCount times the text size in pixels, so about textCount glyphs as wide as
        // the font fit. For example, with size 11 and textCount 18, if dpToPx(11) returns 33 px
        // the cap is 18 × 33 = 594 px.
        textView.setMaxWidth(textCount * DensityUtils.dpToPx(context, (float) size));
        textView.setText(value);
        return textView;
    }

    public static TextView addFrameText(Context context, FrameLayout rootView, b_2 adModel, TextView textView, AdClickListener adClickListener) {
        // On invalid input null is returned before any removal, so a textView added by an earlier
        // call stays attached.
        if (!isValid(context, rootView, adModel)) {
            return null;
        }
        // Removing the view returned by an earlier call keeps repeated calls from stacking
        // duplicate texts in the parent.
        if (textView != null) {
            rootView.removeView(textView);
        }

        // isValid has already checked that P() is non-null and that g0() is not empty, so this
        // text is never null or empty.
        String description = adModel.P().g0();
        TextView actionTextView = createText(context, 0xff999999, 9, description);
        // The listener is only reached through the dialog; a text of 18 characters or fewer gets
        // no click handler at all.
        bindClickListener(context, actionTextView, adModel, adClickListener);
        // The FrameLayout gravity centers the view horizontally, and topMargin pushes it 74 dp
        // down from the top.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dpToPx(context, 74.0f);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        rootView.addView(actionTextView, lp);
        return actionTextView;
    }

    /**
     * The old view may sit in either of two parents, so removal is tried on both; removeView does
     * nothing on a parent that does not hold the view. isValid does not check rootView2, so it
     * must be non-null whenever textView is.
     */
    public static TextView addShadowLinearText(Context context, LinearLayout rootView, RelativeLayout rootView2, b_2 adModel, TextView textView, AdActionListener2 adActionListener2) {
        if (!isValid(context, rootView, adModel)) {
            return null;
        }
        if (textView != null) {
            rootView.removeView(textView);
            rootView2.removeView(textView);
        }

        String description = adModel.P().g0();
        TextView actionTextView = createText(context, Color.WHITE, 11, description);
        // Shadow radius and offsets here are raw pixels: a 4 px blur, shifted 4 px down, in black
        // at alpha 0x4D (77 of 255, about 30%).
        actionTextView.setShadowLayer(4.0f, 0, 4.0f, 0x4D000000);
        bindClickListener(context, actionTextView, adModel, new AdClickListener() {
            @Override
            public void onClick(View view, a_2 clickInfo) {
                if (adActionListener2 != null) {
                    // clickInfo is updated through f with the CLICK constant before it is
                    // forwarded; with a null adActionListener2 this wrapper does nothing.
                    clickInfo.f(com.vivo.mobilead.model.b_2.b_3.CLICK);
                    adActionListener2.onClick(clickInfo);
                }
            }
        });
        // Added with no margins, so it sits directly after the last existing child.
        rootView.addView(actionTextView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        return actionTextView;
    }

    /**
     * Same as addLinearText except that the caller picks the text size; marginTop is in dp and
     * converted with dpToPx.
     */
    public static TextView addSizedLinearText(Context context, LinearLayout rootView, b_2 adModel, float marginTop, int size, TextView textView, AdClickListener adClickListener) {
        if (!isValid(context, rootView, adModel)) {
            return null;
        }
        if (textView != null) {
            rootView.removeView(textView);
        }

        String description = adModel.P().g0();
        TextView actionTextView = createText(context, 0xff888888, size, description);
        bindClickListener(context, actionTextView, adModel, adClickListener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dpToPx(context, marginTop);
        rootView.addView(actionTextView, lp);

        return actionTextView;
    }

    /**
     * Fixed 10 dp gray text, added after the existing children with marginTop dp of space above
     * it.
     */
    public static TextView addLinearText(Context context, LinearLayout rootView, b_2 adModel, float marginTop, TextView textView, AdClickListener adClickListener) {
        if (!isValid(context, rootView, adModel)) {
            return null;
        }
        if (textView != null) {
            rootView.removeView(textView);
        }

        String description = adModel.P().g0();
        TextView actionTextView = createText(context, 0xff888888, 10, description);
        bindClickListener(context, actionTextView, adModel, adClickListener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dpToPx(context, marginTop);
        rootView.addView(actionTextView, lp);

        return actionTextView;
    }

    /**
     * Adapts a ClickCallback to AdClickListener: only the view reaches the callback, and clickInfo
     * is dropped.
     */
    public static TextView addCenteredLinearText(Context context, LinearLayout rootView, b_2 adModel, TextView textView, ClickCallback clickCallback) {
        if (!isValid(context, rootView, adModel)) {
            return null;
        }
        if (textView != null) {
            rootView.removeView(textView);
        }

        String description = adModel.P().g0();
        TextView actionTextView = createText(context, 0xff999999, 9, description);
        bindClickListener(context, actionTextView, adModel, new AdClickListener() {
            @Override
            public void onClick(View view, a_2 clickInfo) {
                if (clickCallback != null) {
                    clickCallback.onClick(view);
                }
            }
        });
        // Gravity centers the text inside the view's own bounds, so with a wrap_content width it
        // only shows when the view is stretched wider than its text.
        actionTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        rootView.addView(actionTextView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        return actionTextView;
    }

    /**
     * Like addCenteredLinearText, but it passes the caller's AdClickListener through unchanged and
     * adds a 4 dp top margin.
     */
    public static TextView addCenteredLinearTextWithMargin(Context context, LinearLayout linearLayout, b_2 adModel, TextView textView, AdClickListener adClickListener) {
        if (!isValid(context, linearLayout, adModel)) {
            return null;
        }
        if (textView != null) {
            linearLayout.removeView(textView);
        }

        String description = adModel.P().g0();
        TextView onlineStateTextView = createText(context, 0xff999999, 9, description);
        bindClickListener(context, onlineStateTextView, adModel, adClickListener);
        onlineStateTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dpToPx(context, 4.0f);
        linearLayout.addView(onlineStateTextView, lp);

        return onlineStateTextView;
    }

    /**
     * The only placement method whose width cap comes from the caller. For example, textCount 10
     * at size 11 caps the width at ten times the 11 dp size in pixels.
     */
    public static TextView addTopLeftText(Context context, RelativeLayout relativeLayout, b_2 adModel, float leftMargin, float topMargin, int textCount, TextView textView, AdClickListener adClickListener) {
        if (!isValid(context, relativeLayout, adModel)) {
            return null;
        }
        if (textView != null) {
            relativeLayout.removeView(textView);
        }

        String title = adModel.P().g0();
        TextView titleTextView = createEllipsizedText(context, Color.WHITE, 11, textCount, title);
        titleTextView.setShadowLayer(4.0f, 0, 4.0f, 0x4D000000);
        bindClickListener(context, titleTextView, adModel, adClickListener);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtils.dpToPx(context, leftMargin);
        lp.topMargin = DensityUtils.dpToPx(context, topMargin);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(titleTextView, lp);
        return titleTextView;
    }

    /**
     * The generated id lets sibling RelativeLayout rules refer to this view, such as the BELOW
     * rule in addTextBelow.
     */
    public static TextView addTopLeftTextWithId(Context context, RelativeLayout relativeLayout, b_2 adModel, TextView textView, ActionCallback caCallback) {
        if (!isValid(context, relativeLayout, adModel)) {
            return null;
        }
        if (textView != null) {
            relativeLayout.removeView(textView);
        }

        String title = adModel.P().g0();
        TextView titleTextView = createText(context, Color.WHITE, 11, title);
        titleTextView.setShadowLayer(4.0f, 0, 4.0f, 0x4D000000);
        titleTextView.setId(IdGenerator.generateId());
        bindClickListener(context, titleTextView, adModel, new AdClickListener() {
            @Override
            public void onClick(View view, a_2 clickInfo) {
                if (caCallback != null) {
                    // clickInfo is changed by the chained A(1) and j(2) calls before handleClick
                    // receives it with both boolean flags false.
                    clickInfo.A(1)
                            .j(2);
                    caCallback.handleClick(view, clickInfo, false, false);
                }
            }
        });
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Fixed spot 48 dp below the parent's top edge and 20 dp in from its left edge.
        lp.topMargin = DensityUtils.dpToPx(context, 48.0f);
        lp.leftMargin = DensityUtils.dpToPx(context, 20.0f);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayout.addView(titleTextView, lp);
        return titleTextView;
    }

    /**
     * Gray 9 dp text at the bottom center with a 4 dp bottom margin; addBottomCenterTextCompact
     * differs only in using a 2 dp margin.
     */
    public static TextView addBottomCenterText(Context context, RelativeLayout relativeLayout, b_2 adModel, TextView textView, AdClickListener adClickListener) {
        if (!isValid(context, relativeLayout, adModel)) {
            return null;
        }
        if (textView != null) {
            relativeLayout.removeView(textView);
        }

        String title = adModel.P().g0();
        TextView textView2 = createText(context, 0xff999999, 9, title);
        bindClickListener(context, textView2, adModel, adClickListener);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = DensityUtils.dpToPx(context, 4.0f);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.addView(textView2, lp);
        return textView2;
    }

    public static TextView addCornerText(Context context, RelativeLayout relativeLayout, boolean isHorizontal, b_2 adModel, TextView textView, AdClickListener adClickListener) {
        if (!isValid(context, relativeLayout, adModel)) {
            return null;
        }
        if (textView != null) {
            relativeLayout.removeView(textView);
        }

        String title = adModel.P().g0();
        TextView titleTextView = createText(context, Color.WHITE, 11, title);
        titleTextView.setShadowLayer(4.0f, 0, 4.0f, 0x4D000000);
        bindClickListener(context, titleTextView, adModel, adClickListener);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtils.dpToPx(context, 12.0f);
        // isHorizontal picks the corner: true anchors bottom-left, 10 dp above the bottom edge,
        // and false anchors top-left, 7 dp below the top edge. Both keep the 12 dp left margin.
        if (isHorizontal) {
            lp.bottomMargin = DensityUtils.dpToPx(context, 10.0f);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            lp.topMargin = DensityUtils.dpToPx(context, 7.0f);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        relativeLayout.addView(titleTextView, lp);
        return titleTextView;
    }

    public static TextView addTextBelow(Context context, boolean isHorizontal, int rightItemId, RelativeLayout relativeLayout, b_2 adModel, TextView textView, AdClickListener adClickListener) {
        if (!isValid(context, relativeLayout, adModel)) {
            return null;
        }
        if (textView != null) {
            relativeLayout.removeView(textView);
        }

        String title = adModel.P().g0();
        TextView titleTextView = createText(context, Color.WHITE, 11, title);
        // The shadow size comes from DensityUtils.toPixels of 1.0f, not from fixed pixel values.
        // The color #B3000000 is black at alpha 0xB3 (179 of 255, about 70%), darker than the 30%
        // shadow used by the other methods.
        titleTextView.setShadowLayer(DensityUtils.toPixels(context, 1.0f), 0, DensityUtils.toPixels(context, 1.0f), Color.parseColor("#B3000000"));
        bindClickListener(context, titleTextView, adModel, adClickListener);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // rightItemId should be the id of a sibling already in relativeLayout, such as one set by
        // addTopLeftTextWithId or addTitleTextWithId, so that the text lands under it.
        lp.addRule(RelativeLayout.BELOW, rightItemId);
        lp.leftMargin = DensityUtils.toPixels(context, 25.0f);
        lp.topMargin = DensityUtils.toPixels(context, 5.0f);
        relativeLayout.addView(titleTextView, lp);
        return titleTextView;
    }

    public static TextView addTopLeftShadowText(Context context, boolean isHorizontal, RelativeLayout relativeLayout, b_2 adModel, TextView textView, AdClickListener adClickListener) {
        if (!isValid(context, relativeLayout, adModel)) {
            return null;
        }
        if (textView != null) {
            relativeLayout.removeView(textView);
        }

        String title = adModel.P().g0();
        TextView textView2 = createText(context, Color.WHITE, 11, title);
        textView2.setShadowLayer(4.0f, 0, 4.0f, 0x4D000000);
        bindClickListener(context, textView2, adModel, adClickListener);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the top offset depends on isHorizontal: 49 dp when true and 52 dp when false, with
        // a fixed 20 dp left margin.
        lp.topMargin = DensityUtils.dpToPx(context, isHorizontal ? 49.0f : 52.0f);
        lp.leftMargin = DensityUtils.dpToPx(context, 20.0f);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(textView2, lp);
        return textView2;
    }

    /**
     * Same corner as addTopLeftShadowText, but the top offset is 116 dp when isHorizontal is true,
     * and taps go to an AdActionController.
     */
    public static TextView addTopLeftControllerText(Context context, boolean isHorizontal, RelativeLayout relativeLayout, b_2 adModel, TextView textView, AdActionController controller) {
        if (!isValid(context, relativeLayout, adModel)) {
            return null;
        }
        if (textView != null) {
            relativeLayout.removeView(textView);
        }

        String title = adModel.P().g0();
        TextView textView2 = createText(context, Color.WHITE, 11, title);
        textView2.setShadowLayer(4.0f, 0, 4.0f, 0x4D000000);
        bindClickListener(context, textView2, adModel, new AdClickListener() {
            @Override
            public void onClick(final View view, final a_2 clickInfo) {
                if (controller != null) {
                    clickInfo.f(com.vivo.mobilead.model.b_2.b_3.CLICK);
                    // clickInfo is updated through f with the CLICK constant, then handed to the
                    // controller together with a fixed integer code.
                    controller.handleClick(clickInfo, 538181924);
                }
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DensityUtils.dpToPx(context, 20.0f);
        lp.topMargin = DensityUtils.dpToPx(context, isHorizontal ? 116.0f : 52.0f);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(textView2, lp);
        return textView2;
    }

    // Only texts longer than 18 characters open the full text in a dialog when tapped.
    public static void bindClickListener(final Context context, TextView actionTextView, final b_2 adModel, final AdClickListener clickListener) {
        // These checks repeat isValid's text checks, so a direct call with a missing model or
        // empty text returns without touching the view. actionTextView must be non-null once the
        // checks pass.
        if (context == null) return;
        if (adModel == null || adModel.P() == null || TextUtils.isEmpty(adModel.P().g0())) return;
        // For example, a 19-character text gets the listener and an 18-character text does not.
        // String.length counts UTF-16 units, so an emoji counts as two.
        if (adModel.P().g0().length() > 18) {
            actionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // showDialog reads the text again when the tap happens, so a change to the
                    // model after binding shows up in the dialog.
                    showDialog(context, adModel, clickListener);
                }
            });
        }
    }

    /**
     * adModel.P() must be non-null here, which the checks in bindClickListener ensure for taps.
     * When no Activity is found, nothing is shown and adDialog keeps its earlier value.
     */
    public static void showDialog(Context context, b_2 adModel, AdClickListener adClickListener) {
        final Activity runningActivity = getActivity(context);
        String adDescription = adModel.P().g0();
        if (runningActivity != null) {
            adDialog = new p_2(runningActivity);
            adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // The listener dismisses and clears whatever adDialog holds at that moment,
                    // which is this instance unless a later showDialog call has replaced it.
                    onDismissed();
                }
            });

            // The text and the caller's listener are handed over before show, so the content is
            // already set when it appears.
            adDialog.d(adDescription, adClickListener);

            // Showing a dialog on a finishing Activity fails with a window token error, so the
            // show is skipped then and adDialog is cleared, so the unshown dialog is not kept.
            if (!adDialog.isShowing() && !runningActivity.isFinishing()) {
                adDialog.show();
            } else if (runningActivity.isFinishing()) {
                adDialog = null;
            }
        }

    }

    /**
     * Dismisses the stored instance and clears the field; once the field is cleared, further calls
     * do nothing.
     */
    public static void dismissDialog() {
        if (adDialog != null) {
            adDialog.dismiss();
            adDialog = null;
        }
    }

    /**
     * It is the only handler of the dismiss listener set in showDialog, and it forwards to
     * dismissDialog so the static reference is dropped when the instance closes.
     */
    public static void onDismissed() {
        dismissDialog();
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity turns up. An
     * Activity wrapped once is found on the second step, while a chain that ends in a context that
     * is neither wrapper nor Activity yields null.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context);
        }
        if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = ((ContextWrapper) context);
            return getActivity(contextWrapper.getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * Shared precondition for every add method: context and parent are non-null, the model and its
     * P() are non-null, and g0() is neither null nor empty (TextUtils.isEmpty covers both).
     */
    public static boolean isValid(Context context, ViewGroup rootView, b_2 adModel) {
        if (context == null || rootView == null) {
            return false;
        }
        if (adModel == null) {
            return false;
        }
        return adModel.P() != null && !TextUtils.isEmpty(adModel.P().g0());
    }

    /**
     * Larger 12 dp gray text with a fixed 8 dp top margin.
     */
    public static TextView addLargeLinearText(Context context, LinearLayout rootView, b_2 adModel, TextView textView, AdClickListener adClickListener) {
        if (!isValid(context, rootView, adModel)) {
            return null;
        }
        if (textView != null) {
            rootView.removeView(textView);
        }

        String description = adModel.P().g0();
        TextView actionTextView = createText(context, 0xff888888, 12, description);
        bindClickListener(context, actionTextView, adModel, adClickListener);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dpToPx(context, 8.0f);
        rootView.addView(actionTextView, lp);

        return actionTextView;
    }

    /**
     * Bottom-centered gray 9 dp text only 2 dp above the parent's bottom edge.
     */
    public static TextView addBottomCenterTextCompact(Context context, RelativeLayout relativeLayout, b_2 adModel, TextView textView, AdClickListener adClickListener) {
        if (!isValid(context, relativeLayout, adModel)) {
            return null;
        }
        if (textView != null) {
            relativeLayout.removeView(textView);
        }

        String title = adModel.P().g0();
        TextView textView2 = createText(context, 0xff999999, 9, title);
        bindClickListener(context, textView2, adModel, adClickListener);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = DensityUtils.dpToPx(context, 2.0f);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.addView(textView2, lp);
        return textView2;
    }

    public static TextView addTitleTextWithId(Context context, boolean isHorizontal, RelativeLayout relativeLayout, b_2 adModel, TextView textView, AdClickListener adClickListener) {
        if (!isValid(context, relativeLayout, adModel)) {
            return null;
        }
        if (textView != null) {
            relativeLayout.removeView(textView);
        }

        String title = adModel.P().g0();
        TextView titleTextView = createText(context, Color.WHITE, 11, title);
        titleTextView.setShadowLayer(4.0f, 0, 4.0f, 0x4D000000);
        titleTextView.setId(IdGenerator.generateId());
        bindClickListener(context, titleTextView, adModel, adClickListener);
        titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // isHorizontal switches the anchoring entirely: true puts the text top-left at 20 dp down
        // and 10 dp in, and false centers it horizontally 12 dp above the bottom. In both cases
        // the generated id lets siblings lay out relative to it.
        if (isHorizontal) {
            lp.topMargin = DensityUtils.dpToPx(context, 20.0f);
            lp.leftMargin = DensityUtils.dpToPx(context, 10.0f);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            lp.bottomMargin = DensityUtils.dpToPx(context, 12.0f);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        relativeLayout.addView(titleTextView, lp);
        return titleTextView;
    }

    /**
     * Fixed top-left spot 7 dp down and 10 dp in; that is the same vertical offset as
     * addCornerText's top case, but with a smaller left margin.
     */
    public static TextView addTopLeftCompactText(Context context, RelativeLayout relativeLayout, b_2 adModel, TextView textView, AdClickListener adClickListener) {
        if (!isValid(context, relativeLayout, adModel)) {
            return null;
        }
        if (textView != null) {
            relativeLayout.removeView(textView);
        }

        String title = adModel.P().g0();
        TextView titleTextView = createText(context, Color.WHITE, 11, title);
        titleTextView.setShadowLayer(4.0f, 0, 4.0f, 0x4D000000);
        bindClickListener(context, titleTextView, adModel, adClickListener);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dpToPx(context, 7.0f);
        lp.leftMargin = DensityUtils.dpToPx(context, 10.0f);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(titleTextView, lp);
        return titleTextView;
    }
}
