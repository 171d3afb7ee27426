/*
 * Tests manual checkpoints and the rewind that follows an anchor's death, reading state through
 * console commands and the overworld's CheckpointData. setCheckpoint covers who may run the
 * command and what a checkpoint stores. The long rewind test changes blocks, entities, the player,
 * time, weather, fatigue, protections and the spawn point after the checkpoint, then checks that
 * each is put back. deathModes walks through values of the returnByDeathDeathMode rule, and
 * changeTracking checks that only first block changes are recorded and that dimensions and players
 * arriving later are added.
 */
package pelbetor.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import pelbetor.returnbydeath.checkpoint.CheckpointData;
import pelbetor.returnbydeath.sanity.SanityData;

class CheckpointTest extends ConsoleTest {

    private CheckpointData data() {
        return CheckpointData.get(overworld());
    }

    private String entities(String dimension) {
        return run("entities " + dimension);
    }

    /**
     * Returns the id of the first loaded entity that is an instance of type, and throws if there
     * is none, so the entity must be summoned first.
     */
    private int id(ServerLevel level, Class<?> type) {
        return level.m_8583_().stream().filter(type::isInstance).findFirst().orElseThrow().m_19879_();
    }

    @Test
    void setCheckpoint() {
        // Run from the console without a target, the command fails because it needs a player.
        assertTrue(run("/returnbydeath setcheckpoint").contains("[console] error: This command must be run by a player"));
        // Alex is not an operator yet, so his command is refused and sets no checkpoint.
        run("join Steve", "join Alex", "as Alex /returnbydeath setcheckpoint");
        assertNull(data().getWorldData());
        assertTrue(run("op Alex", "as Alex /returnbydeath setcheckpoint").contains("[Alex] Checkpoint set."));
        assertTrue(run("/returnbydeath setcheckpoint Steve").contains("[console] Checkpoint set for Steve."));
        // The first target stays the anchor; every player, the time and the protections are in the checkpoint
        assertEquals(player("Alex").m_20148_(), data().getAnchorPlayerUUID());
        assertNotNull(data().getPlayerData(player("Steve").m_20148_()));
        assertNotNull(data().getDivineProtectionsSnapshot());
        assertTrue(data().getWorldData().savedDimensions.contains(overworld().m_46472_()));
    }

