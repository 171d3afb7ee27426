/*
 * Tests how explosions near the anchor are handled. A blast that would kill him is cancelled and
 * turned into a rewind. A blast he survives, one out of his reach, and one weakened by resistance
 * all go off normally, breaking blocks and counting no death.
 */
package pelbetor.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

import pelbetor.returnbydeath.sanity.SanityData;

class ExplosionGuardTest extends ConsoleTest {

    @Test
    void deadlyExplosionIsCancelledAndTheAnchorRewinds() {
        run("join Steve", "setblock 3 -60 0 minecraft:stone", "/returnbydeath setcheckpoint Steve",
                "setblock 3 -59 0 minecraft:stone", "tp Steve 5 -60 5");
        // Stone placed after the checkpoint at 3 -59 0 is gone while the ground at 4 -61 4 is
        // intact, so the blast broke nothing and the world was rewound.
        String out = run("explode 4 -60 4 4", "block 3 -60 0", "block 3 -59 0", "block 4 -61 4");
        assertTrue(out.contains("block at 3 -60 0: minecraft:stone") && out.contains("block at 3 -59 0: minecraft:air")
                && out.contains("block at 4 -61 4: minecraft:grass_block"), out);
        // An x of 0.5 is where Steve stood at the checkpoint, not the 5 he was moved to.
        assertEquals(0.5, player("Steve").m_20185_());
        assertEquals(20f, player("Steve").m_21223_());
        assertEquals(1, SanityData.get(overworld()).getSanityLevel(player("Steve").m_20148_()));
        // An explosion the anchor survives goes off as usual
        out = run("tp Steve 8 -60 8", "explode 3 -61 0 4", "block 3 -61 0", "show Steve");
        // Broken ground and an unchanged position show the survivable blast went off without a
        // rewind.
        assertTrue(out.contains("block at 3 -61 0: minecraft:air") && out.contains("at 8.0 -60.0 8.0"), out);
    }

    @Test
    void explosionOutOfReachOrSoftenedByResistanceGoesOff() {
        run("join Steve", "/returnbydeath setcheckpoint Steve", "tp Steve 34 -60 4");
        String out = run("explode 4 -60 4 4", "block 4 -61 4", "show Steve");
        // Thirty blocks from the blast the ground breaks, but Steve keeps full health.
        assertTrue(out.contains("block at 4 -61 4: minecraft:air") && out.contains("at 34.0 -60.0 4.0, health 20.0"), out);
        // resistance IV leaves a fifth of a blast that would kill
        player("Steve").m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 3));
        out = run("tp Steve 6 -60 4", "explode 4 -60 4 4", "show Steve");
        // Health below 20 at the same spot shows he was hurt but not rewound, and the recent death
        // count staying at 0 confirms it.
        assertTrue(out.contains("at 6.0 -60.0 4.0") && player("Steve").m_21223_() < 20f, out);
        assertEquals(0, SanityData.get(overworld()).getRecentDeathCount(player("Steve").m_20148_()));
    }
}
