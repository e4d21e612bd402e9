// Stand-in for SoundTouch's Android JNI library: SoundTouch.processWav reads a 16-bit PCM WAV
// file, runs it through Debian's SoundTouch library with the given tempo and rate, and writes
// the result as a 16-bit PCM WAV file.
#include <jni.h>
#include <soundtouch/SoundTouch.h>

#include <cstdint>
#include <cstdio>
#include <cstring>
#include <vector>

namespace {

bool readWav(const char *path, std::vector<int16_t> &samples, uint32_t &rate, uint16_t &channels) {
    FILE *f = fopen(path, "rb");
    if (!f) return false;
    char id[4];
    uint32_t size;
    bool fmt = false, ok = false;
    if (fread(id, 1, 4, f) != 4 || memcmp(id, "RIFF", 4) || fread(&size, 4, 1, f) != 1
            || fread(id, 1, 4, f) != 4 || memcmp(id, "WAVE", 4)) {
        fclose(f);
        return false;
    }
    while (fread(id, 1, 4, f) == 4 && fread(&size, 4, 1, f) == 1) {
        if (!memcmp(id, "fmt ", 4)) {
            uint16_t format, bits;
            uint8_t rest[12];
            if (size < 16 || fread(&format, 2, 1, f) != 1 || fread(&channels, 2, 1, f) != 1
                    || fread(&rate, 4, 1, f) != 1 || fread(rest, 1, 6, f) != 6 || fread(&bits, 2, 1, f) != 1
                    || format != 1 || bits != 16 || channels == 0) break;
            fmt = true;
            fseek(f, size - 16, SEEK_CUR);
        } else if (!memcmp(id, "data", 4) && fmt) {
            samples.resize(size / 2);
            samples.resize(fread(samples.data(), 2, samples.size(), f));
            ok = true;
            break;
        } else {
            fseek(f, size + (size & 1), SEEK_CUR);
        }
    }
    fclose(f);
    return ok;
}

bool writeWav(const char *path, const std::vector<int16_t> &samples, uint32_t rate, uint16_t channels) {
    FILE *f = fopen(path, "wb");
    if (!f) return false;
    uint32_t dataSize = samples.size() * 2, riffSize = 36 + dataSize, fmtSize = 16, byteRate = rate * channels * 2;
    uint16_t format = 1, align = channels * 2, bits = 16;
    fwrite("RIFF", 1, 4, f); fwrite(&riffSize, 4, 1, f); fwrite("WAVEfmt ", 1, 8, f);
    fwrite(&fmtSize, 4, 1, f); fwrite(&format, 2, 1, f); fwrite(&channels, 2, 1, f);
    fwrite(&rate, 4, 1, f); fwrite(&byteRate, 4, 1, f); fwrite(&align, 2, 1, f); fwrite(&bits, 2, 1, f);
    fwrite("data", 1, 4, f); fwrite(&dataSize, 4, 1, f);
    bool ok = fwrite(samples.data(), 2, samples.size(), f) == samples.size();
    return fclose(f) == 0 && ok;
}

int process(const char *in, const char *out, float tempo, float rate) {
    std::vector<int16_t> input;
    uint32_t sampleRate = 0;
    uint16_t channels = 0;
    if (!readWav(in, input, sampleRate, channels)) return -1;

    soundtouch::SoundTouch st;
    st.setSampleRate(sampleRate);
    st.setChannels(channels);
    st.setTempo(tempo);
    st.setRate(rate);

    std::vector<soundtouch::SAMPLETYPE> buffer(input.size());
    for (size_t i = 0; i < input.size(); i++) {
#ifdef SOUNDTOUCH_INTEGER_SAMPLES
        buffer[i] = input[i];
#else
        buffer[i] = input[i] / 32768.0f;
#endif
    }
    st.putSamples(buffer.data(), input.size() / channels);
    st.flush();

    std::vector<int16_t> output;
    std::vector<soundtouch::SAMPLETYPE> chunk(4096 * channels);
    unsigned int n;
    while ((n = st.receiveSamples(chunk.data(), 4096)) > 0) {
        for (size_t i = 0; i < n * channels; i++) {
#ifdef SOUNDTOUCH_INTEGER_SAMPLES
            output.push_back(chunk[i]);
#else
            float v = chunk[i] * 32768.0f;
            output.push_back((int16_t) (v > 32767.0f ? 32767.0f : v < -32768.0f ? -32768.0f : v));
#endif
        }
    }
    return writeWav(out, output, sampleRate, channels) ? 0 : -1;
}

}  // namespace

extern "C" JNIEXPORT jint JNICALL Java_net_surina_soundtouch_SoundTouch_processWav(
        JNIEnv *env, jclass, jstring inputFile, jstring outputFile, jfloat tempo, jfloat rate) {
    const char *in = env->GetStringUTFChars(inputFile, nullptr);
    const char *out = env->GetStringUTFChars(outputFile, nullptr);
    int result = process(in, out, tempo, rate);
    env->ReleaseStringUTFChars(inputFile, in);
    env->ReleaseStringUTFChars(outputFile, out);
    return result;
}
