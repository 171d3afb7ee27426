/*
 * Checks how the scent set by command changes mob behaviour as it rises from 350 to 650. It covers
 * which mobs target the player, whether a villager interacts, refuses or moves away, and which
 * effects mobs gain. It also checks when a witch switches to protecting the player and throws
 * potions at an attacker. A second test checks that scent decays with time and stops while frozen.
 */
package pelbetor.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;

import org.junit.jupiter.api.Test;

import pelbetor.returnbydeath.sanity.SanityData;

class ScentTest extends ConsoleTest {

    /**
     * Returns the first overworld entity whose runtime simple class name matches; if none matches,
     * the test fails with the type as the message.
     */
    private Mob mob(String type) {
        for (Entity e : overworld().m_8583_()) {
            if (e.getClass().getSimpleName().equals(type)) return (Mob) e;
        }
        throw new AssertionError(type);
    }

    @Test
    void scentDrawsMobsRepelsVillagersAndWitchesProtect() {
        run("join Steve", "/returnbydeath setcheckpoint Steve", "/returnbydeath scent set Steve 350",
                "summon minecraft:zombie 10 -60 10", "summon minecraft:skeleton 60 -60 60", "summon minecraft:iron_golem -10 -60 -10",
                "summon minecraft:villager 5 -60 0", "summon minecraft:witch 0 -60 6", "tick 20");
        ServerPlayer steve = player("Steve");
        Mob zombie = mob("Zombie"), golem = mob("IronGolem"), villager = mob("Villager"), witch = mob("Witch");
        // At 350 the zombie at 10,10 and the witch target Steve, while the skeleton at 60,60 and
        // the golem do not.
        assertSame(steve, zombie.m_5448_());
        assertSame(steve, witch.m_5448_());
        assertNull(mob("Skeleton").m_5448_());
        assertNull(golem.m_5448_());
        String interact = "interact Steve " + villager.m_19879_();
        assertTrue(run(interact).contains("Steve interacts with"));
        run("/returnbydeath scent set Steve 450", "tick 20");
        // At 450 the golem turns on Steve, the villager refuses him, and the zombie still lacks
        // f_19596_.
        assertSame(steve, golem.m_5448_());
        assertTrue(run(interact).contains("Steve was refused by"));
        assertFalse(zombie.m_21023_(MobEffects.f_19596_));
        run("/returnbydeath scent set Steve 550", "tick 20");
        // At 550 the witch drops its target and the zombie gains both effects.
        assertNull(witch.m_5448_());
        assertTrue(zombie.m_21023_(MobEffects.f_19596_) && zombie.m_21023_(MobEffects.f_19600_));
        assertFalse(witch.getPersistentData().m_128471_("ProtectingSubaru"));
        // At 650, within 40 ticks, the villager moves more than one block further from Steve and
        // the witch gets the ProtectingSubaru flag.
        double before = villager.m_20270_(steve);
        run("/returnbydeath scent set Steve 650", "tick 40");
        assertTrue(villager.m_20270_(steve) > before + 1);
        assertTrue(witch.getPersistentData().m_128471_("ProtectingSubaru"));
        // Attacked by the zombie: the witch turns on it, and its attack throws the mixin's strong harming
        run("hurt Steve 2 mob_attack " + zombie.m_19879_(), "tick 20");
        assertSame(zombie, witch.m_5448_());
        // Gathers the potion of every thrown potion entity over 80 single ticks; f_43583_ must
        // appear and POISON must not.
        Set<Potion> thrown = new HashSet<>();
        for (int i = 0; i < 80; i++) {
            run("tick 1");
            for (Entity e : overworld().m_8583_()) {
                if (e instanceof ThrownPotion p) thrown.add(PotionUtils.getPotion(p.getItem()));
            }
        }
        assertTrue(thrown.contains(Potions.f_43583_), thrown.toString());
        assertFalse(thrown.contains(Potions.POISON));
    }

    @Test
    void scentDecaysUnlessFrozen() {
        run("join Steve", "/returnbydeath scent set Steve 100", "tick 240");
        SanityData data = SanityData.get(overworld());
        // From 100, 240 ticks leave 96, a loss of 4, one per 60 ticks; after freezing, another 240
        // ticks keep it at 96.
        assertEquals(96, data.getWitchScent(player("Steve").m_20148_()));
        data.freezeWitchScent(player("Steve").m_20148_(), 60_000);
        run("tick 240");
        assertEquals(96, data.getWitchScent(player("Steve").m_20148_()));
    }
}
