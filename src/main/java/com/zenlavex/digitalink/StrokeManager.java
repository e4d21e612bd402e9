/*
 * Turns touch events into ML Kit ink: a down starts a stroke builder, moves add points, and an up
 * closes the stroke into inkBuilder and, by default, runs recognize over all ink so far.
 * setActiveModel must come first, since without a recogniser recognize reports an empty text at
 * once. Recognition completes asynchronously through Task listeners. After a successful result the
 * ink is reset by default, which calls the listener so the drawing view clears as well.
 */
package com.zenlavex.digitalink;

import android.util.Log;
import android.view.MotionEvent;

import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.vision.digitalink.DigitalInkRecognition;
import com.google.mlkit.vision.digitalink.DigitalInkRecognitionModel;
import com.google.mlkit.vision.digitalink.DigitalInkRecognitionModelIdentifier;
import com.google.mlkit.vision.digitalink.DigitalInkRecognizer;
import com.google.mlkit.vision.digitalink.DigitalInkRecognizerOptions;
import com.google.mlkit.vision.digitalink.Ink;
import com.google.mlkit.vision.digitalink.RecognitionResult;

/**
 * Builds the ink from the strokes drawn and runs ML Kit's recogniser on it; the best candidate's
 * text goes to DigitalInk.finishDraw.
 */
public class StrokeManager {

    /**
     * Told when the ink is cleared, so the view can redraw.
     */
    public interface ContentChangedListener {
        void onContentChanged();
    }

    private final RemoteModelManager remoteModelManager = RemoteModelManager.getInstance();
    private DigitalInkRecognitionModel model;
    private DigitalInkRecognizer recognizer;
    /**
     * Written only from the success listeners of refreshDownloadedModelsStatus and download, and
     * read only to decide a debug log; it does not stop recognition.
     */
    private boolean modelDownloaded = false;

    private Ink.Builder inkBuilder = Ink.builder();
    private Ink.Stroke.Builder strokeBuilder;
    private ContentChangedListener contentChangedListener;
    private boolean clearCurrentInkAfterRecognition = true;
    /**
     * With both flags at their defaults, each lifted finger recognises the whole ink and then
     * clears it, so the text comes from one stroke at a time.
     */
    private boolean triggerRecognitionAfterInput = true;

    public void setContentChangedListener(ContentChangedListener listener) {
        contentChangedListener = listener;
    }

    public void setClearCurrentInkAfterRecognition(boolean shouldClear) {
        clearCurrentInkAfterRecognition = shouldClear;
    }

    public void setTriggerRecognitionAfterInput(boolean shouldTrigger) {
        triggerRecognitionAfterInput = shouldTrigger;
    }

    /**
     * Keeps the model and recogniser of the language tag, such as "id".
     */
    public void setActiveModel(String languageTag) {
        DigitalInkRecognitionModelIdentifier identifier = DigitalInkRecognitionModelIdentifier.fromLanguageTag(languageTag);
        model = DigitalInkRecognitionModel.builder(identifier).build();
        recognizer = DigitalInkRecognition.getClient(DigitalInkRecognizerOptions.builder(model).build());
        refreshDownloadedModelsStatus();
    }

    public void refreshDownloadedModelsStatus() {
        if (model == null) {
            return;
        }
        // A failed check leaves the flag as it was.
        remoteModelManager.isModelDownloaded(model).addOnSuccessListener(downloaded -> modelDownloaded = downloaded);
    }

    public void download() {
        if (model == null) {
            return;
        }
        remoteModelManager.download(model, new DownloadConditions.Builder().build())
                .addOnSuccessListener(unused -> modelDownloaded = true)
                .addOnFailureListener(e -> Log.e("EDUCALOG", "StrokeManager | download failed: " + e.getMessage()));
    }

    /**
     * Clears the ink and tells the listener.
     */
    public void reset() {
        inkBuilder = Ink.builder();
        // Dropping the builder discards a stroke in progress; its later move and up points are
        // skipped by the null checks below.
        strokeBuilder = null;
        if (contentChangedListener != null) {
            contentChangedListener.onContentChanged();
        }
    }

    /**
     * Adds a touch point to the stroke being drawn; a lifted finger ends the stroke.
     */
    public boolean addNewTouchEvent(MotionEvent event) {
        // The timestamp is the wall-clock time when the event is handled, not the event's own
        // time.
        Ink.Point point = Ink.Point.create(event.getX(), event.getY(), System.currentTimeMillis());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokeBuilder = Ink.Stroke.builder().addPoint(point);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (strokeBuilder != null) {
                    strokeBuilder.addPoint(point);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (strokeBuilder != null) {
                    // The lifted point is added before the stroke is built. An up with no stroke
                    // started adds nothing but still triggers recognition of the existing ink.
                    inkBuilder.addStroke(strokeBuilder.addPoint(point).build());
                    strokeBuilder = null;
                }
                if (triggerRecognitionAfterInput) {
                    recognize();
                }
                return true;
            default:
                // Cancel and other actions add nothing and leave any open stroke builder until the
                // next down replaces it; DrawingView ignores this return value.
                return false;
        }
    }

    /**
     * Recognises the ink drawn so far; an ink with no text, or a failure, gives an empty text.
     */
    public void recognize() {
        if (recognizer == null) {
            DigitalInk.finishDraw("");
            return;
        }
        if (!modelDownloaded) {
            Log.d("EDUCALOG", "StrokeManager | recognize before the model is downloaded");
        }
        // The ink built here holds every stroke added since the last reset.
        recognizer.recognize(inkBuilder.build())
                .addOnSuccessListener(result -> finish(result))
                .addOnFailureListener(e -> DigitalInk.finishDraw(""));
    }

    private void finish(RecognitionResult result) {
        DigitalInk.finishDraw(result.getCandidates().isEmpty() ? "" : result.getCandidates().get(0).getText());
        if (clearCurrentInkAfterRecognition) {
            // Only a successful result clears the ink; after a failure the strokes stay and are
            // recognised again with the next one.
            reset();
        }
    }
}
