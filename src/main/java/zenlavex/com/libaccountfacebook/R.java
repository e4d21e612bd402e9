package zenlavex.com.libaccountfacebook;

public final class R {

    private R() {
    }
}
