/*
 * Stand-in for SoundTouch's Android wrapper, outside code that no registry serves: only the
 * members the project calls. The work is handed on to Debian's SoundTouch library through the
 * small JNI library "soundtouch" built from stubs/jni/soundtouch.cpp.
 */
package net.surina.soundtouch;

public final class SoundTouch {
    static {
        System.loadLibrary("soundtouch");
    }

    private float speed = 1.0f;
    private float tempo = 1.0f;

    /**
     * Playback rate: changes tempo and pitch together.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Tempo alone, the pitch kept.
     */
    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    /**
     * Reads the 16-bit PCM WAV file inputFile, changes its tempo and speed and writes the result
     * as a WAV file to outputFile. Returns 0 on success, -1 on failure.
     */
    public int processFile(String inputFile, String outputFile) {
        return processWav(inputFile, outputFile, tempo, speed);
    }

    private static native int processWav(String inputFile, String outputFile, float tempo, float rate);
}
