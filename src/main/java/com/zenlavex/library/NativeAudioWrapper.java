/*
 * Plays sounds through a fixed pool of MediaPlayer slots that are handed out in turn. init must
 * run first to build the 100 players. playSound starts a sound and returns its slot index, which
 * the other methods take as a sound ID and ignore when it is out of range. paused and resumed
 * suspend and restore the whole pool for the app's lifecycle.
 */
package com.zenlavex.library;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

public class NativeAudioWrapper {
    /**
     * Only slots 0 to maxSoundInstance-1 of the 100-entry arrays are used.
     */
    private static int maxSoundInstance = 100;
    /**
     * Holds the last slot handed out; it starts at the maximum so the first playSound wraps to
     * slot 0.
     */
    private  static int soundCounter = maxSoundInstance;

    private static Activity activity;
    private static MediaPlayer[] mediaPlayer;
    /**
     * Marks only the slots that paused() stopped, so resumed() leaves sounds paused by pauseSound
     * alone.
     */
    private static boolean[] pausedByApp = new boolean[100];

    public static void init(Activity a)
    {
        activity = a;

        mediaPlayer = new MediaPlayer[100];

        for(int i = 0; i < 100; i++)
        {
            mediaPlayer[i] = new MediaPlayer();
        }
    }

    /**
     * Takes effect when the counter next wraps or is bounds-checked.
     */
    public static void setMaxSoundInstance(int n)
    {
        maxSoundInstance = n;
    }

    /**
     * Moves round-robin to the next slot, e.g. from 99 to 0 when the maximum is 100, and skips one
     * slot further if that one is still playing. The path is tried as an asset first and then as a
     * Uri. Returns -1 if loading or preparing fails.
     */
    public static int playSound(String path, boolean loop) {

        if(soundCounter >= maxSoundInstance - 1) {
            soundCounter = 0;
        }else
        {
            soundCounter++;
        }

        if(mediaPlayer[soundCounter] == null)
        {
            mediaPlayer[soundCounter] = new MediaPlayer();
        }
        else if(mediaPlayer[soundCounter].isPlaying())
        {
            soundCounter++;
            if(soundCounter >= maxSoundInstance)
            {
                soundCounter = 0;
            }
        }

        mediaPlayer[soundCounter].reset();
        boolean isUri = false;
        AssetFileDescriptor afd = null;
        try {
            afd = activity.getAssets().openFd(path);
        } catch (FileNotFoundException e) {
            // A path that is not an asset is handed to MediaPlayer as a Uri instead, such as a
            // file or content Uri.
            isUri = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(isUri==false)
        {
            try {
                mediaPlayer[soundCounter].setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        }
        else
        {
            try {
                mediaPlayer[soundCounter].setDataSource(activity, Uri.parse(path));
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        }

        try {
            mediaPlayer[soundCounter].prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        // Looping sounds hold their slot until stopped, so playSound steps past them.
        mediaPlayer[soundCounter].setLooping(loop);
        mediaPlayer[soundCounter].start();
        // The caller passes this index to the other methods; indices outside 0..maxSoundInstance-1
        // are ignored, so the -1 of a sound that could not be loaded is too.
        int soundID = soundCounter;
        return soundID;
    }

    /**
     * Changes only a sound that is playing; a paused or finished one keeps its old volume.
     */
    public static void setVolume(int soundID, float vol) {
        if(soundID >= 0 && soundID <= (maxSoundInstance-1)) {
            if (mediaPlayer[soundID] != null && mediaPlayer[soundID].isPlaying()) {
                mediaPlayer[soundID].setVolume(vol, vol);
            }
        }
    }

    public static boolean isSoundPlaying(int soundID) {
        boolean isPlaying = false;
        if(soundID >= 0 && soundID <= (maxSoundInstance-1)) {
            if (mediaPlayer[soundID] != null && mediaPlayer[soundID].isPlaying()) {
                isPlaying = true;
            }
        }
        return isPlaying;
    }

    public static void pauseSound(int soundID) {
        if(soundID >= 0 && soundID <= (maxSoundInstance-1)) {
            if (mediaPlayer[soundID] != null && mediaPlayer[soundID].isPlaying()) {
                mediaPlayer[soundID].pause();
            }
        }
    }

    public static void resumeSound(int soundID) {
        if(soundID >= 0 && soundID <= (maxSoundInstance-1)) {
            if (mediaPlayer[soundID] != null) {
                mediaPlayer[soundID].start();
            }
        }
    }

    /**
     * The reset returns the slot to the idle state so playSound can load it again.
     */
    public static void stopSound(int soundID) {
        if(soundID >= 0 && soundID <= (maxSoundInstance-1)) {
            if (mediaPlayer[soundID] != null && mediaPlayer[soundID].isPlaying()) {
                mediaPlayer[soundID].stop();
            }
            mediaPlayer[soundID].reset();
        }
    }

    public static void stopAllSound()
    {
        for(int i = 0; i < maxSoundInstance; i++)
        {
            stopSound(i);
        }
    }

    public static void paused()
    {
        for(int i = 0; i < maxSoundInstance; i++)
        {
            if (mediaPlayer[i] != null && mediaPlayer[i].isPlaying()) {
                mediaPlayer[i].pause();
                pausedByApp[i] = true;
            }
        }
    }

    /**
     * Clears every flag, so a later resumed() will not restart a slot twice.
     */
    public static void resumed()
    {
        for(int i = 0; i < maxSoundInstance; i++)
        {
            if (mediaPlayer[i] != null && pausedByApp[i]) {
                mediaPlayer[i].start();
            }
            pausedByApp[i] = false;
        }
    }

    public static float getDuration(int soundID)
    {
        // IDs out of range and empty slots give 0.
        float dur = 0.0f;
        if(soundID >= 0 && soundID <= (maxSoundInstance-1)) {
            if (mediaPlayer[soundID] != null) {
                int iDur = mediaPlayer[soundID].getDuration();
                dur = iDur;
                // Durations are converted to seconds, so 2500 gives 2.5 and 80 gives 0.08. An
                // unknown duration (-1) is returned unchanged.
                if (iDur > 0) {
                    dur = dur / 1000.0f;
                }
            }
        }
        return dur;
    }
}
