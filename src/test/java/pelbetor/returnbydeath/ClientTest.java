/*
 * Tests the client side of the system in two parts. The first is the ability wheel opened with V
 * and how Z, X and clicks are handled while it is open. The second is the sync packets that fill
 * ClientProtectionData and SanityClientData, and what the render frames show at given sanity
 * levels. Each test drives the console's client with key, hold, click and screen commands. It then
 * checks both the client data and the server's DivineProtectionData, so a change on one side must
 * reach the other.
 */
package pelbetor.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

import org.junit.jupiter.api.Test;

import pelbetor.returnbydeath.client.ClientProtectionData;
import pelbetor.returnbydeath.client.SanityClientData;
import pelbetor.returnbydeath.protection.DivineProtection;
import pelbetor.returnbydeath.protection.DivineProtectionData;

class ClientTest extends ConsoleTest {

    /**
     * Reads the Z selection from the server copy, not the client's, to confirm that a click was
     * sent to the server.
     */
    private DivineProtection selectedZ() {
        return DivineProtectionData.get(overworld()).getSelectedZAbility(player("Steve"));
    }

    @Test
    void wheelListsAbilitiesAndClickSelectsOnServer() {
        run("join Steve", "/returnbydeath protection grant Steve ACTIVE_HEAL",
                "/returnbydeath protection grant Steve ACTIVE_DASH", "/returnbydeath protection grant Steve ACTIVE_RECALL");
        // With two Z actives and none selected, pressing Z only asks for a choice.
        assertTrue(run("key Z").contains("[Steve actionbar] You hold several Z abilities"));
        String screen = run("key V", "screen");
        assertTrue(screen.contains("[Z] Spirit") && screen.contains("[Z] Flash") && screen.contains("[X] Anchor"), screen);
        assertTrue(screen.contains("Selected: [Z] ---   |   [X] ---"), screen);
        assertNull(selectedZ());
        // The click at 111,32 lands on the heal entry, which selects it on both sides and closes
        // the screen.
        run("click 111 32");
        assertNull(console.client.f_91080_);
        assertEquals(DivineProtection.ACTIVE_HEAL, selectedZ());
        assertEquals(DivineProtection.ACTIVE_HEAL, ClientProtectionData.getSelectedZAbility());
        // Z now runs the selected heal on the server
        run("hurt Steve 12", "key Z");
        // Hurt by 12, Steve drops from 20 to 8, and the heal brings him to 18.
        assertEquals(18.0f, player("Steve").m_21223_());
    }

    @Test
    void wheelHoverMissesKeysAndSubaru() {
        run("join Steve");
        assertTrue(run("key V", "screen").contains("You hold no active divine protections."));
        run("key V");
        assertNull(console.client.f_91080_, "V on the open wheel closes it");
        run("/returnbydeath protection grant Steve ACTIVE_RECALL", "/returnbydeath protection grant Steve ACTIVE_ORE_INSIGHT");
        // The point 5,5 lies away from every entry, so the screen stays open with nothing
        // selected.
        assertTrue(run("key V", "click 5 5", "screen").contains("Selected: [Z] ---   |   [X] ---"));
        assertNull(DivineProtectionData.get(overworld()).getSelectedXAbility(player("Steve")), "a click on nothing selects nothing");
        // Z and X go to the open screen, not to the server (which would ask to choose an X ability)
        assertFalse(run("hold Z", "key X", "release Z").contains("several X abilities"));
        assertNotNull(console.client.f_91080_);
        // The point 315,32 hits the X entry for ACTIVE_RECALL while the screen is still open.
        run("click 315 32");
        assertEquals(DivineProtection.ACTIVE_RECALL, DivineProtectionData.get(overworld()).getSelectedXAbility(player("Steve")));
        String hovered = run("key V", "screen");
        assertTrue(hovered.contains("[X] Divine Protection of the Anchor"), hovered);
        assertTrue(hovered.contains("Press X to return to your spawn point"), hovered);
        run("key V");
        // Once Steve is Subaru the wheel refuses to open and says why.
        String subaru = run("/returnbydeath setsubaruplayer Steve", "key V");
        assertTrue(subaru.contains("[Steve actionbar] Subaru cannot receive divine protections."), subaru);
        assertNull(console.client.f_91080_);
    }

