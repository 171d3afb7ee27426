/*
 * Exercises the divine protections through console commands: granting and revoking them, the timer
 * that hands them out, and the passive, conditional and key-bound abilities. active() reads the
 * protections from the overworld's DivineProtectionData, and health() reads a player's m_21223_
 * value. Each test grants protections, drives the server with tick, hurt, tp, key, mine, draw or
 * click commands, and then checks the console log or the state of players and entities.
 */
package pelbetor.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import pelbetor.returnbydeath.protection.DivineProtection;
import pelbetor.returnbydeath.protection.DivineProtectionData;

class ProtectionsTest extends ConsoleTest {

    /**
     * Reads the overworld's saved data, so grants made by commands in earlier run calls show up
     * here.
     */
    private List<DivineProtection> active(String name) {
        return DivineProtectionData.get(overworld()).getActiveProtections(player(name));
    }

    private float health(String name) {
        return player(name).m_21223_();
    }

    @Test
    void timerGrantsDestinedProtectionsToNonAnchorOnly() {
        run("join Steve", "join Alex", "/returnbydeath setsubaruplayer Steve");
        String log = run("tick 26002"); // the longest timer, 1300 s, is set on the first tick and grants on the tick after it runs out
        long acquired = log.lines().filter(l -> l.startsWith("[Alex] Acquired: ")).count();
        // Alex must get between one and three Acquired lines, and the count must match the active
        // protections afterwards. Both timers must read -1 at the end, including Steve's, though
        // Steve, set as anchor, gets nothing.
        assertTrue(acquired >= 1 && acquired <= 3, log);
        assertTrue(log.contains("[Alex] You feel the gaze of the world upon you"), log);
        assertFalse(log.contains("[Steve]"), log);
        assertEquals(acquired, active("Alex").size());
        assertEquals(-1, DivineProtectionData.get(overworld()).getAssignmentTimer(player("Alex")));
        assertEquals(-1, DivineProtectionData.get(overworld()).getAssignmentTimer(player("Steve")));
    }

    @Test
    void fallImmunityAndHealthBoost() {
        run("join Steve", "join Alex", "/returnbydeath protection grant Steve IMMUNE_FALL",
                "/returnbydeath protection grant Steve BOOST_HEALTH", "tick");
        // After the grant and one tick m_21233_ is 40; revoking BOOST_HEALTH later brings 20 back.
        assertEquals(40.0f, player("Steve").m_21233_());
        assertTrue(run("hurt Steve 5 fall").contains("took no damage"));
        // A plain hurt of 2 still lands: 20 - 2 = 18.
        assertTrue(run("hurt Steve 2").contains("hurt, health 18.0"), "immune to falls only");
        // Both players start at y -50 and land at -60 within 40 ticks. Steve keeps the 18 from
        // before, while Alex, with no protection, takes 7 and ends at 13.
        String log = run("tp Steve 0.5 -50 0.5", "tp Alex 0.5 -50 0.5", "tick 40");
        assertEquals(18.0f, health("Steve"));
        assertEquals(13.0f, health("Alex"), log);
        assertEquals(-60.0, player("Alex").m_20186_());

        run("/returnbydeath protection revoke Steve BOOST_HEALTH", "tick");
        assertEquals(20.0f, player("Steve").m_21233_());
    }

    @Test
    void miningAndBowProtections() {
        run("join Steve", "setblock 1 -60 1 minecraft:stone", "give Steve minecraft:bow");
        // Before any grant, mining stone reports speed 1.0 and a draw of 20 reports charge 20.
        assertTrue(run("mine Steve 1 -60 1").contains("speed 1.0"));
        assertTrue(run("draw Steve 20").contains("charge 20"));
        run("/returnbydeath protection grant Steve MISC_INSTA_MINE", "/returnbydeath protection grant Steve COND_BOW",
                "setblock 1 -60 1 minecraft:stone", "setblock 2 -60 2 minecraft:oak_planks");
        assertTrue(run("mine Steve 1 -60 1").contains("speed 100.0"));
        assertTrue(run("mine Steve 2 -60 2").contains("speed 1.0"), "stone and dirt only");
        assertTrue(run("draw Steve 20").contains("charge 80"), "draws twice as fast, looses twice the charge");
    }

