/*
 * Tests that chest loot and the End dragon fight hold up across a rewind. Loot is rolled through
 * the loot command and through LootTable.fill directly. These checks cover two things: the roll
 * depends on the player who opens the chest, and a seed passed in is used as given. The dragon
 * tests check that endDragonFightTag in the checkpoint keeps the fight, that a rewind brings back
 * the dragon and the closed portal, and that an End entered after the checkpoint joins
 * savedDimensions.
 */
package pelbetor.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.junit.jupiter.api.Test;

import pelbetor.returnbydeath.checkpoint.CheckpointData;

class LootAndDragonTest extends ConsoleTest {

    private String loot(String player, String pos) {
        String out = run("loot " + player + " " + pos);
        // Drops anything printed before "loot at" so that only the roll is compared, and throws if
        // that text is missing.
        return out.substring(out.indexOf("loot at"));
    }

    @Test
    void sameChestGivesSameLootAfterRewind() {
        run("join Steve", "/returnbydeath setcheckpoint Steve", "setblock 3 -60 3 minecraft:chest");
        String first = loot("Steve", "3 -60 3");
        assertTrue(first.contains("minecraft:"), first);
        assertTrue(run("kill Steve", "block 3 -60 3").contains("minecraft:air"));
        run("setblock 3 -60 3 minecraft:chest");
        // A chest placed again after the rewind rolls the same items as before.
        assertEquals(first, loot("Steve", "3 -60 3"));
    }

    @Test
    void lootSeedFollowsPlayerAndKeepsGivenSeeds() {
        run("join Steve", "join Alex", "setblock 3 -60 3 minecraft:chest");
        String steve = loot("Steve", "3 -60 3");
        // Replacing the chest gives a fresh one for Alex to open.
        run("setblock 3 -60 3 minecraft:air", "setblock 3 -60 3 minecraft:chest");
        // A different player opening the same spot gets a different roll.
        assertNotEquals(steve, loot("Alex", "3 -60 3"));
        // a seed already given is kept, whoever opens the chest
        BlockPos pos = new BlockPos(9, -60, 9);
        List<String> rolls = List.of("Steve", "Alex").stream().map(name -> {
            // A bare chest at 9 -60 9 is filled from the simple dungeon table with seed 42, once
            // for each player.
            ChestBlockEntity chest = new ChestBlockEntity(pos, null);
            LootParams params = new LootParams().with(LootContextParams.f_81460_, pos.m_252807_())
                    .with(LootContextParams.f_81455_, player(name));
            LootTable.byId("minecraft:chests/simple_dungeon").fill(chest, params, 42L);
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < chest.m_6643_(); i++) items.append(chest.m_8020_(i)).append(',');
            return items.toString();
        }).toList();
        // The same given seed yields the same items for both players.
        assertEquals(rolls.get(0), rolls.get(1));
    }

    private ServerLevel end() {
        return console.server.m_129880_(Level.f_46430_);
    }

    private List<Entity> dragons() {
        // Only living dragons count, so a killed one that is still loaded is left out.
        return end().m_8583_().stream().filter(e -> e instanceof EnderDragon && e.m_6084_()).toList();
    }

    @Test
    void dragonFightRestoredByRewind() {
        run("join Steve", "tp Steve 0 64 0 the_end", "tick 2");
        Entity dragon = dragons().get(0);
        run("hurt " + dragon.m_19879_() + " 50", "/returnbydeath setcheckpoint Steve");
        CompoundTag saved = CheckpointData.get(overworld()).getWorldData().endDragonFightTag;
        // The saved tag holds the live dragon's UUID, with DragonKilled still false.
        assertEquals(dragon.m_20148_(), saved.m_128342_("DragonUUID"));
        assertFalse(saved.m_128471_("DragonKilled"));
        run("kill " + dragon.m_19879_(), "tick 2");
        assertTrue(end().m_8586_().m_289745_().dragonKilled());
        // The kill opens the exit portal at 1 64 0.
        assertTrue(run("block 1 64 0 the_end").contains("end_portal"));
        run("kill Steve", "tick 5");
        List<Entity> back = dragons();
        assertEquals(1, back.size());
        // The dragon returns with 150 health, the 200 it started with less the 50 dealt before the
        // checkpoint.
        assertEquals(150.0f, ((EnderDragon) back.get(0)).m_21223_());
        EndDragonFight.Data fight = end().m_8586_().m_289745_();
        assertFalse(fight.dragonKilled());
        assertFalse(fight.previouslyKilled());
        assertEquals(back.get(0).m_20148_(), fight.dragonUUID().orElseThrow());
        // The block at 1 64 0 is bedrock again instead of end_portal.
        assertTrue(run("block 1 64 0 the_end").contains("bedrock"));
    }

    @Test
    void endFirstEnteredAfterCheckpointIsAppendedAndLiveDragonTied() {
        run("join Steve", "/returnbydeath setcheckpoint Steve", "tp Steve 0 64 0 the_end", "tick 3");
        // Three ticks in the End are enough here for it to be added to savedDimensions.
        assertTrue(CheckpointData.get(overworld()).getWorldData().savedDimensions.contains(Level.f_46430_));
        run("kill " + dragons().get(0).m_19879_(), "tick 2", "kill Steve", "tick 2");
        // The rewind brings back one dragon, though it was killed after the End was added.
        assertEquals(1, dragons().size());
        // a dragon with no other alive becomes the fight's dragon on its first living tick
        run("kill " + dragons().get(0).m_19879_(), "tick 1", "summon minecraft:ender_dragon 5 100 5 the_end", "tick 1");
        // The summoned dragon becomes the fight's dragon, while previouslyKilled stays true from
        // the earlier kill.
        assertEquals(dragons().get(0).m_20148_(), end().m_8586_().m_289745_().dragonUUID().orElseThrow());
        assertFalse(end().m_8586_().m_289745_().dragonKilled());
        assertTrue(end().m_8586_().m_289745_().previouslyKilled());
    }

    @Test
    void endEnteredWithItsDragonAliveIsAppendedAfterTheWait() {
        run("join Steve", "tp Steve 0 64 0 the_end", "tick 2", "tp Steve 0 -60 0 overworld", "/returnbydeath setcheckpoint Steve");
        Set<ResourceKey<Level>> saved = CheckpointData.get(overworld()).getWorldData().savedDimensions;
        saved.remove(Level.f_46430_); // as if the End had not been loaded at the checkpoint
        run("tp Steve 0 64 0 the_end", "tick 640");
        // saved is the checkpoint's own set, so the End added after 640 ticks shows up in the same
        // reference.
        assertTrue(saved.contains(Level.f_46430_));
    }
}
