/*
 * Robolectric tests for the ExoPlayer video screen. setUp initialises CreativeWrapper with the
 * base activity, whose network check answers false without it, and calls PlayerActivity.init;
 * start then calls startVideo and builds the screen from the intent it sent. Player states reach
 * the game as onVideoStateChanged calls in NativeGame.CALLS. Playback runs on ExoPlayer's own
 * threads, so waitFor mixes real sleeps with main-looper time, and tearDown releases the player
 * after each test. One test plays a generated 30-second WAV file with D-pad seeking; the other
 * opens unplayable sources offline and online and expects a different error text for each and a
 * close about a second later.
 */
package com.zenlavex.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zenlavex.wrapper.CreativeWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import org.cocos2dx.cpp.NativeGame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private Activity base;
    private ActivityController<PlayerActivity> screen;

    @Before
    public void setUp() {
        NativeGame.CALLS.clear();
        base = Robolectric.buildActivity(Activity.class).setup().get();
        CreativeWrapper.initWrapper(base, "Studio", true);
        PlayerActivity.init(base, false);
    }

    @After
    public void tearDown() {
        // releasePlayer is static, so it runs after every test to keep one test's player from
        // reaching the next.
        PlayerActivity.releasePlayer();
    }

    private PlayerActivity start(String url) {
        PlayerActivity.startVideo(url);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(base).getNextStartedActivity();
        // The check makes sure startVideo targets PlayerActivity before the screen is built from
        // its intent.
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        return screen.get();
    }

    private void waitFor(String call) throws InterruptedException {
        // Up to 100 rounds of a 20 ms real sleep plus 50 ms of looper time, about 2 s real and 5 s
        // of looper time; the assertion then fails with the whole CALLS list as its message.
        for (int i = 0; i < 100 && !NativeGame.CALLS.contains(call); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(NativeGame.CALLS.toString(), NativeGame.CALLS.contains(call));
    }

    /** 30 s of 16-bit mono PCM at 8 kHz in a WAV file. */
    private File makeWav() throws Exception {
        // 8000 samples a second, 2 bytes each, for 30 s gives 480000 bytes of sample data, left
        // all zero, which is silence.
        int dataLen = 8000 * 2 * 30;
        ByteBuffer b = ByteBuffer.allocate(44 + dataLen).order(ByteOrder.LITTLE_ENDIAN);
        // Standard 44-byte WAV header: RIFF size 36 plus data, a 16-byte fmt chunk with format 1
        // (PCM), 1 channel, 8000 Hz, byte rate 16000 (8000 × 2), block align 2 and 16 bits, then
        // the data chunk length.
        b.put("RIFF".getBytes()).putInt(36 + dataLen).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataLen);
        File f = new File(base.getFilesDir(), "clip.wav");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    @Test
    public void localFilePlaysAndTheDpadSeeksAndPauses() throws Exception {
        PlayerActivity act = start(Uri(makeWav()));
        // Waiting for READY before seeking means the 30 s duration is known, which the clamped
        // seeks below depend on.
        waitFor("onVideoStateChanged(" + Player.STATE_READY + ")");
        Player player = ((PlayerView) act.findViewById(R.id.video_view)).getPlayer();
        assertEquals(View.VISIBLE, act.findViewById(R.id._buttonPlayback).getVisibility());

        player.seekTo(5_000);
        // Right steps forward 10 s: 5000 becomes 15000, the next two give 25000 and then 30000,
        // clamped at the clip's end; left from there gives 20000, and left from 4000 clamps at 0.
        act.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        assertEquals(15_000, player.getCurrentPosition());
        act.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        act.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        assertEquals(30_000, player.getCurrentPosition());
        act.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        assertEquals(20_000, player.getCurrentPosition());
        player.seekTo(4_000);
        act.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
        assertEquals(0, player.getCurrentPosition());
        boolean playing = player.isPlaying();
        // Centre is expected to flip playWhenReady against the playing state read just before.
        act.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, null);
        assertEquals(!playing, player.getPlayWhenReady());

        act.findViewById(R.id.btnClose).performClick();
        assertTrue(act.isFinishing());
        // After the close button the screen is driven to destroyed; the game must get no IDLE
        // state and the error text stays hidden, so this close is not treated as an error.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NativeGame.CALLS.toString(), NativeGame.CALLS.contains("onVideoStateChanged(" + Player.STATE_IDLE + ")"));
        assertEquals(View.GONE, act.findViewById(R.id._error_message).getVisibility());
        // A second screen started right after must stay open 1.5 s later, so the first screen's
        // close does not carry over to it.
        PlayerActivity next = start(Uri(makeWav()));
        Thread.sleep(1_500);
        assertFalse(next.isFinishing());
    }

    private static String Uri(File f) {
        return android.net.Uri.fromFile(f).toString();
    }

    /** Waits for the error's close; the screen must stay open for about a second first. */
    private void assertClosesASecondLater(PlayerActivity act) throws InterruptedException {
        // nanoTime measures the elapsed time; polling stops at 5 s, and the close must come after
        // more than 0.8 s.
        long shown = System.nanoTime();
        assertFalse(act.isFinishing());
        while (!act.isFinishing() && System.nanoTime() - shown < 5_000_000_000L) {
            Thread.sleep(20);
        }
        assertTrue(act.isFinishing());
        assertTrue(System.nanoTime() - shown > 800_000_000L);
    }

    @Test
    public void unplayableUrlShowsTheErrorTextForTheNetworkThenCloses() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) base.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the first error text is expected; the original network info is
        // put back before the second case, so the missing local file gets the second text.
        shadowOf(cm).setActiveNetworkInfo(null);
        PlayerActivity act = start("https://example.invalid/video.mp4");
        waitFor("onVideoStateChanged(" + Player.STATE_IDLE + ")");
        TextView error = act.findViewById(R.id._error_message);
        assertEquals("Tidak ada koneksi internet, silahkan coba lagi nanti.", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertClosesASecondLater(act);

        // Clearing CALLS keeps the first case's IDLE call from satisfying the second waitFor at
        // once.
        NativeGame.CALLS.clear();
        shadowOf(cm).setActiveNetworkInfo(online);
        act = start("file:///sdcard/missing.mp4");
        waitFor("onVideoStateChanged(" + Player.STATE_IDLE + ")");
        assertEquals("Tidak dapat memutar video.", ((TextView) act.findViewById(R.id._error_message)).getText().toString());
        assertClosesASecondLater(act);
    }
}
