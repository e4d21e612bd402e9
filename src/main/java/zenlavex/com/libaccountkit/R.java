package zenlavex.com.libaccountkit;

public final class R {

    private R() {
    }
}
