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
}
