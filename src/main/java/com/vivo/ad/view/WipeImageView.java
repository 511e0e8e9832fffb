/*
 * An image view covered by a blurred copy of its picture that the user scratches away with a
 * finger. Touches extend gesturePath and add the length of each segment to distance.
 * renderWipeFrame draws the blurred bitmap and then the path, both with an XOR stroke, so the
 * traced band turns transparent and shows whatever lies behind the view. When a finger lifts with
 * distance at or above distanceThreshold, startWipeAnimation fades the view, reports a WIPE
 * AdClickInfo and hides it. The source and blurred bitmaps are cached and rebuilt only after
 * setImageDrawable supplies a different drawable.
 */
package com.vivo.ad.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.vivo.mobilead.model.AdActionType;
import com.vivo.mobilead.model.AdClickInfo;

import adclick.AdClickListener;
import adwidget.WipeWidget;
import annotation.NullAllowed;
import ad.overlay.BlurUtil;
import ad.overlay.DensityUtils;

public class WipeImageView extends ImageView implements WipeWidget {

    /**
     * Shared by the blur draw and the path draw, so its XOR mode governs both layers.
     */
    public Paint strokePaint;
    // 路径
    public Path gesturePath;
    /**
     * Previous touch point, used to measure each new segment.
     */
    public float lastX;
    public float lastY;
    /**
     * Reused across frames and pointed at resultBitmap before every render.
     */
    public Canvas maskCanvas;
    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;
    public Bitmap blurredBitmap;
    /**
     * Set as soon as the fade starts; afterwards touches get default handling and parents may
     * intercept again, and this class never clears it.
     */
    public boolean wiped = false;
    public float upX;
    public float upY;
    public float upRawX;
    public float upRawY;
    /**
     * Total traced length in pixels across all strokes, reset only by setDistanceThreshold.
     */
    public float distance = 0;
    /**
     * Defaults to 0, so unless a threshold is set the first finger lift starts the wipe.
     */
    public float distanceThreshold;
    public AdClickListener clickListener;
    public String styleCode = "1";
    public String positionCode = "4";
    public String shapeCode = "3";


    public WipeImageView(Context context) {
        this(context, null);
    }

    public WipeImageView(Context context, @NullAllowed AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WipeImageView(Context context, @NullAllowed AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Rasterises at view size through the image matrix, so the bitmap lines up with the drawable
     * as displayed; the view must already have a non-zero width and height, or createBitmap
     * throws.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(),
                getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = getImageMatrix();
        if (matrix != null) {
            canvas.concat(matrix);
        }
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 开启擦除动画.
     * 1. 隐藏本身.
     * 2. 开启淡出动画.
     * 3. 触发onClick回调
     */
    public final void startWipeAnimation() {
        // Fades alpha from 1 to 0 over 300 ms before the listener is told.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0f);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A view already detached when the fade ends neither reports nor hides itself.
                if (WipeImageView.this.isAttachedToWindow()) {
                    // 执行onclick方法
                    AdClickInfo adInfos =
                            AdClickInfo.create((int) upRawX, (int) upRawY, (int) upX, (int) upY, false,
                                    AdActionType.AdWebResult.WIPE).withView(WipeImageView.this);
                    if (clickListener != null) {
                        clickListener.onAdClick(WipeImageView.this, adInfos);
                    }
                    WipeImageView.this.setVisibility(GONE);
                }
            }
        });
        animator.start();
        // Set right away rather than at the end, so a later release during the fade cannot start a
        // second animation.
        wiped = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Until wiped, ACTION_DOWN stops parents such as scroll containers from taking the
        // gesture, so the whole stroke reaches this view; ACTION_UP gives control back.
        if (!wiped) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // 禁止父View拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // 允许父View拦截事件
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 渲染前景图.
     * 1. 决定前景是渲染ImageView.ImageDrawable还是备份过的sourceBitmap.
     * 2. 根据前景进行高斯模糊,得到模糊图blurredBitmap.
     * 3. 绘制模糊层.
     * 4. 绘制擦除曲线.
     *
     * @return 前景图层.
     */
    public final Bitmap renderWipeFrame() {
        // 草图的背景图层（sourceBitmap/getDrawble()）是前景/擦除层
        if (resultBitmap == null) {
            resultBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            resultBitmap.eraseColor(Color.TRANSPARENT);
        }
        maskCanvas.setBitmap(resultBitmap);
        // The drawable is captured on the first frame and again after a change of drawable.
        if (sourceBitmap == null || imageChanged) {
            if (sourceBitmap != null) {
                sourceBitmap.eraseColor(Color.TRANSPARENT);
            }
            sourceBitmap = drawableToBitmap(getDrawable());
        }
        if (blurredBitmap == null || imageChanged) {
            if (sourceBitmap != null) {
                // Blurred at radius 20; imageChanged is cleared only once a source bitmap exists.
                blurredBitmap =
                        BlurUtil.blur(getContext(), sourceBitmap, 20, getWidth(), getHeight());
                imageChanged = false;
            }
        }
        // resultBitmap = (blurredBitmap & background) xor gesturePath
        maskCanvas.drawBitmap(blurredBitmap, 0, 0, strokePaint);
        // XOR cancels alpha where the stroke overlaps opaque blurred pixels, leaving those pixels
        // transparent.
        maskCanvas.drawPath(gesturePath, strokePaint);
        return resultBitmap;
    }


