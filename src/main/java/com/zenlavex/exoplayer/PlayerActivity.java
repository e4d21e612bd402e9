/*
 * Plays one video URL full screen in its own activity, using a single ExoPlayer held in static
 * state that all instances of the activity share. A host calls init to build the player, then
 * startVideo to store the URL and launch the activity on the UI thread. onCreate hides the overlay
 * views and then runs initializePlayer, which attaches a listener and starts playback. Each state
 * change refreshes the buffering and error views and passes the state to a native method; an idle
 * state shows an error and closes the activity one second later. onDestroy stops and clears the
 * player but keeps it, and releasePlayer frees it.
 */
package com.zenlavex.exoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlavex.wrapper.CreativeWrapper;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ErrorMessageProvider;

import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity extends Activity {

    private static final String TAG = "PlayerActivity";

    /**
     * Set by startVideo and read by playVideo, then reset to empty by stopVideo, so every launch
     * has to go through startVideo to have a URL.
     */
    private static String videoUrl = "";
    /**
     * Set by init. startVideo does nothing while this is null.
     */
    private static Activity baseAct;
    /**
     * The newest instance, set in onCreate. finishVideo, showToast and the listener's native
     * forwarding act on it.
     */
    private static Activity currAct;
    /**
     * Built by init and reused by every instance of the activity. After releasePlayer it is null,
     * and every guarded call becomes a no-op until init runs again.
     */
    private static SimpleExoPlayer player;
    private static boolean DEBUG_MODE = false;
    private PlayerView playerView;
    public  PlaybackStateListener playbackStateListener;

    private View bufferingView;
    private LinearLayout buttonPlayback;
    private TextView errorMessageView;
    private CharSequence customErrorMessage;
    private ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider;
    /**
     * Not changed anywhere in this class, so playVideo always seeks to the start of the first
     * item.
     */
    private int currentWindow = 0;

    protected static void debugLog(String msg) {
        if (!DEBUG_MODE) {
            return;
        }
        Log.d(TAG, "APPLOG | " + msg);
    }

    /**
     * Must run before startVideo. Calling it again replaces the static player.
     */
    public static void init(Activity activity, boolean debug) {
        DEBUG_MODE = debug;
        baseAct = activity;
        player = new SimpleExoPlayer.Builder(baseAct).build();
    }

    /**
     * The URL is stored inside the posted runnable, so it is set on the UI thread just before the
     * activity is launched.
     */
    public static void startVideo(String url) {
        if (baseAct != null) {
            baseAct.runOnUiThread(new Runnable() {

                public void run() {
                    videoUrl = url;
                    Intent intent = new Intent(baseAct, PlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    baseAct.startActivity(intent);
                }
            });
        }
    }

    public static void finishVideo() {
        if (currAct != null) {
            currAct.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // The display cutout mode exists only from API 28. Short-edges mode lets the video draw
        // into the cutout area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // Set before the player is initialized, so the listener's native forwarding has an
        // activity to post to.
        currAct = this;
        playerView = findViewById(R.id.video_view);

        // Buffering View
        bufferingView = findViewById(R.id._buffering);
        if (bufferingView != null) {
            bufferingView.setVisibility(View.GONE);
        }

        // Playback Button View
        buttonPlayback = playerView.findViewById(R.id._buttonPlayback);
        if (buttonPlayback != null) {
            buttonPlayback.setVisibility(View.GONE);
        }

        // Error Message View
        errorMessageView = findViewById(R.id._error_message);
        if (errorMessageView != null) {
            errorMessageView.setVisibility(View.GONE);
        }

        // onCreate already runs on the UI thread, so this runs initializePlayer at once rather
        // than later.
        runOnUiThread(new Runnable() {

            public void run() {
                initializePlayer();
            }
        });

        // Close Button
        final ImageButton imgCloseButton = findViewById(R.id.btnClose);
        imgCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finishVideo();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (player != null) {
            player.play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Leaves the player alive, so a later startVideo can reuse it without another init.
        stopVideo();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Left skips back 10,000 ms and is floored at zero, so position 4,000 goes to max(-6,000,
        // 0) = 0. Center and Enter toggle playback based on isPlaying. While buffering with
        // play-when-ready on, isPlaying is false, so a press sets play-when-ready to true again
        // and nothing changes.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (player != null) {
                    // Caps the skip at the end. For example, position 55,000 ms with duration
                    // 60,000 ms seeks to 60,000. An unknown duration sets no cap.
                    long duration = player.getDuration() == C.TIME_UNSET ? Long.MAX_VALUE : player.getDuration();
                    long forward_position = Math.min(player.getCurrentPosition() + 10_000, duration);
                    player.seekTo(forward_position);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (player != null) {
                    long backward_position = Math.max(player.getCurrentPosition() - 10_000, 0);
                    player.seekTo(backward_position);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (player != null) {
                    boolean playWhenReady = player.isPlaying();
                    player.setPlayWhenReady(!playWhenReady);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The listener is added before playVideo so that the states caused by prepare are reported.
     * The controller hides after 2,000 ms without input.
     */
    private void initializePlayer() {
        playbackStateListener = new PlaybackStateListener();
        player.addListener(playbackStateListener);

        playerView.setControllerShowTimeoutMs(2_000);
        playerView.setPlayer(player);

        playVideo();
        updateBuffering();
        updateErrorMessage();
    }

    public static void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Immersive-sticky mode keeps the status and navigation bars hidden, and a swipe shows them
     * only briefly.
     */
    private void hideSystemUi() {
        playerView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Reacts only to playback state changes, and is registered again on each initializePlayer
     * call.
     */
    public class PlaybackStateListener implements Player.EventListener {

        @Override
        public void onPlaybackStateChanged(final int playbackState) {

            // Idle is reached after a failure. stopVideo removes this listener before stopping, so
            // only an idle state it did not cause gets here. The message depends on whether
            // internet access is reported, and the Timer closes the activity from a background
            // thread after 1,000 ms.
            if (playbackState == Player.STATE_IDLE) {
                String customErrorMsg = "";

                if (CreativeWrapper.hasInternetAccess()) {
                    customErrorMsg = "Tidak dapat memutar video.";
                } else {
                    customErrorMsg = "Tidak ada koneksi internet, silahkan coba lagi nanti.";
                }
                setCustomErrorMessage(customErrorMsg);

                new Timer().schedule(new TimerTask() {

                    @Override
                    public void run() {
                        PlayerActivity.this.finish();
                    };
                }, 1000);

            }

            // The native callback runs on the UI thread. If no native implementation is bound, the
            // UnsatisfiedLinkError is caught so playback continues.
            if (currAct != null) {
                currAct.runOnUiThread(new Runnable() {

                    public void run() {
                        try {
                            onVideoStateChanged(playbackState);
                        } catch (UnsatisfiedLinkError e) {
                            methodNotFound(e);
                        }
                    }
                });
            }
            updateBuffering();
            updateErrorMessage();

        }

    }

    /**
     * checkState throws IllegalStateException when the layout has no error view. Once set, the
     * custom message takes priority in updateErrorMessage, and nothing in this class clears it.
     */
    public void setCustomErrorMessage(CharSequence message) {
        Assertions.checkState(errorMessageView != null);
        customErrorMessage = message;
        updateErrorMessage();
    }

    /**
     * The spinner shows for both buffering and idle, and the playback button takes the opposite
     * visibility.
     */
    private void updateBuffering() {
        if (bufferingView != null && player != null) {
            boolean showBuffering =
                    player.getPlaybackState() == Player.STATE_BUFFERING
                            || player.getPlaybackState() == Player.STATE_IDLE;
            bufferingView.setVisibility(showBuffering ? View.VISIBLE : View.INVISIBLE);
            buttonPlayback.setVisibility(showBuffering ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Shows the custom message first. Otherwise it shows the provider's text for the player's
     * current error, which needs both an error and a provider. Without either, the view is hidden.
     */
    private void updateErrorMessage() {
        if (errorMessageView != null) {
            if (customErrorMessage != null) {
                errorMessageView.setText(customErrorMessage);
                errorMessageView.setVisibility(View.VISIBLE);
                return;
            }
            ExoPlaybackException error = (player != null) ? player.getPlayerError() : null;
            if (error != null && errorMessageProvider != null) {
                CharSequence errorMessage = errorMessageProvider.getErrorMessage(error).second;
                errorMessageView.setText(errorMessage);
                errorMessageView.setVisibility(View.VISIBLE);
            } else {
                errorMessageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns without effect if the view or player is missing. The media item is set and the seek
     * made before prepare, with play-when-ready on, so playback starts as soon as the media is
     * ready.
     */
    public void playVideo() {
        if (playerView == null || player == null) {
            return;
        }
        hideSystemUi();
        MediaItem mediaItem = new MediaItem.Builder().setUri(videoUrl).build();
        player.setMediaItem(mediaItem);

        player.seekTo(currentWindow, 0L);
        player.setPlayWhenReady(true);
        player.prepare();
    }

    /**
     * Also clears the stored URL, so a later instance created without startVideo would get an
     * empty URI.
     */
    public void stopVideo() {
        if (playerView != null && player != null) {
            // The listener goes first, so the idle state of this stop is not taken for a failure.
            if (playbackStateListener != null) {
                player.removeListener(playbackStateListener);
            }
            player.stop();
            player.clearMediaItems();
            videoUrl = "";
        }
    }

    /**
     * Implemented in native code. A call with no bound implementation throws UnsatisfiedLinkError.
     */
    public static native void onVideoStateChanged(int playbackState);

    /**
     * Always logs the error text, but shows the toast only when debug mode was enabled in init.
     */
    private static void methodNotFound(UnsatisfiedLinkError e) {
        Log.d(TAG, "\n\n====================================");
        Log.d(TAG, "Here he is : " + e.getMessage());
        Log.d(TAG, "====================================\n\n");

        if (!DEBUG_MODE) return;

        showToast("BILLING : Dear beloved App Devs, we cannot find your native method. Please take a look at cat!");
    }

    /**
     * Does nothing when no activity has been created. Otherwise it posts the toast to that
     * activity's UI thread, so it can be called from any thread.
     */
    private static void showToast(final String text) {
        if (currAct == null) {
            return;
        }
        currAct.runOnUiThread(() -> {
            Toast.makeText(currAct, text, Toast.LENGTH_SHORT).show();
        });
    }

}
