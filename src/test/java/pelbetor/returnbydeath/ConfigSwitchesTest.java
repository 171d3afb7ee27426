/*
 * Tests three switches in the common config file, each by stopping the console, flipping the
 * switch in the file and restarting on the same world. The first switch turns divine protections
 * off, the second stops only the assignment timer, and the third keeps protections across a
 * rewind. Each test sets up state under the default settings first, so the behaviour before and
 * after the restart can be compared.
 */
package pelbetor.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import pelbetor.returnbydeath.protection.DivineProtectionData;

class ConfigSwitchesTest extends ConsoleTest {

    /** Stops the console, turns one switch in the config file, starts again on the same world. */
    private void restartWith(String key, boolean value) throws Exception {
        run("stop");
        Path file = dir.resolve("config/returnbydeath-common.toml");
        // The replace matches the exact text "key = " followed by the opposite value. If the file
        // does not hold that text, it is written back unchanged.
        Files.writeString(file, Files.readString(file).replace(key + " = " + !value, key + " = " + value));
        start();
    }

    private int timer(String name) {
        return DivineProtectionData.get(overworld()).getAssignmentTimer(player(name));
    }

    @Test
    void switchOffStopsItsSystemAfterRestart() throws Exception {
        run("join Steve", "/returnbydeath protection grant Steve IMMUNE_FALL");
        assertTrue(run("hurt Steve 5 fall").contains("took no damage"));
        restartWith("enableDivineProtections", false);
        // Steve still lists his protection after the restart, but fall damage now takes him from
        // 20 to 15.
        String log = run("join Steve", "/returnbydeath protection list Steve", "hurt Steve 5 fall", "tick 5");
        assertTrue(log.contains("Divine Protection of the Wind"), log);
        assertTrue(log.contains("hurt, health 15.0"), log);
        // A timer of -1 means no timer is running.
        assertEquals(-1, timer("Steve"), "no timer either");
    }

    @Test
    void timerSwitchStopsOnlyTheTimer() throws Exception {
        run("join Steve", "tick");
        // A positive timer after one tick shows that it started.
        assertTrue(timer("Steve") > 0);
        restartWith("disableDivineProtectionTimer", true);
        run("join Alex", "join Steve");
        int before = timer("Steve");
        run("tick 5", "/returnbydeath protection grant Alex IMMUNE_FALL");
        assertEquals(-1, timer("Alex"), "no new timer");
        // Steve's timer has not moved over 5 ticks.
        assertEquals(before, timer("Steve"), "timer frozen");
        assertTrue(run("hurt Alex 5 fall").contains("took no damage"), "protections still act");
    }

    @Test
    void noChangeOfDivineProtectionKeepsProtectionsAcrossRewind() throws Exception {
        run("join Steve", "join Alex", "tick", "/returnbydeath setcheckpoint Steve",
                "/returnbydeath protection grant Alex IMMUNE_FALL", "kill Steve");
        // By default the rewind drops protections granted after the checkpoint.
        assertTrue(run("/returnbydeath protection list Alex").contains("has no divine protections"));

        restartWith("noChangeOfDivineProtection", true);
        run("join Steve", "join Alex", "/returnbydeath setcheckpoint Steve",
                "/returnbydeath protection grant Alex IMMUNE_FALL", "kill Steve");
        assertTrue(run("/returnbydeath protection list Alex").contains("Divine Protection of the Wind"));
    }
}
