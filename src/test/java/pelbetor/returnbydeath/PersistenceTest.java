/*
 * Checks that the mod's saved state and the world both come back after a server restart, which
 * restart() does by sending stop and then calling start(). One test sets a checkpoint, then
 * changes protections, scent, inventory and the world. It restarts and checks that the changes are
 * still there, and that a later kill of the anchor still rewinds them. The other test checks that
 * the saved files of players offline at the checkpoint are restored by the rewind.
 */
package pelbetor.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class PersistenceTest extends ConsoleTest {

    private void restart() {
        run("stop");
        start();
    }

    @Test
    void savedDataComesBackAfterRestart() {
        run("join Steve", "join Alex", "/returnbydeath protection grant Alex BOOST_LUCK", "/returnbydeath setcheckpoint Steve",
                "kill Steve", "/returnbydeath scent set Steve 300", "give Steve minecraft:diamond 1",
                "setblock 2 -60 2 minecraft:stone", "summon minecraft:zombie 4 -60 4");
        restart();
        // The world itself comes back: the block and the zombie placed after the checkpoint
        assertTrue(run("block 2 -60 2").contains("minecraft:stone"));
        assertTrue(run("entities").contains("Zombie"));
        assertTrue(Files.exists(dir.resolve("world/data/returnbydeath_checkpoint.dat")));
        // Both players join again after the restart; status must then show Steve as the online
        // anchor, sanity 1 from the single kill and the scent of 300 set before the restart.
        String status = run("join Steve", "join Alex", "/returnbydeath status");
        assertTrue(status.contains("Anchor Player: Steve (online)") && status.contains("Sanity Level: 1")
                && status.contains("Witch's Scent: 300"), status);
        assertTrue(run("/returnbydeath protection list Alex").contains("Fortune"));
        assertTrue(run("show Steve").contains("inventory [0:1 minecraft:diamond]"));
        // The reloaded checkpoint still rewinds
        assertFalse(run("kill Steve").contains("died"));
        // The diamond and the stone came after the checkpoint, so the rewind leaves an empty
        // inventory and air.
        assertTrue(run("show Steve").contains("inventory []"));
        assertTrue(run("block 2 -60 2").contains("minecraft:air"));
        assertFalse(run("entities").contains("Zombie"));
    }

    @Test
    void offlinePlayersFilesArePartOfTheCheckpoint() {
        run("join Steve", "join Bob", "give Bob minecraft:diamond 2", "leave Bob", "join Eve", "give Eve minecraft:golden_apple 1", "leave Eve",
                "/returnbydeath setcheckpoint Steve");
        restart();
        run("join Steve", "join Bob", "give Bob minecraft:stone 5", "leave Bob", "join Eve", "give Eve minecraft:stone 5",
                "summon minecraft:skeleton 7 -60 7");
        // Eve, offline at the checkpoint, is online at the rewind: the rewind still goes through
        assertFalse(run("kill Steve").contains("died"));
        assertFalse(run("entities").contains("Skeleton"));
        // Eve's golden apple from before the checkpoint stays and the stone given after it is
        // gone.
        assertTrue(run("show Eve").contains("inventory [0:1 minecraft:golden_apple]"));
        // Bob's saved file is back as it was at the checkpoint
        assertTrue(run("join Bob", "show Bob").contains("inventory [0:2 minecraft:diamond]"));
    }
}
