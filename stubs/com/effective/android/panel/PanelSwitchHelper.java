/*
 * Stand-in for com.effective.android.panel.PanelSwitchHelper (PanelSwitchHelper library, not served
 * here). It watches the activity's window: the soft keyboard coming and going (from the window's IME
 * insets, on each layout pass) is reported to the keyboard-state and panel-change listeners
 * (onKeyboard / onNone), focus moving into or out of an EditText to the focus listeners.
 * hookSystemBackByPanelSwitcher() closes the keyboard when it is open and then answers true (the back
 * press is used up), otherwise false. This stand-in has no panels of its own to switch to (the
 * library's PanelSwitchLayout is not part of it), so onPanel is never called.
 */
package com.effective.android.panel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener;
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;

import java.util.ArrayList;
import java.util.List;

public final class PanelSwitchHelper {

    private static final String TAG = "PanelSwitchHelper";

    private final View root;
    private final List<OnKeyboardStateListener> keyboardStateListeners;
    private final List<OnEditFocusChangeListener> editFocusChangeListeners;
    private final List<OnPanelChangeListener> panelChangeListeners;
    private final boolean logTrack;
    private boolean keyboardVisible;

    private PanelSwitchHelper(Builder builder) {
        this.root = builder.root;
        this.keyboardStateListeners = builder.keyboardStateListeners;
        this.editFocusChangeListeners = builder.editFocusChangeListeners;
        this.panelChangeListeners = builder.panelChangeListeners;
        this.logTrack = builder.logTrack;
        ViewTreeObserver observer = root.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(this::checkKeyboard);
        observer.addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            if (oldFocus instanceof EditText) {
                for (OnEditFocusChangeListener l : editFocusChangeListeners) {
                    l.onFocusChange(oldFocus, false);
                }
            }
            if (newFocus instanceof EditText) {
                for (OnEditFocusChangeListener l : editFocusChangeListeners) {
                    l.onFocusChange(newFocus, true);
                }
            }
        });
    }

    private void checkKeyboard() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(root);
        if (insets == null) {
            return;
        }
        boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime());
        if (visible == keyboardVisible) {
            return;
        }
        keyboardVisible = visible;
        int height = visible ? insets.getInsets(WindowInsetsCompat.Type.ime()).bottom : 0;
        log("keyboard " + (visible ? "shown, height " + height : "hidden"));
        for (OnKeyboardStateListener l : keyboardStateListeners) {
            l.onKeyboardChange(visible, height);
        }
        for (OnPanelChangeListener l : panelChangeListeners) {
            if (visible) {
                l.onKeyboard();
            } else {
                l.onNone();
            }
        }
    }

    /** Closes the open keyboard; true when there was one to close. */
    public boolean hookSystemBackByPanelSwitcher() {
        if (!keyboardVisible) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) root.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = root.findFocus();
        imm.hideSoftInputFromWindow((focus != null ? focus : root).getWindowToken(), 0);
        log("back: keyboard closed");
        return true;
    }

    private void log(String message) {
        if (logTrack) {
            Log.d(TAG, message);
        }
    }

    public static final class Builder {

        private final View root;
        private final List<OnKeyboardStateListener> keyboardStateListeners = new ArrayList<>();
        private final List<OnEditFocusChangeListener> editFocusChangeListeners = new ArrayList<>();
        private final List<OnPanelChangeListener> panelChangeListeners = new ArrayList<>();
        private boolean logTrack;

        public Builder(Activity activity) {
            this.root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }

        public Builder addKeyboardStateListener(OnKeyboardStateListener listener) {
            keyboardStateListeners.add(listener);
            return this;
        }

        public Builder addEditTextFocusChangeListener(OnEditFocusChangeListener listener) {
            editFocusChangeListeners.add(listener);
            return this;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            panelChangeListeners.add(listener);
            return this;
        }

        public Builder logTrack(boolean logTrack) {
            this.logTrack = logTrack;
            return this;
        }

        public PanelSwitchHelper build() {
            return new PanelSwitchHelper(this);
        }
    }
}
