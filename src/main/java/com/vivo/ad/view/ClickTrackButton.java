/*
 * A button that records where each touch was released and, on click, reports those coordinates to
 * an AdClickListener inside an AdClickInfo, together with jump and area data from NativeManager.
 * The order matters: onTouchEvent stores the release point before calling super.onTouchEvent, and
 * the framework fires the click from that ACTION_UP handling, so onClick reads the coordinates of
 * the current tap.
 */
package com.vivo.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.vivo.mobilead.model.AdActionType;
import com.vivo.mobilead.model.AdClickInfo;
import com.vivo.mobilead.nnative.NativeManager;

import adclick.AdClickListener;

public class ClickTrackButton extends Button implements View.OnClickListener {
    /**
     * Release point relative to this view, while upRawX and upRawY hold screen coordinates; all
     * four stay 0 until the first ACTION_UP.
     */
    public int upX = 0;
    public int upY = 0;
    public int upRawX = 0;
    public int upRawY = 0;
    public AdClickListener clickListener;

    public ClickTrackButton(Context context) {
        this(context, null);
    }

    public ClickTrackButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickTrackButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // An empty AdClickInfo is the fallback, so the listener still gets an object if building
        // the full one throws; any Throwable is swallowed.
        AdClickInfo adInfos = new AdClickInfo();
        try {
            // Screen coordinates come before view-local ones, and the boolean flag is true here,
            // whereas both image views pass false.
            adInfos = AdClickInfo.create(upRawX, upRawY, upX, upY, true,
                            AdActionType.AdWebResult.CLICK)
                    .withJump(NativeManager.getInstance().handlerJump(v))
                    .withArea(NativeManager.getInstance().getArea(v));
        } catch (Throwable t) {
        }
        // Without a registered listener the click is silently dropped.
        if (clickListener != null) {
            clickListener.onAdClick(v, adInfos);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
            upRawX = (int) event.getRawX();
            upRawY = (int) event.getRawY();
        }
        return super.onTouchEvent(event);
    }

    public void setOnADWidgetClickListener(AdClickListener listener) {
        this.clickListener = listener;
    }

}
