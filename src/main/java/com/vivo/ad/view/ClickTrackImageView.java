/*
 * An ImageView version of the click-tracking button: it stores each touch's release point and, on
 * click, reports an AdClickInfo to the registered AdClickListener, built from those coordinates
 * plus jump and area data from NativeManager. It implements AdWidget and carries three string
 * codes with preset values.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.vivo.mobilead.model.AdActionType;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.nnative.NativeManager;

import adclick.AdClickListener;
import adwidget.AdWidget;

public class ClickTrackImageView extends ImageView
        implements View.OnClickListener, AdWidget {
    public int upX = 0;
    public int upY = 0;
    public int upRawX = 0;
    public int upRawY = 0;
    public AdClickListener clickListener;
    public String styleCode = "1";
    public String shapeCode = "3";
    public String positionCode = "5";

    public ClickTrackImageView(Context context) {
        this(context, null);
    }

    public ClickTrackImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickTrackImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only Exception is caught here, unlike the button's Throwable, so an Error raised while
        // building the info propagates; any other failure leaves the empty default, which is still
        // reported.
        AdClickInfo adInfos = new AdClickInfo();
        try {
            // The boolean flag is false for this view, and the coordinates come from the most
            // recent ACTION_UP.
            adInfos = AdClickInfo
                    .create(upRawX, upRawY, upX, upY, false, AdActionType.AdWebResult.CLICK)
                    .withJump(NativeManager.getInstance().handlerJump(v))
                    .withArea(NativeManager.getInstance().getArea(v));
        } catch (Exception e) {
        }
        if (clickListener != null) {
            clickListener.onAdClick(v, adInfos);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are saved before super.onTouchEvent, which is where the click is fired from,
        // so onClick sees this release point.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            upRawX = (int) event.getRawX();
            upRawY = (int) event.getRawY();
            upX = (int) event.getX();
            upY = (int) event.getY();
        }
        return super.onTouchEvent(event);
    }

    public void setOnADWidgetClickListener(AdClickListener listener) {
        this.clickListener = listener;
    }

}
