// Stand-in host: the one place where everything the host shows is printed (and kept for tests).
package standin;

import java.util.ArrayList;
import java.util.List;

/** Every line the host prints goes through here, so tests can read what a player or the console saw. */
public final class Out {
    private static final List<String> LINES = new ArrayList<>();

    /** Prints one line and keeps it until the next {@link #drain()}. */
    public static synchronized void line(String text) {
        LINES.add(text);
        System.out.println(text);
    }

    /** Every line printed since the last call. */
    public static synchronized List<String> drain() {
        List<String> out = new ArrayList<>(LINES);
        LINES.clear();
        return out;
    }
}
