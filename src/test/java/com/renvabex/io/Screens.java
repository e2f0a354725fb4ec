package com.renvabex.io;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.Backend;
import stubs.Phone;

/** What the job tests share: a fresh backend stand-in for each test, log-in from the start, finding and waiting. */
public abstract class Screens {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(8080);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Starts the app, logs in on the log-in screen it opens and returns the screen in front after that. */
    protected Activity logIn(String login, String password) throws Exception {
        Activity screen = Phone.launch(MainActivity.class);
        type(screen, R.id.usernameEditText, login);
        type(screen, R.id.passwordEditText, password);
        int toasts = ShadowToast.shownToastCount();
        screen.findViewById(R.id.loginButton).performClick();
        waitFor(() -> screen.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return Phone.follow(screen);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out", Phone.idle(condition, 10000));
    }

    /** Runs the main looper for half a second, so that answers still on their way arrive. */
    protected static void settle() throws InterruptedException {
        Phone.idle(() -> false, 500);
    }

    /** The first visible view under root whose own text contains this text, or null. */
    protected static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The innermost list row (a direct child of a RecyclerView) under root that shows this text, or null. */
    protected static View row(View root, String text) {
        if (root.getVisibility() != View.VISIBLE || !(root instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View child = ((ViewGroup) root).getChildAt(i);
            View found = row(child, text);
            if (found != null) return found;
            if (root instanceof RecyclerView && withText(child, text) != null) return child;
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
