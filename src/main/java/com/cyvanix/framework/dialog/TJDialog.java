package com.cyvanix.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvanix.framework.R;
import com.cyvanix.framework.listener.OnTJDialogListener;

/**
 * Base dialog on a layout. On first show it calls onInitView and wires the clicks: the layout's
 * fw_dialog_win_bt_continue / _cancel / _close buttons and the ids of onInitClick all go to
 * onClick. Continue and cancel reach the OnTJDialogListener and then close the dialog, unless
 * setBtClickClose(false); close dismisses; an onInitClick view goes to the listener's onTJClick,
 * and closes the dialog when that returns 0.
 */
public abstract class TJDialog extends Dialog implements View.OnClickListener {
    protected final Handler baseHandler = new Handler(Looper.getMainLooper());
    protected final View baseView;
    private OnTJDialogListener onTJDialogListener;
    private boolean isBtClickClose = true;
    private int showNum;
    private int state;

    public TJDialog(Context context, int layoutId, int themeResId) {
        super(context, themeResId);
        baseView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(baseView);
        setOnShowListener(dialog -> {
            showNum++;
            if (onTJDialogListener != null) {
                onTJDialogListener.onShow(dialog, showNum);
            }
        });
    }

    /** The ids of further views whose clicks go to onClick and the listener's onTJClick; null for none. */
    public abstract int[] onInitClick();

    public void onInitView(View baseView) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitView(baseView);
        int[] ids = onInitClick();
        for (int id : ids == null ? new int[0] : ids) {
            setClick(id);
        }
        setClick(R.id.fw_dialog_win_bt_continue);
        setClick(R.id.fw_dialog_win_bt_cancel);
        setClick(R.id.fw_dialog_win_bt_close);
    }

    private void setClick(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fw_dialog_win_bt_continue) {
            onBtContinueClick(v);
        } else if (id == R.id.fw_dialog_win_bt_cancel) {
            onBtCancelClick(v);
        } else if (id == R.id.fw_dialog_win_bt_close) {
            dismiss();
        } else if (onTJDialogListener != null && onTJDialogListener.onTJClick(v) == 0) {
            dismiss();
        }
    }

    public void onBtContinueClick(View view) {
        if (onTJDialogListener != null) {
            onTJDialogListener.onBtContinueClick(view);
        }
        if (isBtClickClose) {
            dismiss();
        }
    }

    public void onBtCancelClick(View view) {
        if (onTJDialogListener != null) {
            onTJDialogListener.onBtCancelClick(view);
        }
        if (isBtClickClose) {
            dismiss();
        }
    }

    public OnTJDialogListener getOnTJDialogListener() {
        return onTJDialogListener;
    }

    public void setOnTJDialogListener(OnTJDialogListener listener) {
        this.onTJDialogListener = listener;
    }

    /** A subclass's own state (e.g. 1 once its reward was taken), read by whoever showed it. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /** Whether the continue and cancel buttons close the dialog (they do by default). */
    public void setBtClickClose(boolean isBtClickClose) {
        this.isBtClickClose = isBtClickClose;
    }

    /** Whether a touch outside the dialog closes it. */
    public void setCanOutsideClose(boolean canOutsideClose) {
        setCanceledOnTouchOutside(canOutsideClose);
    }

    /** Makes the dialog one that back and outside touches can't close. */
    public void isCantClose() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /** Closes the dialog for good: dismissed, its listener and pending posts dropped. */
    public void destroy() {
        baseHandler.removeCallbacksAndMessages(null);
        onTJDialogListener = null;
        if (isShowing()) {
            dismiss();
        }
    }
}
