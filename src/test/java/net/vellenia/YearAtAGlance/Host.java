package net.vellenia.YearAtAGlance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Plays the host's part under Robolectric: starts each activity the app asks for, in the order it
 * asked, and hands a finished activity's result back to the one that started it.
 */
final class Host {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();

    Host(Class<? extends Activity> launcher) {
        stack.push(Robolectric.buildActivity(launcher, new Intent()).setup());
        settle();
    }

    /** The activity on top, the one the user sees. */
    Activity top() {
        return stack.peek().get();
    }

    /** Draws the visible activity's window, as the display would. */
    Bitmap screen() {
        View window = top().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        return picture;
    }

    /**
     * Runs what the activities started and returns finished ones' results, until nothing is left.
     * What an activity started comes up above it even when it has finished meanwhile, so, as on
     * Android, a finished activity's result reaches its caller only when the caller is on top again.
     */
    Activity settle() {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            ActivityController<? extends Activity> topController = stack.peek();
            List<IntentForResult> started = new ArrayList<>();
            for (IntentForResult next; (next = shadowOf(topController.get()).getNextStartedActivityForResult()) != null;) {
                started.add(0, next);
            }
            if (!started.isEmpty()) {
                for (IntentForResult next : started) {
                    start(next);
                    settle();
                }
                continue;
            }
            if (topController.get().isFinishing() && stack.size() > 1) {
                Activity done = stack.pop().get();
                int requestCode = requestCodes.pop();
                ActivityController<? extends Activity> caller = stack.peek();
                if (requestCode >= 0) {
                    shadowOf(caller.get()).callOnActivityResult(requestCode,
                            shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                if (!caller.get().isFinishing()) {
                    caller.resume();
                }
                continue;
            }
            return top();
        }
    }

    /**
     * The user's answer to the oldest intent in {@link #external} (a document picked, say), handed
     * back to the activity on top, which asked for it and waits.
     */
    Activity answer(int resultCode, Intent data) {
        IntentForResult asked = external.remove(0);
        shadowOf(top()).callOnActivityResult(asked.requestCode, resultCode, data);
        return settle();
    }

    /** The user presses the top screen's button and picks the file in the system's document picker. */
    File pick(int button, File file) {
        top().findViewById(button).performClick();
        settle();
        answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    /** Intents no activity of the app answers (document pickers); the test answers them. */
    final List<IntentForResult> external = new ArrayList<>();

    private void start(IntentForResult next) {
        if (next.intent.getComponent() == null) {
            external.add(next);
            return;
        }
        stack.peek().pause();
        Class<? extends Activity> target;
        try {
            target = Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        stack.push(Robolectric.buildActivity(target, next.intent).setup());
        requestCodes.push(next.requestCode);
    }
}
