/*
 * Stand-in for ML Kit's DownloadConditions: no condition is needed, the download completes at once.
 */
package com.google.mlkit.common.model;

public class DownloadConditions {
    private DownloadConditions() {
    }

    public static class Builder {
        public DownloadConditions build() {
            return new DownloadConditions();
        }
    }
}
