/*
 * Tests automatic checkpoints by stepping the server one tick at a time and noting each tick at
 * which the overworld's checkpoint WorldData object is replaced. The fixed-interval test covers
 * several cases: nothing is taken without an anchor, checkpoints come 100 ticks apart for a
 * 5-second rule, and the status text and a rewind agree with the latest checkpoint. It also checks
 * that turning the rule off or the anchor leaving stops further checkpoints. The random test
 * checks that every gap stays within the configured bounds in whole seconds and that more than one
 * gap length occurs.
 */
package pelbetor.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import pelbetor.returnbydeath.checkpoint.CheckpointData;
import pelbetor.returnbydeath.checkpoint.WorldData;
import pelbetor.returnbydeath.event.CheckpointTicker;

class AutoCheckpointTest extends ConsoleTest {

    /** The ticks (server tick counts) at which a new checkpoint was taken. */
    private List<Integer> checkpointTicks(int ticks) {
        List<Integer> taken = new ArrayList<>();
        WorldData last = CheckpointData.get(overworld()).getWorldData();
        for (int i = 0; i < ticks; i++) {
            run("tick");
            WorldData now = CheckpointData.get(overworld()).getWorldData();
            // A checkpoint counts as taken when get returns a different WorldData instance,
            // compared by reference, so the first appearance after a null also counts.
            if (now != last) taken.add(console.server.m_129921_());
            last = now;
        }
        return taken;
    }

    @Test
    void fixedInterval() {
        // elapsedTicks is static and keeps its value from earlier tests, so it is reset to count
        // the interval from zero.
        CheckpointTicker.elapsedTicks = 0;
        run("join Steve", "gamerule autoCheckpointEnabled true", "gamerule checkpointFixedInterval 5");
        // No anchor: nothing taken
        assertTrue(checkpointTicks(120).isEmpty());
        assertNull(CheckpointData.get(overworld()).getWorldData());
        run("/returnbydeath setsubaruplayer Steve");
        List<Integer> taken = checkpointTicks(300);
        assertEquals(3, taken.size(), taken.toString());
        // A 5-second interval at 20 ticks a second gives 100 ticks between checkpoints, so 300
        // ticks hold exactly three.
        assertEquals(100, taken.get(1) - taken.get(0));
        assertEquals(100, taken.get(2) - taken.get(1));
        // Forty ticks after the last checkpoint it is 2s old, leaving 3s of the 5s interval.
        String status = run("tick 40", "/returnbydeath status");
        assertTrue(status.contains("every 5s") && status.contains("Last checkpoint: 2s ago") && status.contains("Next checkpoint in: 3s"), status);
        // The auto checkpoint is rewound to
        run("give Steve minecraft:diamond 1", "tick 60", "give Steve minecraft:stone 1", "kill Steve");
        // The diamond is given at 2s and 60 more ticks bring the next checkpoint at 5s. That
        // checkpoint holds the diamond, while the stone given afterwards is undone by the kill.
        assertTrue(run("show Steve").contains("inventory [0:1 minecraft:diamond]"));
        // Anchor offline or rule off: no more
        run("gamerule autoCheckpointEnabled false");
        assertTrue(checkpointTicks(200).isEmpty());
        run("gamerule autoCheckpointEnabled true", "leave Steve");
        assertTrue(checkpointTicks(200).isEmpty());
    }

    @Test
    void randomInterval() {
        run("join Steve", "/returnbydeath setsubaruplayer Steve", "gamerule autoCheckpointEnabled true",
                "gamerule useRandomCheckpointInterval true", "gamerule randomCheckpointLowerBound 2", "gamerule randomCheckpointUpperBound 4");
        List<Integer> taken = checkpointTicks(1200);
        HashSet<Integer> intervals = new HashSet<>();
        for (int i = 1; i < taken.size(); i++) {
            int interval = taken.get(i) - taken.get(i - 1);
            // Bounds of 2 and 4 seconds mean 40 to 80 ticks, and a multiple of 20 shows the
            // interval is drawn in whole seconds.
            assertTrue(interval >= 40 && interval <= 80 && interval % 20 == 0, taken.toString());
            intervals.add(interval);
        }
        // With gaps of at most 80 ticks, 1200 ticks give about 15 checkpoints, and at least two
        // distinct gaps show the interval varies.
        assertTrue(taken.size() >= 14 && intervals.size() > 1, taken.toString());
        assertTrue(run("/returnbydeath status").contains("random (2–4s)"));
    }
}
