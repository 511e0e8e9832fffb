/*
 * Builds rounded-corner bitmaps and GradientDrawable backgrounds for views. Each drawable factory
 * makes a new GradientDrawable, turns its radius and stroke width from dp into pixels through
 * DensityUtils, and reads color strings with Color.parseColor, which throws
 * IllegalArgumentException on a string it cannot parse. roundAndCrop masks a bitmap with a rounded
 * rectangle, then trims a strip so that only the side named by Side keeps its rounded corners.
 * createSelector builds its state drawables through createSolidRoundRect. Calls share no state, so
 * every call returns a new object.
 */
package com.vivo.ad.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import ad.overlay.DensityUtils;

public class ShapeUtils {

    // Rounds the bitmap's corners, then crops the rounded edge off the given side
    public static Bitmap roundAndCrop(Bitmap bitmap, int round, Side side) {
        // The output has the source's size, so with Side.NONE or Side.ALL it matches the input
        // pixel for pixel apart from the transparent corners.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, width, height);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // The opaque rounded rectangle is drawn first and acts as the mask; the transfer mode must
        // be set only after it, or the mask itself would be clipped away.
        canvas.drawRoundRect(rectF, (float) round, (float) round, paint);
        // SRC_IN keeps source pixels only where the destination is already opaque, so bitmap
        // pixels outside the rounded rectangle stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);
        // Every cropping case needs round to be smaller than the dimension it cuts, because
        // Bitmap.createBitmap throws IllegalArgumentException for a width or height of zero or
        // less.
        switch (side) {
            case TOP:
                // Drops the bottom strip of round rows, so only the top corners stay rounded; a
                // 200x100 bitmap with round 20 becomes 200x80.
                return Bitmap.createBitmap(output, 0, 0, width, height - round);
            case LEFT:
                return Bitmap.createBitmap(output, 0, 0, width - round, height);
            case RIGHT:
                // Starts at x = round to drop the left strip, so only the right corners stay
                // rounded; BOTTOM likewise starts at y = round.
                return Bitmap.createBitmap(output, round, 0, width - round, height);
            case BOTTOM:
                return Bitmap.createBitmap(output, 0, round, width, height - round);
            // NONE, ALL and any other value keep all four rounded corners and skip cropping.
            case NONE:
                return output;
            case ALL:
                return output;
            default:
                return output;
        }
    }

    /**
     * Produces the same kind of drawable as createFilledRoundRect: one solid color with all four
     * corners rounded by radius dp.
     */
    public static Drawable createSolidRoundRect(Context context, float radius, String color) {
        GradientDrawable llContent = new GradientDrawable();
        llContent.setCornerRadius(DensityUtils.dpToPx(context, radius));
        llContent.setColor(Color.parseColor(color));
        return llContent;
    }

    public static Drawable createStrokedRoundRect(Context context, float radius, String solidColor, String strokeColor, float strokeSize) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(DensityUtils.dpToPx(context, radius));
        gd.setColor(Color.parseColor(solidColor));
        // Stroke width goes through the same dp-to-pixel conversion as the radius, so a strokeSize
        // of 1 draws one dp, not one pixel.
        gd.setStroke(DensityUtils.dpToPx(context, strokeSize), Color.parseColor(strokeColor));
        return gd;
    }

    public static Drawable createTopRoundGradient(Context context, float topRoundRadius, int[] gradientColors) {
        GradientDrawable gradient = new GradientDrawable();
        // A radius of zero skips setCornerRadii and leaves all corners square.
        if (topRoundRadius != 0.0f) {
            int corner = DensityUtils.dpToPx(context, topRoundRadius);
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the two top corners are rounded.
            gradient.setCornerRadii(new float[]{(float) corner, (float) corner, (float) corner, (float) corner, 0.0f, 0.0f, 0.0f, 0.0f});
        }
        // BOTTOM_TOP puts the first color at the bottom and the last at the top.
        gradient.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        gradient.setColors(gradientColors);
        return gradient;
    }

    public static Drawable createDiagonalGradient(Context context, float radius, int[] colors, int width, int height) {
        GradientDrawable gradient = new GradientDrawable();
        if (radius != 0.0f) {
            gradient.setCornerRadius(DensityUtils.dpToPx(context, radius));
        }
        // TR_BL runs the gradient from the top-right corner to the bottom-left corner.
        gradient.setOrientation(GradientDrawable.Orientation.TR_BL);
        // width and height are used as pixels with no dp conversion and become the drawable's
        // intrinsic size.
        gradient.setSize(width, height);
        gradient.setColors(colors);
        return gradient;
    }

    public static StateListDrawable createSelector(Context context, float radius, String normalColor, String pressedColor) {
        StateListDrawable selector = new StateListDrawable();
        Drawable pressedDrawable = createSolidRoundRect(context, radius, pressedColor);
        Drawable normalDrawable = createSolidRoundRect(context, radius, normalColor);
        // StateListDrawable uses the first entry whose states match, so selected and pressed are
        // checked before enabled, and one pressed drawable instance serves both states.
        selector.addState(new int[]{android.R.attr.state_selected}, pressedDrawable);
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        selector.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        // The empty state set matches anything, so disabled, unpressed views fall back to the
        // normal drawable.
        selector.addState(new int[0], normalDrawable);
        return selector;
    }

    public static Drawable createFilledRoundRect(Context context, float radius, String color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DensityUtils.dpToPx(context, radius));
        gradientDrawable.setColor(Color.parseColor(color));
        return gradientDrawable;
    }

    public static Drawable createHorizontalGradient(Context context, float radius, int[] colors) {
        GradientDrawable gradient = new GradientDrawable();
        if (radius != 0.0f) {
            gradient.setCornerRadius(DensityUtils.dpToPx(context, radius));
        }
        gradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradient.setColors(colors);
        return gradient;
    }

    public static Drawable createLeftRoundSolid(Context context, float radius, String color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (radius != 0.0f) {
            int corner = DensityUtils.dpToPx(context, radius);
            // Radius pairs run top-left, top-right, bottom-right, bottom-left, so only the
            // top-left and bottom-left corners are rounded.
            gradientDrawable.setCornerRadii(new float[]{(float) corner, (float) corner, 0.0f, 0.0f, 0.0f, 0.0f, (float) corner, (float) corner});
        }
        gradientDrawable.setColor(Color.parseColor(color));
        return gradientDrawable;
    }

    public static Drawable createTopRoundSolid(Context context, float radius, String color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (radius != 0.0f) {
            int corner = DensityUtils.dpToPx(context, radius);
            // Same corner layout as createTopRoundGradient: the top two corners are rounded and
            // the bottom two stay square.
            gradientDrawable.setCornerRadii(new float[]{(float) corner, (float) corner, (float) corner, (float) corner, 0.0f, 0.0f, 0.0f, 0.0f});
        }
        gradientDrawable.setColor(Color.parseColor(color));
        return gradientDrawable;
    }

    /**
     * Names the side of the bitmap in roundAndCrop that keeps its rounded corners; ALL and NONE
     * both return the bitmap uncropped.
     */
    public enum Side {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
        ALL,
        NONE;

        Side() {
        }
    }
}
