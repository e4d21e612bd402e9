/*
 * Drives AudioRecorderWrapper under Robolectric with a fake microphone whose loudness the tests
 * switch, and checks the callbacks the wrapper sends to the game, which NativeGame.CALLS records
 * as strings such as "onStartRecording()". setUp gives ShadowAudioRecord a source that sleeps in
 * proportion to each read and fills it with a sine wave whose amplitude is chosen by the loud
 * flag. It also makes every MediaPlayer report a 2000 ms length, collects each created player,
 * grants the record permission and inits the wrapper. Tests then sleep or poll with waitFor while
 * the wrapper's own threads run, and tearDown ends listening so nothing carries into the next
 * test.
 */
package com.zenlavex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.cpp.NativeGame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderWrapperTest {
    /** The microphone: 100 ms of quiet or of speech-loud samples a read, in real time. */
    private static volatile boolean loud;

    /**
     * Synchronized because players can be created on the wrapper's threads while the test thread
     * reads the list.
     */
    private final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;

    @Before
    public void setUp() {
        NativeGame.CALLS.clear();
        loud = false;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // Pacing each read by its length makes the fake behave like a live microphone;
                    // an interrupt ends the read with 0 samples.
                    Thread.sleep(size / 44);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    // Peaks reach about ±100 when quiet and ±8000 when loud; the tests expect only
                    // the loud wave to count as speech.
                    data[offset + i] = (short) ((loud ? 8000 : 100) * Math.sin(i * 0.06));
                }
                return size;
            }
        });
        // Every sound reports 2000 ms, which is why idling the looper for 2 seconds later lets
        // playback end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecorderWrapper.init(activity);
    }

    @After
    public void tearDown() {
        AudioRecorderWrapper.finishListening();
    }

    private void waitFor(String call, int times) throws InterruptedException {
        // Polls at most 100 times at 50 ms, about 5 s; the count must then match exactly, so an
        // extra call fails the test as well, and the message prints the whole call list.
        for (int i = 0; i < 100 && Collections.frequency(NativeGame.CALLS, call) < times; i++) {
            Thread.sleep(50);
        }
        assertEquals(NativeGame.CALLS.toString(), times, Collections.frequency(NativeGame.CALLS, call));
    }

    @Test
    public void speechIsSavedChangedPlayedBackAndListeningGoesOn() throws Exception {
        assertTrue(AudioRecorderWrapper.startListening());
        // Quiet before the speech; playback is later expected to begin 400 to 800 ms in, past this
        // quiet.
        Thread.sleep(450);
        loud = true;
        waitFor("onStartRecording()", 1);
        // About 2.8 s of speech, after which quiet ends the take.
        Thread.sleep(2800);
        loud = false;
        waitFor("onStartPlaying()", 1);
        assertEquals(Arrays.asList("onStartRecording()", "onFinishRecording()", "onStartPlaying()"), NativeGame.CALLS);

        File take = new File(activity.getFilesDir(), "record.ogg");
        File changed = new File(activity.getFilesDir(), "recordpitch.ogg");
        // Both sizes are taken less 44 bytes; the changed file must be about 1/(1.80 × 0.675) =
        // 1/1.215 ≈ 0.823 of the take, within 0.05.
        double ratio = (changed.length() - 44) / (double) (take.length() - 44);
        assertEquals(1 / (1.80 * 0.675), ratio, 0.05);
        // The contents must differ too, so a plain copy of the take fails.
        assertNotEquals(Arrays.toString(Files.readAllBytes(take.toPath())), Arrays.toString(Files.readAllBytes(changed.toPath())));

        MediaPlayer player = players.get(players.size() - 1);
        // Runs the main-thread work the wrapper posted, so that playback has started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertTrue("leading silence skipped: " + player.getCurrentPosition(), player.getCurrentPosition() >= 400 && player.getCurrentPosition() <= 800);

        // Two seconds covers the 2000 ms sound, so completion fires and onFinishPlaying becomes
        // the fourth call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("onFinishPlaying()", NativeGame.CALLS.get(3));
        loud = true;
        // A new loud spell must start a second take, showing that listening resumed after
        // playback.
        waitFor("onStartRecording()", 2);
    }

    @Test
    public void aTakeUnder25TicksIsThrownAwayAndListeningRestarts() throws Exception {
        AudioRecorderWrapper.startListening();
        // The microphone stays quiet throughout, so two finished takes with no playback show that
        // short takes are dropped and listening begins again.
        waitFor("onFinishRecording()", 2);
        Thread.sleep(300); // the restart runs on the tick's thread: let it end before tearDown
        assertFalse(NativeGame.CALLS.contains("onStartPlaying()"));
        assertFalse(new File(activity.getFilesDir(), "recordpitch.ogg").exists());
    }

    @Test
    public void withoutThePermissionItIsAskedAndNothingRecords() {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // Without the permission, startListening refuses and asks for it under request code 212.
        assertFalse(AudioRecorderWrapper.startListening());
        assertEquals(212, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void stopListeningThenOnResumeRestartsAndFinishListeningEndsIt() throws Exception {
        AudioRecorderWrapper.startListening();
        AudioRecorderWrapper.stopListening();
        // Stopping right after the start sends only onFinishPlaying.
        assertEquals(Arrays.asList("onFinishPlaying()"), NativeGame.CALLS);
        // onResume after stopListening starts listening again, which the next finished take
        // proves.
        AudioRecorderWrapper.onResume();
        waitFor("onFinishRecording()", 1);
        Thread.sleep(300);
        AudioRecorderWrapper.finishListening();
        NativeGame.CALLS.clear();
        AudioRecorderWrapper.onResume();
        // After finishListening, onResume must restart nothing: 1300 ms pass with no call.
        Thread.sleep(1300);
        assertEquals(Arrays.asList(), NativeGame.CALLS);
    }
}
