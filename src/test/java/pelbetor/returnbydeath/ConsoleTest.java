/*
 * Base class for the tests. Each subclass gets a temporary directory for the world and config, and
 * a console started lazily on the first run. It also gets helpers that find an online player by
 * name and return the overworld. Output is captured by pointing both Out.stream and System.out at
 * one buffer that run reads back.
 */
package pelbetor.returnbydeath;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.Out;

/** Drives the stand-in console in process: feeds it lines and reads what it prints. */
public abstract class ConsoleTest {

    @TempDir
    protected Path dir;
    protected Console console;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    protected Console start() {
        Out.stream = new PrintStream(out, true, StandardCharsets.UTF_8);
        System.setOut(Out.stream);
        // start can be called again after a stop, as the config test does, and the same dir keeps
        // the world and config.
        console = new Console(dir);
        return console;
    }

    /** Runs the lines and returns everything printed meanwhile. */
    protected String run(String... lines) {
        // The first call starts the console without clearing, so the startup output is part of its
        // result. Later calls clear the buffer so only their own output is returned.
        if (console == null) start(); else out.reset();
        for (String line : lines) console.execute(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    protected ServerPlayer player(String name) {
        // Matches on the player's display name and throws if no online player has that name.
        return console.server.m_6846_().m_11314_().stream()
                .filter(p -> p.m_7755_().getString().equals(name)).findFirst().orElseThrow();
    }

    protected ServerLevel overworld() {
        return console.server.m_129783_();
    }
}
