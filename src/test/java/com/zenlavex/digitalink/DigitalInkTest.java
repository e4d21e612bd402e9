/*
 * Robolectric tests for the handwriting overlay: each test opens the DigitalInk activity through
 * drawDigitalInk on a plain base activity, draws synthetic strokes on its drawing view and checks
 * what reaches the game through the NativeGame.CALLS record. setUp clears that record, sets the
 * recognised candidate to "abc" and calls DigitalInk.init with the base activity, so every test
 * starts from the same state. The tests expect each way of closing (back key, close button, or a
 * touch on the activity in landscape) to end with one onDigitalInkComplete call carrying code 200
 * and the recognised text.
 */
package com.zenlavex.digitalink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.mlkit.vision.digitalink.DigitalInkRecognition;

import java.util.Arrays;

import com.zenlavex.marbelpelajarantkpaud.BackCallbackOptIn;
import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DigitalInkTest {
    private Activity base;

    @Before
    public void setUp() {
        // CALLS is static and outlives a test, so it is cleared here to keep earlier tests' calls
        // out of the list assertions.
        NativeGame.CALLS.clear();
        DigitalInkRecognition.setStandInCandidate("abc");
        BackCallbackOptIn.apply();
        base = Robolectric.buildActivity(Activity.class).setup().get();
        DigitalInk.init(base);
    }

    private DigitalInk open(boolean rotate) {
        DigitalInk.drawDigitalInk(rotate);
        // getNextStartedActivity takes the intent that drawDigitalInk started from base; building
        // the activity from it gives DigitalInk whatever drawDigitalInk put into that intent.
        Intent intent = shadowOf(base).getNextStartedActivity();
        return Robolectric.buildActivity(DigitalInk.class, intent).setup().get();
    }

    private static void touch(View view, int action, float x, float y) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; both times
        // are 0 because only the path matters here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void stroke(DigitalInk ink) {
        // One stroke goes down at (10, 10), moves to (40, 30) and lifts at (60, 50).
        View view = ink.findViewById(R.id.drawing_view);
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40, 30);
        touch(view, MotionEvent.ACTION_UP, 60, 50);
    }

    @Test
    public void backAfterStrokesSendsTheTextAndTheNextOverlayStartsEmpty() {
        DigitalInk ink = open(false);
        stroke(ink);
        stroke(ink);
        // Running queued main-looper work before the check shows that strokes alone send nothing
        // to the game.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(), NativeGame.CALLS);
        // A back press is sent as both a down and an up event, as a real key would arrive.
        ink.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ink.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ink.isFinishing());
        assertEquals(Arrays.asList("onDigitalInkComplete(200, abc)"), NativeGame.CALLS);

        // The second overlay gets no strokes, and its close reports an empty text after the comma,
        // so ink from the first overlay does not carry over.
        DigitalInk next = open(false);
        next.findViewById(R.id.button_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.isFinishing());
        assertEquals("onDigitalInkComplete(200, )", NativeGame.CALLS.get(1));
    }

    @Test
    public void inLandscapeATouchOnTheActivityRecognisesAndCloses() {
        // "+land" switches the running configuration to landscape, so open(true) can be checked
        // for a landscape orientation request.
        RuntimeEnvironment.setQualifiers("+land");
        DigitalInk ink = open(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ink.getRequestedOrientation());
        stroke(ink);
        // This touch goes to the activity's own onTouchEvent, not to the drawing view, and the
        // test expects it to finish recognition and close.
        ink.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ink.isFinishing());
        assertEquals(Arrays.asList("onDigitalInkComplete(200, abc)"), NativeGame.CALLS);
    }
}