    @Test
    void arrowReflectedAlongTheLook() {
        run("join Steve", "/returnbydeath protection grant Steve DEF_REFLECT_ARROW", "summon minecraft:arrow 0.5 -59 3.5");
        // The summoned arrow is taken from the overworld's entity list and given a velocity of
        // -1.5 along z, from its start at z 3.5.
        Entity arrow = overworld().m_8583_().stream().filter(e -> e instanceof Arrow).findFirst().orElseThrow();
        arrow.m_20256_(new Vec3(0, 0, -1.5));
        run("tick 6");
        assertEquals(20.0f, health("Steve"));
        // Steve's value stays 20 after 6 ticks.
        assertTrue(arrow.m_20189_() > 6, "sent back at 1.5 a tick, not bounced off at 0.15");
    }

    @Test
    void healOnZWithCooldown() {
        run("join Petra", "/returnbydeath protection grant Petra ACTIVE_HEAL", "hurt Petra 15");
        run("key Z");
        // Petra drops to 5 after hurt 15, and the first Z press brings her to 15, so the heal adds
        // 10.
        assertEquals(15.0f, health("Petra"));
        run("hurt Petra 5", "key Z", "tick");
        // The second press follows hurt 5 (15 - 5 = 10) and leaves 10, so it did nothing.
        assertEquals(10.0f, health("Petra"), "second press within 30 s");
    }

    @Test
    void groundSlamHitsHarderFromHigher() {
        run("join Rem", "/returnbydeath protection grant Rem ACTIVE_GROUND_SLAM", "tp Rem 0.5 -20 0.5", "summon minecraft:zombie 2 -60 0.5");
        run("key X", "tick 30");
        // Rem falls from y -20 to -60 within 30 ticks, 40 blocks, which by the message's formula
        // is 5 + 40 * 1.5 = 65 damage to the zombie.
        assertEquals(-60.0, player("Rem").m_20186_());
        assertFalse(run("entities").contains("Zombie"), "40 blocks: 5 + 40 * 1.5 damage");
    }

    @Test
    void keyRoutingOnlyOwnedSeveralAndSelected() {
        run("join Rem", "/returnbydeath protection grant Rem ACTIVE_FLOAT");
        run("key X");
        // With ACTIVE_FLOAT the only X ability, one X press runs it and its effect shows in
        // m_21220_.
        assertTrue(player("Rem").m_21220_().toString().contains("levitation"), "the only X ability runs");

        run("/returnbydeath protection grant Rem ACTIVE_HEAL", "/returnbydeath protection grant Rem ACTIVE_LEAP", "hurt Rem 10");
        String log = run("key Z");
        // With two Z abilities and none selected, Z only sends an actionbar hint and Rem stays at
        // 10 after hurt 10.
        assertTrue(log.contains("[Rem actionbar] You hold several Z abilities"), log);
        assertEquals(10.0f, health("Rem"));

        String screen = run("key V", "tick", "screen");
        // V opens the screen; the pattern finds the text line of the Spirit entry marked [Z] and
        // captures its x and y.
        Matcher m = Pattern.compile("text \\((\\d+),(\\d+)\\) \\S+ \\[Z\\] Spirit").matcher(screen);
        assertTrue(m.find(), screen);
        // The click lands 4 below the text's y, e.g. text at (120,40) gives "click 120 44".
        run("click " + m.group(1) + " " + (Integer.parseInt(m.group(2)) + 4));
        // The click stores ACTIVE_HEAL as Rem's selected Z ability in the overworld data, so the
        // next Z heals Rem from 10 to 20.
        assertEquals(DivineProtection.ACTIVE_HEAL, DivineProtectionData.get(overworld()).getSelectedZAbility(player("Rem")));
        run("key Z");
        assertEquals(20.0f, health("Rem"), "the selected Z ability runs");
    }
}
