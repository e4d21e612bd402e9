/*
 * Stand-in for ML Kit's RecognitionCandidate: one recognised text.
 */
package com.google.mlkit.vision.digitalink;

public class RecognitionCandidate {
    private final String text;

    RecognitionCandidate(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
