package com.cyvanix.framework.listener;

import android.content.DialogInterface;
import android.view.View;

/**
 * Callbacks of a {@link com.cyvanix.framework.dialog.TJDialog}. Every method has an empty default,
 * so a listener overrides only what it needs.
 */
public interface OnTJDialogListener {
    /** The dialog's continue button (fw_dialog_win_bt_continue) was clicked. */
    default void onBtContinueClick(View view) {
    }

    /** The dialog's cancel button (fw_dialog_win_bt_cancel) was clicked. */
    default void onBtCancelClick(View view) {
    }

    /**
     * A view listed by the dialog's onInitClick was clicked. Returning 0 closes the dialog, any
     * other value keeps it open.
     */
    default int onTJClick(View view) {
        return 0;
    }

    /** The dialog was shown; length is how many times it has been shown so far. */
    default void onShow(DialogInterface dialog, int length) {
    }
}
