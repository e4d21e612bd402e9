/*
 * Stand-in for ML Kit's DigitalInkRecognitionModelIdentifier: one identifier per language tag.
 */
package com.google.mlkit.vision.digitalink;

public final class DigitalInkRecognitionModelIdentifier {
    private final String languageTag;

    private DigitalInkRecognitionModelIdentifier(String languageTag) {
        this.languageTag = languageTag;
    }

    public static DigitalInkRecognitionModelIdentifier fromLanguageTag(String languageTag) {
        return new DigitalInkRecognitionModelIdentifier(languageTag);
    }
}
