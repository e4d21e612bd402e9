/*
 * Records microphone takes and plays each one back altered, in a loop driven by voice activity.
 * init must run first: it stores the activity, fixes the raw and processed file paths and loads
 * the soundtouch library. startListening checks the permission and starts the recorder plus a 100
 * ms ticker. The ticker's scheduleCheckAmplitude decides when a take ends, and then either keeps
 * it (SoundTouch writes it to outputName, startPlaying plays it, and completion calls
 * startListening again) or drops it and listens again. All state is static and shared between the
 * caller's thread and the ticker thread, and the native callbacks report each phase.
 */
package com.zenlavex.library;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import net.surina.soundtouch.SoundTouch;

public class AudioRecorderWrapper {

    /**
     * Null until init runs; startListening, prepareRecordingGotPermission, stopRecording and
     * stopRecordingAndPlay do nothing while it is null.
     */
    private static Activity activity;

    private static boolean ENABLED = false;
    private static ExtAudioRecorder extAudioRecorder;
    /**
     * Countdown of ticks left in a take: loud ticks raise it, quiet ticks lower it, it is capped
     * at 20, and reaching 0 ends the take.
     */
    private static int checkerValidator = 10;

    private static String fileName;
    private static MediaPlayer mPlayer;
    private static Timer tScheduler;

    // 0 = RECORDING
    // 2 = TEMPORARY_PAUSE
    // 9 = COMPLETE_STOP
    // -1 = NOT_STARTED
    private static int STATE = 0;

    /**
     * Counts every tick, loud or quiet, since the last reset; a take of 25 ticks or more (about
     * 2.5 s) is kept.
     */
    private static int liveCount = 0;
    /**
     * Ticks that passed before voice was first heard, counting the first loud tick; startPlaying
     * seeks to wastedTime * 100 ms to skip them.
     */
    private static int wastedTime = 0;
    /**
     * Set on the first loud tick of a take, so wastedTime stops growing and onStartRecording fires
     * only once per take.
     */
    private static boolean stopWastingTime = false;
    /**
     * stopRecording runs the SoundTouch conversion only while this is true.
     */
    private static boolean willSave = false;
    private static float SPEED = 1.80f;
    private static float TEMPO = 0.675f;
    private static String outputName;
    private static boolean iLogActive = false;

    public static void setLogActive(final boolean logActive) {
        iLogActive = logActive;
    }

    private static void debugLog(String msg) {
        if (iLogActive) {
            Log.d("EDUCALOG | AudioRecord", msg);
        }
    }

    /**
     * Must precede startListening, since everything else bails out or records nowhere without the
     * activity and paths.
     */
    public static void init(Activity activity) {

        debugLog("init");

        AudioRecorderWrapper.activity = activity;
        fileName = AudioRecorderWrapper.activity.getFilesDir().getAbsolutePath() + "/record.ogg";
        outputName = AudioRecorderWrapper.activity.getFilesDir().getAbsolutePath() + "/recordpitch.ogg";

        Log.d("EDUCALOG | AudioRecord", "INIT - FILENAME: " + fileName);

        // Loaded here so the SoundTouch object built in stopRecording has its native code
        // available.
        System.loadLibrary("soundtouch");
    }

    /**
     * Changes only where the processed take is written and played from; the raw take stays in
     * record.ogg.
     */
    public static void initFilename(final String lFileName) {
        outputName = lFileName;
        Log.d("EDUCALOG | AudioRecord", "RENAME - FILENAME: " + outputName);
    }

    public static boolean startListening(final String lFileName) {

        Log.d("EDUCALOG | AudioRecord", "RENAME - FILENAME: " + lFileName);

        return true;
    }

    /**
     * Returns true only when the permission is held and recording has begun. When it is denied,
     * the permission is requested with code 212 and nothing starts, so recording waits for a later
     * call.
     */
    public static boolean startListening() {

        debugLog("startListening");

        if (activity == null) {
            return false;
        }

        //check for permission again.
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);

