// Stand-in for the DasuBlur helper (com.dasu.blur, on no registry): blurs a bitmap with three box-blur passes on a
// scaled-down copy (close to a Gaussian blur). The members keep the short names that ThemeBgActivity calls:
// new BlurConfig.a(context, bitmap).d().e(radius).f(scale).a().a() gives the blurred bitmap.
package com.dasu.blur;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Arrays;

public class BlurConfig {
    private final Bitmap mSource;
    private final int mRadius, mScale;

    private BlurConfig(a builder) {
        mSource = builder.mSource;
        mRadius = builder.mRadius;
        mScale = builder.mScale;
    }

    /** Blurs: a new bitmap of the source's size. */
    public Bitmap a() {
        int w = Math.max(1, mSource.getWidth() / mScale), h = Math.max(1, mSource.getHeight() / mScale);
        Bitmap small = Bitmap.createScaledBitmap(mSource, w, h, true);
        int[] pixels = new int[w * h], tmp = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(1, mRadius / mScale);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            boxBlur(tmp, pixels, w, h, r, false);
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, mSource.getWidth(), mSource.getHeight(), true);
    }

    /** Averages each pixel with r neighbours on both sides, along rows (horizontal) or columns, per channel. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, length = horizontal ? w : h, step = horizontal ? 1 : w;
        int[] sum = new int[4];
        for (int line = 0; line < lines; line++) {
            int first = horizontal ? line * w : line, n = 0;
            Arrays.fill(sum, 0);
            for (int k = 0; k <= Math.min(r, length - 1); k++, n++) add(sum, in[first + k * step], 1);
            for (int i = 0; i < length; i++) {
                out[first + i * step] = sum[0] / n << 24 | sum[1] / n << 16 | sum[2] / n << 8 | sum[3] / n;
                if (i + r + 1 < length) { add(sum, in[first + (i + r + 1) * step], 1); n++; }
                if (i - r >= 0) { add(sum, in[first + (i - r) * step], -1); n--; }
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * (pixel >> 16 & 0xff);
        sum[2] += sign * (pixel >> 8 & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }

    /** The builder. */
    public static class a {
        private final Bitmap mSource;
        private int mRadius = 10, mScale = 1;

        public a(Context context, Bitmap bitmap) {
            mSource = bitmap;
        }

        /** Leaves the given bitmap as it is, which this blur always does: it works on a copy. */
        public a d() {
            return this;
        }

        /** The blur radius in pixels of the given bitmap. */
        public a e(int radius) {
            mRadius = radius;
            return this;
        }

        /** Blurs a copy scaled down by this factor, which is faster and blurs more widely. */
        public a f(int scale) {
            mScale = Math.max(1, scale);
            return this;
        }

        public BlurConfig a() {
            return new BlurConfig(this);
        }
    }
}
