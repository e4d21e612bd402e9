package zenlavex.com.libsoundtouch;

public final class R {

    private R() {
    }
}