    public final void initView() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // An 86 dp stroke with round caps and joins, so even a single point clears a disk.
        strokePaint.setStrokeWidth(DensityUtils.dp2px(getContext(), 86.0f));
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        gesturePath = new Path();
        maskCanvas = new Canvas();
        // An empty listener still marks the view clickable, so after the wipe super.onTouchEvent
        // keeps consuming events.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public float getDistance() {
        return distance;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn at all, and the view shows as transparent.
        if (getDrawable() == null) {
            return;
        }
        Bitmap temp = renderWipeFrame();
        if (temp != null) {
            canvas.drawBitmap(temp, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Saved before the wiped check, so the animation reports the final release point.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = event.getX();
            upY = event.getY();
            upRawX = event.getRawX();
            upRawY = event.getRawY();
        }
        if (wiped) {
            return super.onTouchEvent(event);
        }
        float eventX = event.getX();
        float eventY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ACTION_DOWN has no break and falls through: it also draws a zero-length line,
                // which leaves a dot, and adds 0 distance because lastX and lastY equal the
                // current point.
                gesturePath.moveTo(eventX, eventY);
                lastX = eventX;
                lastY = eventY;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // 画线技巧：同一个点画多次,来闭合起始点到终点到连线
                gesturePath.lineTo(eventX, eventY);
                gesturePath.moveTo(eventX, eventY);
                invalidate();
                // For example, a move from (10,10) to (13,14) gives px 3 and py 4, so sqrt(9+16) =
                // 5 is added.
                float px = Math.abs(eventX - lastX);
                float py = Math.abs(eventY - lastY);
                distance += Math.sqrt(Math.pow(px, 2) + Math.pow(py, 2));
                lastX = eventX;
                lastY = eventY;
                // The threshold is checked only on release, against the length traced since the
                // last reset.
                if (event.getAction() == MotionEvent.ACTION_UP && distance >= distanceThreshold) {
                    // 开启擦除动画
                    startWipeAnimation();
                }
                break;

            default:
                break;
        }
        // Returning true keeps the MOVE and UP events of this gesture coming to this view.
        return true;
    }


    public void setDistanceThreshold(float distanceThreshold) {
        distance = 0;
        this.distanceThreshold = distanceThreshold;
    }

    /**
     * 模糊图重新生成的标志
     */
    public boolean imageChanged;

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Identity comparison, so setting the same drawable again keeps the cached bitmaps.
        imageChanged = (getDrawable() != drawable);
        super.setImageDrawable(drawable);
    }

    public void setOnADWidgetClickListener(AdClickListener listener) {
        this.clickListener = listener;
    }
}
