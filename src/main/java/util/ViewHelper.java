package util;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewHelper {

    /**
     * Asks for the window insets to be dispatched again, so views that fit the system windows
     * re-pad themselves for the current status bar (e.g. after returning from a full-screen page).
     */
    public static void apply(View view) {
        if (view != null) {
            ViewCompat.requestApplyInsets(view);
        }
    }

    /**
     * Puts listener in the place of the attach listener set earlier under tagKey, so a recycled row
     * keeps only the listener of its current item. A null listener only takes the earlier one away.
     */
    public static void replaceAttachListener(View view, int tagKey, View.OnAttachStateChangeListener listener) {
        Object previous = view.getTag(tagKey);
        if (previous instanceof View.OnAttachStateChangeListener) {
            view.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) previous);
        }
        if (listener != null) {
            view.addOnAttachStateChangeListener(listener);
        }
        view.setTag(tagKey, listener);
    }
}
