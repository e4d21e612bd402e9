/*
 * Stand-in for ML Kit's DigitalInkRecognition, whose recogniser is an on-device model that no
 * package can stand in for. Its recogniser answers no candidate for an empty ink, and otherwise
 * the text given by setStandInCandidate, the stand-in's own call for tests and runs.
 */
package com.google.mlkit.vision.digitalink;

import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public final class DigitalInkRecognition {
    private static volatile String candidate = "";

    private DigitalInkRecognition() {
    }

    public static void setStandInCandidate(String text) {
        candidate = text;
    }

    public static DigitalInkRecognizer getClient(DigitalInkRecognizerOptions options) {
        return ink -> Tasks.forResult(new RecognitionResult(ink.getStrokes().isEmpty()
                ? Collections.<RecognitionCandidate>emptyList()
                : Collections.singletonList(new RecognitionCandidate(candidate))));
    }
}
