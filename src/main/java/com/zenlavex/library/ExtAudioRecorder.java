package com.zenlavex.library;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records 16-bit mono PCM from the microphone with AudioRecord into a WAV file. Only the
 * uncompressed kind is made. The states run INITIALIZING, READY (prepared), RECORDING, STOPPED;
 * any call out of turn, or a failure, leaves ERROR.
 */
public class ExtAudioRecorder {

    public enum State { INITIALIZING, READY, RECORDING, ERROR, STOPPED }

    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private AudioRecord audioRecorder;
    private int bufferSize;
    private String filePath;
    private RandomAccessFile randomAccessWriter;
    private int payloadSize;
    private Thread readerThread;
    private volatile boolean reading;
    private int cAmplitude = 0;
    private State state;

    /**
     * The wrapper asks only for the uncompressed recorder; the flag is kept for its callers.
     */
    public static ExtAudioRecorder getInstanse(boolean recordingCompressed) {
        return new ExtAudioRecorder();
    }

    private ExtAudioRecorder() {
        reconstruct();
    }

    public State getState() {
        return state;
    }

    /**
     * Builds a fresh AudioRecord; ERROR when the microphone cannot be opened.
     */
    public void reconstruct() {
        try {
            bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING), SAMPLE_RATE / 5);
            audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
            if (audioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IllegalStateException("AudioRecord initialization failed");
            }
            filePath = null;
            cAmplitude = 0;
            state = State.INITIALIZING;
        } catch (RuntimeException e) {
            Log.e("EDUCALOG | ExtAudioRecorder", "reconstruct: " + e.getMessage());
            state = State.ERROR;
        }
    }

    /**
     * Releases what the last take held and makes the recorder ready for a new output file.
     */
    public void reset() {
        if (state == State.ERROR) {
            return;
        }
        release();
        reconstruct();
    }

    public void setOutputFile(String path) {
        if (state == State.INITIALIZING) {
            filePath = path;
        } else {
            state = State.ERROR;
        }
    }

    /**
     * Opens the output file and writes a WAV header whose sizes stop() fills in.
     */
    public void prepare() {
        if (state != State.INITIALIZING || filePath == null) {
            state = State.ERROR;
            return;
        }
        try {
            randomAccessWriter = new RandomAccessFile(filePath, "rw");
            randomAccessWriter.setLength(0);
            randomAccessWriter.writeBytes("RIFF");
            randomAccessWriter.writeInt(0);
            randomAccessWriter.writeBytes("WAVEfmt ");
            randomAccessWriter.writeInt(Integer.reverseBytes(16));
            randomAccessWriter.writeShort(Short.reverseBytes((short) 1));
            randomAccessWriter.writeShort(Short.reverseBytes((short) 1));
            randomAccessWriter.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            randomAccessWriter.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            randomAccessWriter.writeShort(Short.reverseBytes((short) 2));
            randomAccessWriter.writeShort(Short.reverseBytes((short) 16));
            randomAccessWriter.writeBytes("data");
            randomAccessWriter.writeInt(0);
            payloadSize = 0;
            state = State.READY;
        } catch (IOException e) {
            Log.e("EDUCALOG | ExtAudioRecorder", "prepare: " + e.getMessage());
            state = State.ERROR;
        }
    }

    /**
     * Starts recording; a reader thread appends the samples to the file and keeps the largest
     * amplitude for getMaxAmplitude.
     */
    public void start() {
        if (state != State.READY) {
            state = State.ERROR;
            return;
        }
        audioRecorder.startRecording();
        reading = true;
        readerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] buffer = new short[bufferSize / 2];
                byte[] bytes = new byte[buffer.length * 2];
                while (reading) {
                    int n = audioRecorder.read(buffer, 0, buffer.length);
                    if (n <= 0) {
                        continue;
                    }
                    int max = 0;
                    for (int i = 0; i < n; i++) {
                        max = Math.max(max, Math.abs((int) buffer[i]));
                        bytes[2 * i] = (byte) buffer[i];
                        bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                    }
                    synchronized (ExtAudioRecorder.this) {
                        cAmplitude = Math.max(cAmplitude, max);
                        try {
                            randomAccessWriter.write(bytes, 0, 2 * n);
                            payloadSize += 2 * n;
                        } catch (IOException e) {
                            Log.e("EDUCALOG | ExtAudioRecorder", "write: " + e.getMessage());
                            reading = false;
                        }
                    }
                }
            }
        }, "ExtAudioRecorder");
        readerThread.start();
        state = State.RECORDING;
    }

    /**
     * Stops recording and completes the WAV file's header.
     */
    public void stop() {
        if (state != State.RECORDING) {
            state = State.ERROR;
            return;
        }
        reading = false;
        try {
            readerThread.join();
            audioRecorder.stop();
            randomAccessWriter.seek(4);
            randomAccessWriter.writeInt(Integer.reverseBytes(36 + payloadSize));
            randomAccessWriter.seek(40);
            randomAccessWriter.writeInt(Integer.reverseBytes(payloadSize));
            randomAccessWriter.close();
            state = State.STOPPED;
        } catch (IOException | InterruptedException e) {
            Log.e("EDUCALOG | ExtAudioRecorder", "stop: " + e.getMessage());
            state = State.ERROR;
        }
    }

    /**
     * Frees the microphone. A prepared file that was never recorded into is removed.
     */
    public void release() {
        if (state == State.RECORDING) {
            stop();
        } else if (state == State.READY) {
            try {
                randomAccessWriter.close();
            } catch (IOException e) {
                Log.e("EDUCALOG | ExtAudioRecorder", "release: " + e.getMessage());
            }
            new File(filePath).delete();
        }
        if (audioRecorder != null) {
            audioRecorder.release();
        }
    }

    /**
     * The largest amplitude since the last call, 0 when not recording.
     */
    public synchronized int getMaxAmplitude() {
        if (state != State.RECORDING) {
            return 0;
        }
        int result = cAmplitude;
        cAmplitude = 0;
        return result;
    }
}