    @Test
    void anchorDeathRewindsWorldPlayersTimeWeatherProtections() {
        run("join Steve", "join Alex", "tp Steve 3 -60 3", "summon minecraft:zombie 5 -60 5",
                "/returnbydeath protection grant Alex BOOST_LUCK", "tick 2", "/returnbydeath setcheckpoint Steve");
        // Alex's effects are read after two ticks, so the granted BOOST_LUCK effect is in place,
        // and they must match after the rewind.
        String alexEffects = player("Alex").m_21220_().toString();
        int zombie = id(overworld(), Zombie.class);
        ServerPlayer steve = player("Steve");
        // Food, game mode and an effect are changed on the player object directly rather than by
        // command, so the rewind must restore these as well.
        steve.m_36324_().m_38705_(5);
        steve.m_143403_(GameType.CREATIVE);
        steve.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 600, 0));
        run("setblock 2 -60 2 minecraft:stone", "setblock 3 -61 3 minecraft:air", "summon minecraft:skeleton 7 -60 7",
                "kill " + zombie, "give Steve minecraft:diamond 3", "xp Steve 50", "award Steve story/mine_stone",
                "hurt Steve 5", "tp Steve 10 -60 10 the_nether", "time 13000", "weather thunder",
                "/returnbydeath protection revoke Alex BOOST_LUCK");
        // Fatigue is raised after the checkpoint, so the rewind should bring it back to 0.
        SanityData.get(overworld()).setFatigue(steve.m_20148_(), 500);

        // The anchor's death prints no "died" line because it is turned into a rewind.
        assertFalse(run("kill Steve").contains("died"));
        assertEquals(alexEffects, player("Alex").m_21220_().toString());
        run("tick 2");
        assertTrue(run("block 2 -60 2").contains("minecraft:air"));
        assertTrue(run("block 3 -61 3").contains("minecraft:grass_block"));
        String world = entities("overworld");
        assertTrue(world.contains("Zombie") && !world.contains("Skeleton"), world);
        // Every change to Steve is undone: he is back at the checkpoint position 3 -60 3, with
        // full health and food, no xp, SURVIVAL mode, no effects and an empty inventory.
        assertEquals("Steve in minecraft:overworld at 3.0 -60.0 3.0, health 20.0/20.0, food 20, xp 0 levels 0 total, mode SURVIVAL\n"
                + "  effects []\n  inventory []\n", run("show Steve").replace("\r", ""));
        // The advancement can be awarded again, which shows the award made after the checkpoint
        // was undone.
        assertTrue(run("award Steve story/mine_stone").contains("was awarded"));
        // Two ticks run before the checkpoint and two after the kill, giving time 4 instead of
        // 13000, and the thunder is cleared.
        assertTrue(run("time").startsWith("time 4, weather clear"));
        String status = run("/returnbydeath status");
        assertTrue(status.contains("Sanity Level: 1") && status.contains("Fatigue: 0"), status);
        // The revoked BOOST_LUCK is back and is listed as Fortune.
        assertTrue(run("/returnbydeath protection list Alex").contains("Fortune"));
        // the spawn point comes back as it was, at negative coordinates too
        player("Steve").m_9158_(Level.f_46428_, new BlockPos(-5, -60, -7), 0.0F, true, false);
        run("/returnbydeath setcheckpoint Steve");
        // Moving the spawn after the new checkpoint gives the rewind something to undo.
        player("Steve").m_9158_(Level.f_46428_, new BlockPos(9, -60, 9), 0.0F, true, false);
        run("kill Steve");
        assertEquals(new BlockPos(-5, -60, -7), player("Steve").m_8961_());
    }

    @Test
    void deathModes() {
        // With no checkpoint set, Bob's death is an ordinary one.
        assertTrue(run("join Bob", "kill Bob").contains("[Bob] died"));
        run("join Steve", "join Alex", "join Eve", "/returnbydeath setcheckpoint Steve", "setblock 2 -60 2 minecraft:stone");
        // Mode 0: another player's death is a death
        assertTrue(run("kill Eve").contains("[Eve] died"));
        // The stone placed after the checkpoint stays, so no rewind happened.
        assertTrue(run("block 2 -60 2").contains("stone"));
        // Mode 1: any death rewinds
        assertFalse(run("gamerule returnByDeathDeathMode 1", "kill Alex").contains("died"));
        // The stone placed after the checkpoint is gone, so Alex's death rewound the world.
        assertTrue(run("block 2 -60 2").contains("air"));
        // Mode 3: the others wait as spectators until the rewind
        run("gamerule returnByDeathDeathMode 3", "setblock 2 -60 2 minecraft:stone");
        assertFalse(run("kill Alex").contains("died"));
        assertEquals(GameType.SPECTATOR, player("Alex").f_8941_.m_9290_());
        // While Alex waits as a spectator the world is not rewound.
        assertTrue(run("block 2 -60 2").contains("stone"));
        // Steve is the checkpoint's anchor, so his death triggers the rewind that returns Alex to
        // SURVIVAL.
        run("kill Steve");
        assertEquals(GameType.SURVIVAL, player("Alex").f_8941_.m_9290_());
        assertTrue(run("block 2 -60 2").contains("air"));
    }

    @Test
    void changeTracking() {
        run("join Steve", "summon minecraft:zombie 5 -60 5", "setblock 1 -60 1 minecraft:stone", "/returnbydeath setcheckpoint Steve",
                "setblock 1 -60 1 minecraft:air", "setblock 2 -60 2 minecraft:dirt", "setblock 2 -60 2 minecraft:stone",
                "summon minecraft:skeleton 7 -60 7", "join Alex", "give Alex minecraft:diamond 4", "tp Alex 20 -60 20");
        // First change of each block only
        assertEquals(1, data().getWorldData().getModifiedBlocks().size());
        // The stone at 1 -60 1 is the one mined block. The block at 2 -60 2 changed twice, first
        // to dirt and then to stone, but is stored only once as modified.
        assertEquals(1, data().getWorldData().getMinedBlocks().size());
        // A dimension first entered is appended after the wait, with what is in it then
        run("tp Steve 0 -60 0 the_nether", "summon minecraft:husk 3 -60 3 the_nether");
        ServerLevel nether = console.server.m_129880_(Level.f_46429_);
        assertFalse(data().getWorldData().savedDimensions.contains(Level.f_46429_));
        // The nether is not saved on entry; after 85 ticks it is, together with the husk summoned
        // on arrival.
        run("tick 85");
        assertTrue(data().getWorldData().savedDimensions.contains(Level.f_46429_));
        // Killing the husk after the nether was saved lets the rewind show it coming back.
        run("kill " + id(nether, Husk.class), "kill Steve");
        // Both block changes are reverted: the mined stone returns and the placed stone turns back
        // into air.
        assertTrue(run("block 1 -60 1").contains("stone") && run("block 2 -60 2").contains("air"));
        String world = entities("overworld");
        assertTrue(world.contains("Zombie") && !world.contains("Skeleton"), world);
        assertTrue(entities("the_nether").contains("Husk"));
        // The late joiner is back as they joined
        assertTrue(run("show Alex").contains("at 0.5 -60.0 0.5") && run("show Alex").contains("inventory []"));
    }
}
