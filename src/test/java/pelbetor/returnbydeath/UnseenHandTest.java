/*
 * Drives the unseen hand through held and pressed keys. Held Z grips a zombie and lifts it toward
 * the anchor, X strikes and knocks it back, and each use adds fatigue that falls over time and
 * through sleep. The second test checks who may strike, depending on the anchor and the death
 * mode, and the damage scent adds. It also checks the effects and the lockout that come with high
 * fatigue. summonZombie returns the last zombie in the overworld list for which m_6084_ holds.
 */
package pelbetor.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

import pelbetor.returnbydeath.sanity.SanityData;

class UnseenHandTest extends ConsoleTest {

    private LivingEntity summonZombie(double z) {
        run("summon minecraft:zombie 0.5 -60 " + z);
        LivingEntity last = null;
        for (Entity e : overworld().m_8583_()) {
            if (e.getClass().getSimpleName().equals("Zombie") && e.m_6084_()) last = (LivingEntity) e;
        }
        return last;
    }

    private int fatigue() {
        return SanityData.get(overworld()).getFatigue(player("Steve").m_20148_());
    }

    @Test
    void gripPullsStrikeKnocksBackAndSleepRests() {
        run("join Steve", "/returnbydeath setcheckpoint Steve");
        LivingEntity zombie = summonZombie(8);
        run("hold Z", "tick 40");
        assertTrue(zombie.m_20189_() < 5 && zombie.m_20186_() > -60, "pulled toward the anchor");
        // Holding Z for 40 ticks moves the zombie from z 8 to below 5, lifts it, and adds 40
        // fatigue, one per tick.
        assertEquals(40, fatigue());
        run("release Z", "tick 1", "key X");
        assertEquals(10f, zombie.m_21223_());
        // One X strike leaves the zombie at 10 and costs 100 fatigue: 40 + 100 = 140.
        assertEquals(140, fatigue());
        double z = zombie.m_20189_();
        run("tick 5");
        assertTrue(zombie.m_20189_() > z + 2, "knocked back");
        run("tick 20");
        // 20 more ticks bring fatigue from 140 down to 130.
        assertEquals(130, fatigue());
        SanityData.get(overworld()).setFatigue(player("Steve").m_20148_(), 400);
        assertTrue(run("sleep").contains("the night passes"));
        // Sleeping at 400 fatigue leaves 50.
        assertEquals(50, fatigue());
        // leaving while gripping lets the entity fall
        LivingEntity held = summonZombie(2);
        run("hold Z", "tick 10");
        assertTrue(held.m_20186_() > -60);
        run("leave Steve", "tick 40");
        assertEquals(-60.0, held.m_20186_());
    }

    @Test
    void fatigueThresholdsScentDamageAndWhoMayUse() {
        run("join Steve", "join Alex", "tp Alex 5 -60 -5", "/returnbydeath setcheckpoint Alex");
        ServerPlayer steve = player("Steve");
        UUID id = steve.m_20148_();
        SanityData data = SanityData.get(overworld());
        LivingEntity zombie = summonZombie(5);
        run("key X", "tick 1");
        // Alex is the anchor, so Steve's strike does nothing.
        assertEquals(20f, zombie.m_21223_(), "Steve is not the anchor");
        run("gamerule returnByDeathDeathMode 1", "/returnbydeath scent set Steve 250", "key X", "tick 1");
        // 10 + 250 / 1000 * 20 = 15 damage, so 20 - 15 = 5.
        assertEquals(5f, zombie.m_21223_(), "mode 1: anyone; 10 + 250/1000 * 20");
        data.setFatigue(id, 899);
        run("tick 1");
        // At 899 there is no f_19597_ after a tick; at 950, 40 ticks bring both effects and lower
        // Steve below 20.
        assertFalse(steve.m_21023_(MobEffects.f_19597_));
        data.setFatigue(id, 950);
        run("tick 40");
        assertTrue(steve.m_21023_(MobEffects.f_19597_) && steve.m_21023_(MobEffects.f_19610_));
        assertTrue(steve.m_21223_() < 20f);
        data.setFatigue(id, 1000);
        LivingEntity fresh = summonZombie(4);
        run("key X", "tick 1");
        // At 1000 fatigue a fresh zombie takes no damage from X.
        assertEquals(20f, fresh.m_21223_(), "exhausted: no strike");
    }
}
