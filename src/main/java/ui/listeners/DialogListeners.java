/*
 * Offers a static hook for each dialog listener event, and every one of them does nothing; the
 * listener, view, dialog and source arguments are ignored.
 */
package ui.listeners;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.cyvanix.framework.listener.OnTJDialogListener;

/**
 * Default (no-op) dispatch helpers for {@link OnTJDialogListener} callbacks.
 */
public final class DialogListeners {

    public static void onViewClick(OnTJDialogListener listener, @NonNull View view) {
    }

    public static void onViewLongClick(OnTJDialogListener listener, @NonNull View view) {
    }

    public static void onViewSelected(OnTJDialogListener listener, @NonNull View view) {
    }

    public static void onDialogCancel(OnTJDialogListener listener, DialogInterface dialog, int source) {
    }

    public static void onDialogDismiss(OnTJDialogListener listener, DialogInterface dialog, int source) {
    }

    /**
     * Always reports 0 for any view, whatever listener is passed.
     */
    public static int getViewResult(OnTJDialogListener listener, @NonNull View view) {
        return 0;
    }
}
