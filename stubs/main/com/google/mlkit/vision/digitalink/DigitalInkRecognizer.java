/*
 * Stand-in for ML Kit's DigitalInkRecognizer (see DigitalInkRecognition).
 */
package com.google.mlkit.vision.digitalink;

import com.google.android.gms.tasks.Task;

public interface DigitalInkRecognizer {
    Task<RecognitionResult> recognize(Ink ink);
}