        switch (permission) {
            case PackageManager.PERMISSION_DENIED: {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 212);
                return false;
            }
            case PackageManager.PERMISSION_GRANTED: {
                prepareRecordingGotPermission();
                return true;
            }
            default: {
                return false;
            }
        }


    }

    /**
     * Has no effect unless recording was enabled. STATE 9 is the mark that onResume looks for to
     * restart; ENABLED stays true.
     */
    public static void stopListening() {

        debugLog("stopListening");

        if (!ENABLED) {
            return;
        }
        STATE = 9;

        stopRecording();
        stopPlaying();
    }

    /**
     * Resets every counter and flag no matter the current state, cancels the ticker and releases
     * the player, so the next take starts from scratch.
     */
    public static void finishListening() {

        debugLog("finishListening");

        STATE = -1;
        ENABLED = false;
        checkerValidator = 10;
        liveCount = 0;
        wastedTime = 0;
        stopWastingTime = false;
        willSave = false;
        if (tScheduler != null) {
            tScheduler.cancel();
            tScheduler = null;
        }

        stopRecording();
        stopPlaying();

        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = null;

    }

    public static void setPlaySpeed(final float lSpeed) {

        debugLog("setPlaySpeed : " + lSpeed);

        SPEED = lSpeed;
    }

    public static void setPlayTempo(final float lTempo) {

        debugLog("setPlayTempo : " + lTempo);

        TEMPO = lTempo;
    }


    /**
     * Does not check the permission itself; startListening calls it only after seeing
     * PERMISSION_GRANTED.
     */
    public static void prepareRecordingGotPermission() {

        debugLog("prepareRecordingGotPermission");

        if (activity == null) {
            return;
        }

        STATE = 0;
        ENABLED = true;

        startRecording();

    }

    /**
     * Reuses a live recorder after reset, or fetches a new one and rebuilds it once if it reports
     * ERROR. If none is available, it retries on a fresh timer thread after 1 s.
     */
    private static void startRecording() {

        debugLog("startRecording");

        if (!ENABLED) {
            return;
        }

        if (extAudioRecorder == null) {
            extAudioRecorder = ExtAudioRecorder.getInstanse(false);
            if (extAudioRecorder.getState() == ExtAudioRecorder.State.ERROR) {
                extAudioRecorder.reconstruct();
                extAudioRecorder.reset();
                extAudioRecorder = ExtAudioRecorder.getInstanse(false);
            }
        } else {
            extAudioRecorder.reset();
        }

        if (extAudioRecorder == null) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    startRecording();
                }
            }, 1000);
        } else {
            extAudioRecorder.setOutputFile(fileName);
            extAudioRecorder.prepare();
            extAudioRecorder.start();
            // One voice-activity tick each 100 ms while listening.
            if (tScheduler == null) {
                // Created only when absent, so restarting a take never stacks tickers; it is
                // cancelled when a take ends or in finishListening.
                tScheduler = new Timer();
                tScheduler.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        scheduleCheckAmplitude();
                    }
                }, 100, 100);
            }
        }

    }

    /**
     * Releases the recorder before converting, so the raw file is complete when SoundTouch reads
     * it. The conversion runs on the calling thread, which is the ticker thread when a take ends
     * by silence. A missing output is only logged.
     */
    private static void stopRecording() {

        debugLog("stopRecording");

        if (activity == null) {
            return;
        }

        if (extAudioRecorder == null) {
            return;
        }

        extAudioRecorder.stop();
        extAudioRecorder.release();
        extAudioRecorder = null;

        if (willSave) {
            SoundTouch soundTouch = new SoundTouch();
            soundTouch.setSpeed(AudioRecorderWrapper.SPEED);
            soundTouch.setTempo(AudioRecorderWrapper.TEMPO);
            soundTouch.processFile(fileName, outputName);

            // check result file exists
            File f = new File(outputName);
            if (f.exists()) {
                debugLog("stopRecording - save file success");
            } else {
                debugLog("stopRecording - save file failed");
            }
        }

    }

    /**
     * Ends the take (saving it when willSave is set) and then plays the processed file.
     */
    private static void stopRecordingAndPlay(int delay) {

        debugLog("stopRecordingAndPlay : " + delay);

        if (activity == null) {
            return;
        }

        stopRecording();
        startPlaying();
    }

    /**
     * Keeps the current take however short it is; wastedTime is left alone so playback still skips
     * the leading silence.
     */
    public static void saveRecording() {

        willSave = true;
        liveCount = 0;
        stopWastingTime = false;

        debugLog("saveRecording");

        stopRecordingAndPlay(150);
    }

    /**
     * Ticks are ignored unless STATE is 0 and a recorder exists, which also drops ticks that
     * arrive after a take has ended.
     */
    private static void scheduleCheckAmplitude() {

        debugLog("scheduleCheckAmplitude");

        if (!ENABLED) {
            return;
        }

        if (STATE != 0 || extAudioRecorder == null) {
            return;
        }

        int aAmplitude = extAudioRecorder.getMaxAmplitude();

        debugLog("scheduleCheckAmplitude : POWER LEFT TO FINISH = " + checkerValidator + ", LiveCount = " + liveCount + ", With Amplitude " + aAmplitude);

        if (aAmplitude > 500) {

            // Near the end a loud tick adds more: 3 becomes 8, while 12 becomes 13.
            if (checkerValidator <= 5) {
                checkerValidator += 5;
            } else {
                checkerValidator++;
            }
            ++liveCount;

            if (!stopWastingTime) {
                onStartRecording();
                // From here 20 quiet ticks in a row, about 2 s, end the take. For example, 15
                // quiet ticks and then a loud one give wastedTime 16, so playback starts at 1600
                // ms.
                checkerValidator = 20;
                ++wastedTime;
                stopWastingTime = true;
            }
        } else {
            --checkerValidator;
            ++liveCount;
            if (!stopWastingTime) {
                ++wastedTime;
            }
        }

        if (checkerValidator >= 20) {
            checkerValidator = 20;
        }
        // STATE 2 and the cancelled ticker stop further checks. A long take is saved and played; a
        // short one is discarded and startListening rechecks the permission and starts a new
        // ticker.
        if (checkerValidator <= 0) {
            if (tScheduler != null) {
                tScheduler.cancel();
                tScheduler = null;
            }
            onFinishRecording();
            checkerValidator = 20;
            STATE = 2;
            if (liveCount >= 25) {
                willSave = true;
                liveCount = 0;
                stopWastingTime = false;
                stopRecordingAndPlay(150);
            } else {
                willSave = false;
                liveCount = 0;
                wastedTime = 0;
                stopWastingTime = false;
                stopRecording();

                startListening();
            }
        }
    }

    /**
     * Plays the processed take. On completion it stops and starts listening again, which closes
     * the record and play loop.
     */
    private static void startPlaying() {

        debugLog("startPlaying");

        if (!ENABLED) {
            return;
        }

        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }

        try {
            mPlayer.reset();
            mPlayer.setDataSource(outputName);
            mPlayer.prepare();
            mPlayer.setVolume(3.0f, 3.0f);
            int aDuration = mPlayer.getDuration();
            // The seek is skipped when the skipped time would pass the end of the file; wastedTime
            // is cleared either way for the next take.
            if ((wastedTime * 100) < aDuration) {
                mPlayer.seekTo(wastedTime * 100);
            }
            wastedTime = 0;
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlaying();


                    startListening();
                }
            });
            mPlayer.start();
            onStartPlaying();
        } catch (IOException e) {
            // Without a take to play, listening goes on at once.
            startListening();
        }

    }

    /**
     * Fires onFinishPlaying even when nothing was playing.
     */
    private static void stopPlaying() {

        debugLog("stopPlaying");

        if (mPlayer != null) {
            mPlayer.stop();
        }

        onFinishPlaying();
    }


    public static void onPause() {

        debugLog("onPause");

        stopListening();
    }

    /**
     * Restarts only after stopListening (via onPause) marked STATE 9, and not after
     * finishListening.
     */
    public static void onResume() {

        debugLog("onResume");

        if (STATE == 9) {
            startListening();
        }
    }

    /**
     * These native callbacks run on whichever thread reaches them; the recording ones come from
     * the ticker thread.
     */
    public static native void onStartRecording();

    public static native void onFinishRecording();

    public static native void onStartPlaying();

    public static native void onFinishPlaying();
}
