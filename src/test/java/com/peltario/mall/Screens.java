package com.peltario.mall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AppState;

/**
 * What a person does with the screens under Robolectric: wait, read the visible texts of every window
 * (activities, dialogs, popups), and tap a text.
 */
public final class Screens {

    private Screens() {
    }

    /** Lets the main looper run what is due, background requests answer, and 100 ms pass. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Settles until the condition holds, for at most about 5 s; answers whether it came to hold. */
    public static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int tick = 0; tick < 40 && !condition.getAsBoolean(); tick++) {
            settle();
        }
        return condition.getAsBoolean();
    }

    /**
     * This test's Application with no one logged in, tracking off and AppUtils on it: the app keeps
     * these in static state that outlives each test's Application.
     */
    public static Application guest() {
        AppState.instance = null;
        utils.AppUtils.tracking = false;
        utils.AppUtils.init(RuntimeEnvironment.getApplication());
        return RuntimeEnvironment.getApplication();
    }

    /** The next activity the application starts, waiting about 5 s for one; null if none is started. */
    public static Intent nextStarted() throws InterruptedException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        for (int tick = 0; tick < 40 && next == null; tick++) {
            settle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    public static void print(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (View root : windows()) {
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            if (!texts.isEmpty()) {
                System.out.println("   " + String.join(" | ", texts));
            }
        }
    }

    public static boolean tap(String text) throws Exception {
        for (View root : windows()) {
            View view = find(root, text);
            if (view != null) {
                // A label inside a clickable item: the item takes the tap, as on a screen.
                while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(instance));
    }

    public static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts of every window, in order. */
    public static List<String> texts() throws Exception {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) {
            collect(root, texts);
        }
        return texts;
    }
}