    @Test
    void syncPacketsReachTheClient() {
        run("join Steve", "join Alex", "tp Alex 3 -60 0", "/returnbydeath protection grant Steve ACTIVE_HEAL");
        // The grant alone updates the client list, without any tick.
        assertEquals(List.of(DivineProtection.ACTIVE_HEAL), ClientProtectionData.getProtections());
        run("tick 20");
        assertTrue(console.client.lastFrame().contains("nametag Alex"), console.client.lastFrame().toString());
        // After three anchor deaths and 20 ticks, the client holds the Subaru flag, sanity level 2
        // and scent 600.
        run("/returnbydeath setcheckpoint Steve", "kill Steve", "kill Steve", "kill Steve", "tick 20");
        assertTrue(ClientProtectionData.isSubaru());
        assertEquals(2, SanityClientData.sanityLevel);
        assertEquals(600, SanityClientData.scent);
        List<String> frame = console.client.lastFrame();
        // At level 2 Alex is still drawn but his nametag is not.
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("render Alex")) && !frame.contains("nametag Alex"), frame.toString());
        // Unseen Hand grip on the zombie ahead: the sync reaches UnseenHandRenderer, which draws the effect
        run("summon minecraft:zombie 0.5 -60 5", "hold Z", "tick");
        assertTrue(console.client.lastFrame().contains("effect vertices 256"), console.client.lastFrame().toString());
        // Twenty-five ticks after Z is released, no effect lines are drawn.
        run("release Z", "tick 25");
        assertFalse(console.client.lastFrame().stream().anyMatch(l -> l.startsWith("effect")));
        // fire overlay hidden under fire resistance; Satella's event draws particles
        player("Steve").m_20254_(5);
        run("tick");
        // The fire overlay must show first, so that its absence later is due to the effect added
        // next.
        assertTrue(console.client.lastFrame().contains("overlay fire"));
        player("Steve").m_7292_(new MobEffectInstance(MobEffects.f_19607_, 100, 0));
        run("chat Steve I returned by death", "tick");
        frame = console.client.lastFrame();
        assertFalse(frame.contains("overlay fire"), frame.toString());
        assertTrue(frame.stream().anyMatch(l -> l.startsWith("particles")), frame.toString());
    }

    @Test
    void respawnAfterANormalDeathResyncsProtections() {
        run("join Steve", "/returnbydeath protection grant Steve IMMUNE_FALL", "kill Steve");
        // Clearing the client list first shows that the respawn itself sends the protections
        // again, and health 18 after hurt 2 shows Steve is alive.
        ClientProtectionData.setProtections(List.of(), null, null, false);
        assertTrue(run("respawn Steve", "hurt Steve 2").contains("hurt, health 18.0"));
        assertEquals(List.of(DivineProtection.IMMUNE_FALL), ClientProtectionData.getProtections());
    }

    @Test
    void sanityThreeDrawsHallucinatedMobsOverOtherPlayers() {
        run("join Steve", "join Alex", "tp Alex 3 -60 0", "/returnbydeath setcheckpoint Steve");
        // Seven rewinds raise the sanity level to 3.
        for (int i = 0; i < 7; i++) run("kill Steve");
        run("tick 20");
        assertEquals(3, SanityClientData.sanityLevel);
        // A hallucination starts by chance (1 in 2000 a tick): within 20000 ticks it fails to come about once in ~22000 runs
        boolean seen = false;
        // The loop stops at the first frame that draws one of the listed mobs at Alex's x of 3.0,
        // or after 20000 ticks.
        for (int i = 0; i < 20000 && !seen; i++) {
            run("tick");
            seen = console.client.lastFrame().stream().anyMatch(l -> l.matches("render (zombie|husk|skeleton|creeper) at 3\\.0 .*"));
        }
        assertTrue(seen, "no hallucinated mob drawn over Alex");
    }
}
