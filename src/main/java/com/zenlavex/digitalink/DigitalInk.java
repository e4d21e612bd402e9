/*
 * Shows a full-screen handwriting overlay driven from native code through static methods, all
 * sharing one static StrokeManager. init stores the host activity and prepares the "id"
 * recognition model, after which drawDigitalInk can launch this activity. Strokes drawn on the
 * DrawingView go to the shared manager. Back, the close button, or a touch-down in landscape
 * starts recognition and closes the overlay, and finishDraw sends the text to native code with
 * code 200.
 */
package com.zenlavex.digitalink;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

public class DigitalInk extends AppCompatActivity {
    // UNTUK KONTROL DIGITAL INK ENGINE
    static final StrokeManager strokeManager = new StrokeManager();

    // UNTUK AKTIFITAS OVERLAY
    private static Activity overlayAct = null; // untuk ditutup dari static method
    /**
     * Stays null until init runs, so drawDigitalInk does nothing before init.
     */
    private static Activity baseAct = null;

    public static native void onDigitalInkComplete(int code, String text);

    public static void init(Activity act) {
        baseAct = act;

        strokeManager.refreshDownloadedModelsStatus();
        strokeManager.reset();

        //--> prepare ML Kit model download
        String model = "id";
        strokeManager.setActiveModel(model);
        strokeManager.download();
    }

    public static void drawDigitalInk(boolean isRotate) {
        if (baseAct == null) return;

        Intent intent = new Intent(baseAct, DigitalInk.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("ROTATE_180", isRotate); // KALAU ROTATE_180 TRUE, TAMPILAN DIPAKSA LANDSCAPE
        baseAct.startActivity(intent);
    }

    public static void finishDraw(String result) {
        Log.d("EDUCALOG", "DigitalInk ==> finishDraw w/ result: " + result);
        onDigitalInkComplete(200, result);
    }    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //--> no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // UNTUK KALAU NANTI DIROTATE TAMPILAN NYA
        Intent intent = this.getIntent();
        // The extra defaults to false, so a launch without it keeps the default orientation.
        boolean isRotate = intent.getBooleanExtra("ROTATE_180", false);
        if (isRotate) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_ink_main);
        // Set only after the layout is inflated; the recognition paths return early while it is
        // still null.
        overlayAct = this; // ini untuk ditutup dari static method

        ((DrawingView)findViewById(R.id.drawing_view)).setStrokeManager(strokeManager);
        strokeManager.setContentChangedListener(((DrawingView)findViewById(R.id.drawing_view)));
        // Together with the next line, recognition runs only when recognize() is called, and the
        // ink is cleared afterwards so the next session starts empty.
        strokeManager.setClearCurrentInkAfterRecognition(true);
        strokeManager.setTriggerRecognitionAfterInput(false); // false --> manual, no rec on input                             
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Holds a Configuration orientation constant, not a rotation angle.
        int rotation = getResources().getConfiguration().orientation;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // KALAU TAMPILAN LANDSCAPE
            if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
                // Only touches that no child view consumed reach here, so in landscape such a
                // touch-down finishes the drawing.
                strokeManager.recognize();
                overlayAct.finish();
            }
        }
        return super.onTouchEvent(event);
    }    

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // PADA BUTTON BACK KITA LAKUKAN RECOGNIZING JUGA
        if (overlayAct == null) return;
        strokeManager.recognize();
        overlayAct.finish();
    }    

    // BUTTON CLOSE
    public void recognizeClick(View view) {
        Log.d("EDUCALOG", "DigitalInk > recognizeClick - 1");
        if (overlayAct == null) return; // UI invalid
        Log.d("EDUCALOG", "DigitalInk > recognizeClick - 2");
        strokeManager.recognize();
        overlayAct.finish();
    }
}
