// Test support: runs lines on the stand-in host and checks what it prints, for the test classes.
package standin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

/** Shared helpers: run host lines, collect or join the printed lines, assert on them. */
public final class Lines {
    private Lines() {
    }

    /** Every line printed for these lines, in order. */
    public static List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String l : lines) out.addAll(Host.run(l));
        return out;
    }

    /** What these lines print as text: each one's output joined by newlines, then a newline. */
    public static String text(String... lines) {
        StringBuilder s = new StringBuilder();
        for (String l : lines) s.append(String.join("\n", Host.run(l))).append('\n');
        return s.toString();
    }

    /** What one line prints, joined by newlines (no newline at the end). */
    public static String out(String line) {
        return String.join("\n", Host.run(line));
    }

    /** Asserts each wanted line is one of the printed lines, showing them all on failure. */
    public static void has(List<String> out, String... want) {
        for (String w : want) assertTrue(out.contains(w), w + " missing in:\n" + String.join("\n", out));
    }

    /** Asserts each wanted part is in some printed line, showing them all on failure. */
    public static void hasPart(List<String> out, String... want) {
        for (String w : want)
            assertTrue(out.stream().anyMatch(l -> l.contains(w)), w + " missing in:\n" + String.join("\n", out));
    }

    /** Whether some printed line contains the part. */
    public static boolean any(List<String> out, String part) {
        return out.stream().anyMatch(l -> l.contains(part));
    }

    /** Whether some printed line starts with the given start. */
    public static boolean anyStarts(List<String> out, String start) {
        return out.stream().anyMatch(l -> l.startsWith(start));
    }
}
