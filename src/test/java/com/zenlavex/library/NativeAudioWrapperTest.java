/*
 * Exercises NativeAudioWrapper, which plays sounds in numbered slots and controls each one by its
 * id. setUp makes every MediaPlayer report 2500 ms, records created players in order, inits the
 * wrapper and starts three sounds: a one-shot asset, a looping asset and a file URI written to app
 * storage. The tests check slot numbering, volume, pause, resume and stop for a single id, the
 * app-wide paused and resumed pair, reuse of slots, and ids that are out of range.
 */
package com.zenlavex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NativeAudioWrapperTest {
    /**
     * Read by sound id, as in players.get(song), which assumes that ids start at 0 and that each
     * playSound creates one player in turn.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private int tap;
    private int song;
    private int voice;
    private String voiceUri;

    @Before
    public void setUp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // as on a device: start() on a slot that never had a sound is an error, not a crash
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAudioWrapper.init(activity);
        File file = new File(activity.getFilesDir(), "voice.wav");
        // Only the file's existence matters; its four bytes are never decoded.
        Files.write(file.toPath(), new byte[]{0, 1, 2, 3});
        tap = NativeAudioWrapper.playSound("sfx/tap.wav", false);
        song = NativeAudioWrapper.playSound("sfx/song.wav", true);
        voiceUri = Uri.fromFile(file).toString();
        voice = NativeAudioWrapper.playSound(voiceUri, false);
    }

    @Test
    public void assetAndUriSoundsPlayInTheirOwnSlots() {
        // Each new sound takes the next id.
        assertEquals(tap + 1, song);
        assertEquals(tap + 2, voice);
        assertTrue(NativeAudioWrapper.isSoundPlaying(tap));
        assertTrue(NativeAudioWrapper.isSoundPlaying(voice));
        assertTrue(players.get(song).isLooping());
        // The 2500 ms that every player reports comes back as 2.5 seconds.
        assertEquals(2.5f, NativeAudioWrapper.getDuration(song), 0.0f);

        NativeAudioWrapper.setVolume(song, 0.25f);
        // The volume is read from the shadow's left channel.
        assertEquals(0.25f, shadowOf(players.get(song)).getLeftVolume(), 0.0f);
    }

    @Test
    public void pauseResumeAndStopActOnOneSound() {
        NativeAudioWrapper.pauseSound(tap);
        assertFalse(NativeAudioWrapper.isSoundPlaying(tap));
        assertTrue(NativeAudioWrapper.isSoundPlaying(song));
        NativeAudioWrapper.resumeSound(tap);
        assertTrue(NativeAudioWrapper.isSoundPlaying(tap));
        NativeAudioWrapper.stopSound(voice);
        assertFalse(NativeAudioWrapper.isSoundPlaying(voice));
    }

    @Test
    public void theAppsResumeStartsOnlyWhatItsPauseStopped() {
        NativeAudioWrapper.pauseSound(voice);
        // After 3 s the 2500 ms one-shots have ended while the song loops; pause and resume must
        // then restart only the song, at 3000 − 2500 = 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(NativeAudioWrapper.isSoundPlaying(tap));
        NativeAudioWrapper.paused();
        assertFalse(NativeAudioWrapper.isSoundPlaying(song));
        NativeAudioWrapper.resumed();
        assertTrue(NativeAudioWrapper.isSoundPlaying(song));
        assertEquals(500, players.get(song).getCurrentPosition());
        assertFalse(NativeAudioWrapper.isSoundPlaying(tap));
        assertFalse(NativeAudioWrapper.isSoundPlaying(voice));
    }

    @Test
    public void slotsAreReusedAfterAHundredSounds() {
        int last = 0;
        // With three sounds already playing, these 101 calls take the count past a hundred, so the
        // last id must come from a reused slot and still play.
        for (int i = 0; i < 101; i++) {
            last = NativeAudioWrapper.playSound(i % 2 == 0 ? "sfx/tap.wav" : voiceUri, false);
        }
        assertTrue(NativeAudioWrapper.isSoundPlaying(last));
    }

    @Test
    public void aSoundThatCannotBeLoadedGetsMinusOneAndIdsOutsideTheRangeAreIgnored() {
        // Makes setDataSource throw for this URI, so playSound must return -1.
        ShadowMediaPlayer.addException(DataSource.toDataSource("file:///sdcard/broken.ogg"), new IOException("unreadable"));
        assertEquals(-1, NativeAudioWrapper.playSound("file:///sdcard/broken.ogg", false));
        // Both -1 and 100 are treated as outside the range: these calls must neither throw nor
        // touch another slot.
        NativeAudioWrapper.setVolume(-1, 0.5f);
        NativeAudioWrapper.pauseSound(100);
        NativeAudioWrapper.stopSound(-1);
        NativeAudioWrapper.resumeSound(100);
        assertFalse(NativeAudioWrapper.isSoundPlaying(100));
        assertEquals(0.0f, NativeAudioWrapper.getDuration(-1), 0.0f);
        // The first sound still plays, so none of the ignored calls reached it.
        assertTrue(NativeAudioWrapper.isSoundPlaying(tap));
    }
}
