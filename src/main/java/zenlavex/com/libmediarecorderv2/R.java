package zenlavex.com.libmediarecorderv2;

public final class R {

    private R() {
    }
}
