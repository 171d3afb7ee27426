// Stand-in host's output: every line that a player or the console is told goes through here, as plain text
// (formatting codes such as §6 left out, as a terminal shows them).
package standin;

import java.io.PrintStream;

public final class Out {
    public static PrintStream stream = System.out;

    private Out() {}

    public static void line(String text) {
        stream.println(text.replaceAll("\u00a7.", ""));
    }
}
