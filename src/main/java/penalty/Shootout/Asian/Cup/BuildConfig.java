package penalty.Shootout.Asian.Cup;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
