/*
 * Decorates ad views with festival badge art taken from an AdModel's product map: type 1 products
 * become an inline icon in a TextView, type 2 a rendered background for a View, and type 3 an
 * image on a ButtonView. Each load method fetches the product's imageUrl through ImageLoader when
 * one is set, and falls back to bundled asset PNGs chosen by festival when the URL is empty or
 * loading fails. Backgrounds are painted by renderViewWithDecoration into a bitmap sized to the
 * view, so the view must already be laid out. Bitmaps passed in are recycled once they are scaled
 * or drawn, so callers must not reuse them.
 */
package ad.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ad.callback.ImageCallback;
import ad.callback.ImageLoadCallback;
import ad.dialog.ButtonView;
import ad.dialog.OffsetImageSpan;
import ad.error.AdError;
import ad.image.ImageLoader;
import com.vivo.ad.drawable.ShapeUtils;
import com.vivo.ad.model.AdMaterial;
import com.vivo.ad.model.AdModel;
import com.vivo.ad.model.AdProduct;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EcommerceBadgeHelper {

    /**
     * Festival codes compared with AdProduct.getFestival(); any other value gets no local asset,
     * and zero offsets and sizes.
     */
    private static final int FESTIVAL_618 = 1;
    private static final int FESTIVAL_1111 = 2;

    /**
     * Keys of the product map and values of AdProduct.getType(), which applyByType routes on.
     */
    private static final int PRODUCT_TYPE_TEXT = 1;
    private static final int PRODUCT_TYPE_BACKGROUND = 2;
    private static final int PRODUCT_TYPE_BUTTON = 3;

    /**
     * Badge size variants; every lookup table below treats NONE the same as SMALL.
     */
    private static final int BADGE_ICON_SIZE_NONE = 0;
    private static final int BADGE_ICON_SIZE_SMALL = 1;
    private static final int BADGE_ICON_SIZE_BIG = 2;

    /**
     * Corner radius for Side.ALL backgrounds, handed on to the shape drawing.
     */
    private static final float DEFAULT_CORNER_RADIUS = 16;
    /**
     * Dp sizes of the inline text badge; festival 1111 uses the wider width.
     */
    private static final float TEXT_BADGE_WIDTH_DP_SMALL = 27.34f;
    private static final float TEXT_BADGE_WIDTH_DP_BIG = 31;
    private static final float TEXT_BADGE_HEIGHT_DP = 15;
    private static final float TEXT_BADGE_RIGHT_DP = 4;

    private static final String ASSET_TEXT_618 = "vivo_module_ecommer_text_618.png";
    private static final String ASSET_TEXT_1111 = "vivo_module_ecommer_text_1111.png";
    private static final String ASSET_BUTTON_618 = "vivo_module_ecommer_btn_618.png";
    private static final String ASSET_BUTTON_1111 = "vivo_module_ecommer_btn_1111.png";
    private static final String ASSET_VIEW_618_SMALL = "vivo_module_ecommer_viewgroup_small_618.png";
    private static final String ASSET_VIEW_618_BIG = "vivo_module_ecommer_viewgroup_big_618.png";
    private static final String ASSET_VIEW_1111_SMALL = "vivo_module_ecommer_viewgroup_small_1111.png";
    private static final String ASSET_VIEW_1111_BIG = "vivo_module_ecommer_viewgroup_big_1111.png";

    /**
     * Prefixes a space and sets an OffsetImageSpan over that one character, so the scaled icon
     * takes its place and the text follows. Returns null on invalid input. The source bitmap is
     * recycled when scaling made a new one, so only the scaled copy stays alive.
     */
    public static SpannableStringBuilder buildBitmapSpanText(Context context, String sourceText, Bitmap bitmap, float iconWidthDp, float iconHeightDp, float topDp, float rightDp) {
        if (null == context || TextUtils.isEmpty(sourceText) || null == bitmap || bitmap.isRecycled() || iconWidthDp <= 0 || iconHeightDp <= 0) {
            return null;
        }
        String textWithIcon = " " + sourceText;
        SpannableStringBuilder ssb = new SpannableStringBuilder(textWithIcon);
        Bitmap scaledBitmap = scaleBitmap(bitmap, DensityUtils.dpToPxFloat(context, iconWidthDp), DensityUtils.dpToPxFloat(context, iconHeightDp));
        recycleIfDifferent(scaledBitmap, bitmap);
        OffsetImageSpan imageSpan = new OffsetImageSpan(context, scaledBitmap, DensityUtils.dpToPxFloat(context, topDp), DensityUtils.dpToPxFloat(context, rightDp));
        ssb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    public static void applyBackgroundBitmap(Context context, AdProduct product, View targetView, Bitmap bgSourceBitmap, float topRoundPx, ShapeUtils.Side side, int badgeType) {
        if (null == context || null == targetView || null == bgSourceBitmap || bgSourceBitmap.isRecycled() || topRoundPx < 0) {
            return;
        }

        // Zero entries from getBackgroundSize (unknown festival or badge type) skip scaling and
        // keep the source as is. The sizes are pixel counts passed straight to scaleBitmap, not
        // dp.
        int[] bgSize = getBackgroundSize(product, badgeType);
        Bitmap scaledBitmap = bgSize[0] > 0 && bgSize[1] > 0 ? scaleBitmap(bgSourceBitmap, bgSize[0], bgSize[1]) : bgSourceBitmap;

        // After this only scaledBitmap is valid; the source is recycled if a scaled copy was made.
        recycleIfDifferent(scaledBitmap, bgSourceBitmap);

        ensureDefaultColors(product);

        // Only Side.ALL keeps a rounded top. Other sides are drawn square; unless the side is
        // NONE, roundAndCrop then rounds that side with 16 dp.
        boolean isSubBanner = side == ShapeUtils.Side.ALL;
        float topRoundPxLocal = isSubBanner ? topRoundPx : 0;

        Bitmap viewBitmap = renderViewWithDecoration(context, targetView, topRoundPxLocal, product, scaledBitmap, badgeType);
        if (null == viewBitmap) {
            return;
        }

        if (side != ShapeUtils.Side.ALL && side != ShapeUtils.Side.NONE) {
            // The uncropped render is recycled once the cropped copy exists.
            Bitmap cropped = ShapeUtils.roundAndCrop(viewBitmap, DensityUtils.dpToPx(context, 16), side);
            recycleBitmap(viewBitmap);
            targetView.setBackground(new BitmapDrawable(cropped));
        } else {
            targetView.setBackground(new BitmapDrawable(viewBitmap));
        }
    }

    /**
     * These three apply a single product looked up by type; a missing background or button product
     * makes the loader return without changes.
     */
    public static void applyBackgroundFromModel(Context context, AdModel model, View targetView) {
        applyDefaultBackground(context, getProductByType(model, PRODUCT_TYPE_BACKGROUND), targetView);
    }

    /**
     * The plain text is still set even when the model has no text product.
     */
    public static void applyTextFromModel(Context context, AdModel model, TextView targetTextView, String text) {
        loadTextLabel(context, getProductByType(model, PRODUCT_TYPE_TEXT), targetTextView, text);
    }

    public static void applyButtonFromModel(Context context, AdModel model, ButtonView targetButton) {
        loadButtonImage(context, getProductByType(model, PRODUCT_TYPE_BUTTON), targetButton);
    }

    /**
     * Uses Side.ALL and the small badge, the same defaults as applyDefaultBackground.
     */
    public static void applyAllFromModel(Context context, AdModel model, TextView targetTextView, String text, ButtonView targetButton, View targetView) {
        applyModelItems(context, model, targetTextView, text, targetButton, targetView, ShapeUtils.Side.ALL, BADGE_ICON_SIZE_SMALL);
    }

    public static void applyModelItems(Context context, AdModel model, TextView targetTextView, String text, ButtonView targetButton, View targetView, ShapeUtils.Side side, int badgeType) {
        // Returns early when the product map exists but is empty. A null model, material or map
        // passes that check and stops at the null test below instead.
        if (null == context || isProductMapEmpty(model)) {
            return;
        }
        HashMap<Integer, AdProduct> productMap = getProductMap(model);
        if (null == productMap || productMap.size() == 0) {
            return;
        }

        // Text, background and button are applied in that order; only the background uses side and
        // badgeType.
        applyByType(context, productMap.get(PRODUCT_TYPE_TEXT), targetTextView, text, targetButton, targetView, null, BADGE_ICON_SIZE_NONE);

        applyByType(context, productMap.get(PRODUCT_TYPE_BACKGROUND), targetTextView, text, targetButton, targetView, side, badgeType);

        applyByType(context, productMap.get(PRODUCT_TYPE_BUTTON), targetTextView, text, targetButton, targetView, null, BADGE_ICON_SIZE_NONE);
    }

    /**
     * Dispatches on the product's own type, not on the map key it came from.
     */
    public static void applyByType(Context context, AdProduct product, TextView targetTextView, String text, ButtonView targetButton, View targetView, ShapeUtils.Side side, int badgeType) {
        if (null == product) {
            return;
        }
        if (product.getType() == PRODUCT_TYPE_TEXT) {
            loadTextLabel(context, product, targetTextView, text);
        } else if (product.getType() == PRODUCT_TYPE_BACKGROUND) {
            loadBackground(context, product, targetView, side, badgeType);
        } else if (product.getType() == PRODUCT_TYPE_BUTTON) {
            loadButtonImage(context, product, targetButton);
        }
    }

    public static void applyDefaultBackground(Context context, AdProduct product, View targetView) {
        loadBackground(context, product, targetView, ShapeUtils.Side.ALL, BADGE_ICON_SIZE_SMALL);
    }

    /**
     * With an imageUrl, the downloaded image becomes the badge drawn onto the shaded background
     * inside the loader callback. Without a URL, or on a load error, the same drawing runs with
     * the bundled festival asset as the badge.
     */
    public static void loadBackground(final Context context, final AdProduct product, final View targetView, final ShapeUtils.Side side, final int badgeType) {
        if (null == product || null == context || null == targetView) {
            return;
        }
        if (TextUtils.isEmpty(product.getImageUrl())) {
            applyLocalBackground(context, product, targetView, side, badgeType);
        } else {
            loadImage(product.getImageUrl(), new ImageLoadCallback() {
                @Override
                public void onLoaded(String url, Bitmap bitmap) {
                    onBackgroundLoaded(context, product, targetView, bitmap, DEFAULT_CORNER_RADIUS, side, badgeType);
                }

                @Override
                public void onError(AdError error) {
                    onBackgroundFailed(context, product, targetView, side, badgeType);
                }
            });
        }
    }

    public static void applyLocalBackground(Context context, AdProduct product, View targetView, ShapeUtils.Side side, int badgeType) {
        if (null == context || null == product || null == targetView) {
            return;
        }
        ensureDefaultColors(product);

        boolean isSubBanner = side == ShapeUtils.Side.ALL;
        float radius = isSubBanner ? DEFAULT_CORNER_RADIUS : 0;

        // A null badge makes renderViewWithDecoration load the festival asset named by
        // getBadgeImageName.
        Bitmap viewBitmap = captureViewBitmap(context, targetView, radius, product, badgeType);
        if (null == viewBitmap) {
            return;
        }

        if (side != ShapeUtils.Side.ALL && side != ShapeUtils.Side.NONE) {
            Bitmap cropped = ShapeUtils.roundAndCrop(viewBitmap, DensityUtils.dpToPx(context, 16), side);
            recycleBitmap(viewBitmap);
            targetView.setBackground(new BitmapDrawable(cropped));
        } else {
            targetView.setBackground(new BitmapDrawable(viewBitmap));
        }
    }

    /**
     * Success path of loadBackground: the downloaded bitmap is scaled and drawn as the badge, with
     * DEFAULT_CORNER_RADIUS passed as the top radius.
     */
    public static void onBackgroundLoaded(Context context, AdProduct product, View targetView, Bitmap bitmap, float radius, ShapeUtils.Side side, int badgeType) {
        applyBackgroundBitmap(context, product, targetView, bitmap, radius, side, badgeType);
    }

    /**
     * Failure path: falls back to the bundled asset, exactly as an empty URL does.
     */
    public static void onBackgroundFailed(Context context, AdProduct product, View targetView, ShapeUtils.Side side, int badgeType) {
        applyLocalBackground(context, product, targetView, side, badgeType);
    }

    /**
     * Plain text is set first, so the view shows it while the image loads or when no badge
     * applies; a badge later replaces it with span text. Nothing happens unless there is both a
     * view and non-empty text.
     */
    public static void loadTextLabel(final Context context, final AdProduct product, final TextView targetTextView, final String text) {
        if (null == targetTextView || TextUtils.isEmpty(text)) {
            return;
        }

        setTextIfNotEmpty(targetTextView, text);

        if (null == product) {
            return;
        }

        if (TextUtils.isEmpty(product.getImageUrl())) {
            applyLocalTextLabel(context, product, targetTextView, text);
        } else {
            loadImage(product.getImageUrl(), new ImageLoadCallback() {
                @Override
                public void onLoaded(String url, Bitmap bitmap) {
                    // Same sizing as the local asset path: 31 x 15 dp for festival 1111 and 27.34
                    // x 15 dp otherwise, with topDp 0 and rightDp 4 passed to OffsetImageSpan.
                    float widthDp = product.getFestival() == FESTIVAL_1111 ? TEXT_BADGE_WIDTH_DP_BIG : TEXT_BADGE_WIDTH_DP_SMALL;
                    float heightDp = TEXT_BADGE_HEIGHT_DP;
                    float topDp = 0;
                    float rightDp = TEXT_BADGE_RIGHT_DP;
                    SpannableStringBuilder ssb = buildIconSpanText(context, text, bitmap, widthDp, heightDp, topDp, rightDp);
                    setTextValue(targetTextView, ssb);
                }

                @Override
                public void onError(AdError error) {
                    onTextLoadFailed(context, product, targetTextView, text);
                }
            });
        }
    }

    public static void applyLocalTextLabel(Context context, AdProduct product, TextView targetTextView, String text) {
        // Only festivals 618 and 1111 have a bundled text asset; any other festival leaves the
        // plain text set earlier. If the asset fails to load, the span is null and
        // setTextIfNotEmpty keeps the current text.
        if (null != product && (product.getFestival() == FESTIVAL_618 || product.getFestival() == FESTIVAL_1111)) {
            String assetName = product.getFestival() == FESTIVAL_618 ? ASSET_TEXT_618 : ASSET_TEXT_1111;
            Bitmap bitmap = ResourceUtils.loadBitmap(context, assetName);
            float widthDp;
            if (product.getFestival() == FESTIVAL_1111) {
                widthDp = TEXT_BADGE_WIDTH_DP_BIG;
            } else {
                widthDp = TEXT_BADGE_WIDTH_DP_SMALL;
            }
            float heightDp = TEXT_BADGE_HEIGHT_DP;
            float topDp = 0;
            float rightDp = TEXT_BADGE_RIGHT_DP;
            SpannableStringBuilder ssb = buildBitmapSpanText(context, text, bitmap, widthDp, heightDp, topDp, rightDp);
            setTextIfNotEmpty(targetTextView, ssb);
        }
    }

    public static void onTextLoadFailed(Context context, AdProduct product, TextView targetTextView, String text) {
        applyLocalTextLabel(context, product, targetTextView, text);
    }

    /**
     * Uses the URL image when one is set; otherwise, or on error, the festival's bundled button
     * asset. setImage receives the festival together with the bitmap.
     */
    public static void loadButtonImage(final Context context, final AdProduct product, final ButtonView targetButton) {
        if (null == product || null == targetButton) {
            return;
        }
        if (TextUtils.isEmpty(product.getImageUrl())) {
            applyLocalButton(context, product, targetButton);
        } else {
            loadImage(product.getImageUrl(), new ImageLoadCallback() {
                @Override
                public void onLoaded(String url, Bitmap bitmap) {
                    targetButton.setImage(product.getFestival(), bitmap);
                    targetButton.invalidate();
                }

                @Override
                public void onError(AdError error) {
                    onButtonLoadFailed(context, product, targetButton);
                }
            });
        }
    }

    public static void applyLocalButton(Context context, AdProduct product, ButtonView targetButton) {
        // Other festivals, or a null button, leave the button untouched.
        if (null != product && null != targetButton && (product.getFestival() == FESTIVAL_618 || product.getFestival() == FESTIVAL_1111)) {
            String assetName = product.getFestival() == FESTIVAL_618 ? ASSET_BUTTON_618 : ASSET_BUTTON_1111;
            Bitmap bitmap = ResourceUtils.loadBitmap(context, assetName);
            targetButton.setImage(product.getFestival(), bitmap);
            targetButton.invalidate();
        }
    }

    public static void onButtonLoadFailed(Context context, AdProduct product, ButtonView targetButton) {
        applyLocalButton(context, product, targetButton);
    }

    /**
     * A null badge makes the renderer pick the bundled asset for this product and badgeType.
     */
    public static Bitmap captureViewBitmap(Context context, View view, float radius, AdProduct product, int badgeType) {
        return renderViewWithDecoration(context, view, radius, product, null, badgeType);
    }

    /**
     * Draws the product's background shape at the view's size and puts the badge bitmap in its top right corner.
     * The badge bitmap is recycled afterwards; returns null when memory runs out.
     */
    public static Bitmap renderViewWithDecoration(Context context, View view, float radius, AdProduct product, Bitmap badgeBitmap, int badgeType) {
        if (null == context || null == product || null == view) {
            return null;
        }
        Canvas imageCanvas = null;
        Bitmap bitmap = null;
        Drawable backgroundDrawable = null;
        try {
            // The view must already have a nonzero width and height, since Bitmap.createBitmap
            // rejects zero dimensions.
            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();

            backgroundDrawable = ShapeUtils.createTopRoundSolid(context, radius, product.getColors(), viewWidth, viewHeight);
            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            imageCanvas = new Canvas(bitmap);

            backgroundDrawable.setBounds(0, 0, viewWidth, viewHeight);
            backgroundDrawable.draw(imageCanvas);

            if (null == badgeBitmap) {
                badgeBitmap = ResourceUtils.loadBitmap(context, getBadgeImageName(product, badgeType));
            }
            if (null != badgeBitmap && !badgeBitmap.isRecycled()) {
                int[] localLeftTop = getBadgeOffsets(context, product, badgeType);
                // The badge is anchored to the right edge: x = viewWidth - badgeWidth - offset[0],
                // y = offset[1]. For example, a 600 px view, a 120 px badge and a 40 px offset
                // give x = 440.
                imageCanvas.drawBitmap(badgeBitmap, viewWidth - badgeBitmap.getWidth() - localLeftTop[0], (float) localLeftTop[1], null);
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            releaseRenderResources(backgroundDrawable, imageCanvas, bitmap, badgeBitmap);
            System.gc();
            return null;
        } finally {
            // This also runs on success, but it passes null for the canvas bitmap, so the returned
            // bitmap survives while the badge is recycled. recycleBitmap skips bitmaps that are
            // already recycled, so releasing twice after an error does no harm.
            releaseRenderResources(backgroundDrawable, imageCanvas, null, badgeBitmap);
        }
    }

    public static SpannableStringBuilder buildIconSpanText(Context context, String sourceText, Bitmap bitmap, float iconWidthDp, float iconHeightDp, float topDp, float rightDp) {
        return buildBitmapSpanText(context, sourceText, bitmap, iconWidthDp, iconHeightDp, topDp, rightDp);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Recycles the original only when scaling returned a different object, because scaleBitmap
     * hands back the same instance when no resize is needed.
     */
    public static void recycleIfDifferent(Bitmap scaledBitmap, Bitmap bitmap) {
        if (scaledBitmap != bitmap && null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Clears the drawable's callback and recycles whichever bitmaps are non-null and not yet
     * recycled.
     */
    public static void releaseRenderResources(Drawable drawable, Canvas canvas, Bitmap bitmap, Bitmap badgeBitmap) {
        if (null != drawable) {
            drawable.setCallback(null);
        }
        recycleBitmap(bitmap);
        recycleBitmap(badgeBitmap);
    }

    /**
     * Null or empty text, including a null span from buildBitmapSpanText, keeps the view's current
     * text.
     */
    public static void setTextIfNotEmpty(TextView targetTextView, CharSequence text) {
        if (null == targetTextView || TextUtils.isEmpty(text)) {
            return;
        }
        targetTextView.setText(text);
    }

    public static void setTextValue(TextView targetTextView, CharSequence text) {
        setTextIfNotEmpty(targetTextView, text);
    }

    /**
     * ImageLoader reports results through the callback; the load methods draw only inside onLoaded
     * or onError.
     */
    public static void loadImage(String url, ImageCallback callback) {
        ImageLoader.getInstance().load(url, callback);
    }

    /**
     * Returns pixel offsets {right inset, top} for the badge, converted from dp per festival and
     * size. An unknown festival or badge type leaves {0, 0}, which pins the badge to the top-right
     * corner.
     */
    public static int[] getBadgeOffsets(Context context, AdProduct product, int badgeType) {
        int[] result = new int[2];
        if (product.getFestival() == FESTIVAL_1111) {
            if (BADGE_ICON_SIZE_BIG == badgeType) {
                result[0] = DensityUtils.dpToPx(context, 30);
                result[1] = DensityUtils.dpToPx(context, 23);
            } else if (BADGE_ICON_SIZE_SMALL == badgeType || badgeType == BADGE_ICON_SIZE_NONE) {
                result[0] = DensityUtils.dpToPx(context, 20.79f);
                result[1] = DensityUtils.dpToPx(context, 11.04f);
            }
        } else if (product.getFestival() == FESTIVAL_618) {
            if (BADGE_ICON_SIZE_BIG == badgeType) {
                result[0] = DensityUtils.dpToPx(context, 25);
                result[1] = DensityUtils.dpToPx(context, 24);
            } else if (BADGE_ICON_SIZE_SMALL == badgeType || badgeType == BADGE_ICON_SIZE_NONE) {
                result[0] = DensityUtils.dpToPx(context, 20.77f);
                result[1] = DensityUtils.dpToPx(context, 11);
            }
        }

        return result;
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept: for example, 100x50 to 200x75
     * uses sx 2.0 and sy 1.5. Returns the input itself only when the float targets equal its size
     * exactly.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float targetWidth, float targetHeight) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        if (bw == targetWidth && bh == targetHeight) {
            return bitmap;
        }
        float sx = targetWidth / (float) bw;
        float sy = targetHeight / (float) bh;
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bw, bh, matrix, true);
    }

    /**
     * Builds {product types joined by commas in map iteration order, festival of the first
     * non-null product}. For example, products of types 1 and 3 with festival 2 give {"1,3", "2"}
     * once the trailing comma is dropped. Returns null when there is no model, material, map or
     * non-null product.
     */
    public static String[] collectProductInfo(AdModel adModel) {
        StringBuilder badgeType = new StringBuilder();
        StringBuilder festivals = new StringBuilder();
        if (null != adModel && null != adModel.getMaterial() && null != adModel.getMaterial().getProducts()) {
            Collection<AdProduct> productCollection = adModel.getMaterial().getProducts().values();
            for (AdProduct p : productCollection) {
                if (null == p) {
                    continue;
                }
                badgeType.append(p.getType()).append(",");
                if (festivals.length() == 0) {
                    festivals.append(p.getFestival());
                }
            }
            if (badgeType.length() != 0) {
                badgeType.deleteCharAt(badgeType.length() - 1);
            }
        }
        if (badgeType.length() != 0) {
            return new String[]{badgeType.toString(), festivals.toString()};
        }
        return null;
    }

    /**
     * True only for a product map that exists but is empty; a null model, material or map yields
     * false.
     */
    public static boolean isProductMapEmpty(AdModel adModel) {
        return null != adModel && null != adModel.getMaterial() && null != adModel.getMaterial().getProducts() && adModel.getMaterial().getProducts().size() == 0;
    }

    public static HashMap<Integer, AdProduct> getProductMap(AdModel adModel) {
        if (null != adModel) {
            AdMaterial material = adModel.getMaterial();
            if (null != material) {
                return material.getProducts();
            }
        }
        return null;
    }

    public static AdProduct getProductByType(AdModel adModel, int type) {
        HashMap<Integer, AdProduct> productMap = getProductMap(adModel);
        if (null == productMap || productMap.size() == 0) {
            return null;
        }
        return productMap.get(type);
    }

    /**
     * Returns the target {width, height} in pixels for a downloaded background badge. It gives {0,
     * 0} for an unknown festival or badge type, which applyBackgroundBitmap treats as no scaling.
     */
    public static int[] getBackgroundSize(AdProduct adProduct, int badgeType) {
        int[] size = new int[2];
        if (adProduct.getFestival() == FESTIVAL_1111) {
            if (BADGE_ICON_SIZE_BIG == badgeType) {
                size[0] = 285;
                size[1] = 127;
            } else if (BADGE_ICON_SIZE_SMALL == badgeType || badgeType == BADGE_ICON_SIZE_NONE) {
                size[0] = 206;
                size[1] = 90;
            }
        } else if (adProduct.getFestival() == FESTIVAL_618) {
            if (BADGE_ICON_SIZE_BIG == badgeType) {
                size[0] = 285;
                size[1] = 127;
            } else if (BADGE_ICON_SIZE_SMALL == badgeType || badgeType == BADGE_ICON_SIZE_NONE) {
                size[0] = 207;
                size[1] = 90;
            }
        }
        return size;
    }

    /**
     * Picks the bundled badge asset by festival and size; any other combination yields an empty
     * name, which is passed to ResourceUtils.loadBitmap unchanged.
     */
    public static String getBadgeImageName(AdProduct product, int badgeType) {
        if (product.getFestival() == FESTIVAL_1111) {
            if (BADGE_ICON_SIZE_BIG == badgeType) {
                return ASSET_VIEW_1111_BIG;
            } else if (BADGE_ICON_SIZE_SMALL == badgeType || badgeType == BADGE_ICON_SIZE_NONE) {
                return ASSET_VIEW_1111_SMALL;
            }
        } else if (product.getFestival() == FESTIVAL_618) {
            if (BADGE_ICON_SIZE_BIG == badgeType) {
                return ASSET_VIEW_618_BIG;
            } else if (BADGE_ICON_SIZE_SMALL == badgeType || badgeType == BADGE_ICON_SIZE_NONE) {
                return ASSET_VIEW_618_SMALL;
            }
        }
        return "";
    }

    /**
     * Adds "iconMode" and "festivals" entries from collectProductInfo; with no products the map is
     * left as it was.
     */
    public static void putProductInfo(AdModel adModel, Map<String, String> proMaps) {
        String[] products = collectProductInfo(adModel);
        if (null != products) {
            proMaps.put("iconMode", products[0]);
            proMaps.put("festivals", products[1]);
        }
    }

    /**
     * Mutates the product so the drawing has a palette: a null or empty colors array is replaced
     * by a fixed five-color default.
     */
    public static void ensureDefaultColors(AdProduct product) {
        int[] colors = product.getColors();
        if (null == colors || colors.length == 0) {
            product.setColors(new int[]{-13879, -772, -1, -1, -1});
        }
    }
}
