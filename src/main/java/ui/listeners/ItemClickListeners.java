/*
 * Static helpers that forward item clicks to an OnTJItemClickListener, dropping whichever argument
 * the target callback lacks.
 */
package ui.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import com.cyvanix.framework.listener.OnTJItemClickListener;

/**
 * Dispatch helpers for {@link OnTJItemClickListener} callbacks.
 */
public final class ItemClickListeners<T> {

    /**
     * The position is dropped; only the data reaches onItemClick.
     */
    public static void notifyItemClick(OnTJItemClickListener listener, int position, @NonNull Object data) {
        listener.onItemClick(data);
    }

    public static void notifyItemClickWithView(OnTJItemClickListener listener, int position, @NonNull Object data, @NonNull View view) {
        // The view is not forwarded; position and data go to the two-argument onItemClick.
        listener.onItemClick(position, data);
    }

    public static void onItemSelected(OnTJItemClickListener listener, @NonNull Object data) {
    }
}
