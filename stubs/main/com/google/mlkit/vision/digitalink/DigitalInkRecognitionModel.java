/*
 * Stand-in for ML Kit's DigitalInkRecognitionModel: the remote model of one identifier.
 */
package com.google.mlkit.vision.digitalink;

import com.google.mlkit.common.model.RemoteModel;

public class DigitalInkRecognitionModel extends RemoteModel {
    /**
     * The identifier is stored, but unlike ML Kit's class, nothing here reads it back through
     * getModelIdentifier.
     */
    private final DigitalInkRecognitionModelIdentifier identifier;

    private DigitalInkRecognitionModel(DigitalInkRecognitionModelIdentifier identifier) {
        this.identifier = identifier;
    }

    public static Builder builder(DigitalInkRecognitionModelIdentifier identifier) {
        return new Builder(identifier);
    }

    public static class Builder {
        private final DigitalInkRecognitionModelIdentifier identifier;

        Builder(DigitalInkRecognitionModelIdentifier identifier) {
            this.identifier = identifier;
        }

        public DigitalInkRecognitionModel build() {
            return new DigitalInkRecognitionModel(identifier);
        }
    }
}
