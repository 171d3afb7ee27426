// Stand-in host's output: every line that a player or the console is told goes through here.
package standin;

import java.io.PrintStream;

public final class Out {
    public static PrintStream stream = System.out;

    private Out() {}

    public static void line(String text) {
        stream.println(text);
    }
}
