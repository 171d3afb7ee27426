/*
 * Tests the /returnbydeath command tree through the console. It covers status output, choosing or
 * clearing the anchor, granting and revoking protections with tab completion, and setting the
 * witch's scent. It also checks the errors for bad input and the refusal of every subcommand to
 * non-operators. Results are checked in the printed text and in CheckpointData,
 * DivineProtectionData, SanityData and ClientProtectionData, whose state the commands change.
 */
package pelbetor.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import pelbetor.returnbydeath.checkpoint.CheckpointData;
import pelbetor.returnbydeath.client.ClientProtectionData;
import pelbetor.returnbydeath.event.CheckpointTicker;
import pelbetor.returnbydeath.protection.DivineProtection;
import pelbetor.returnbydeath.protection.DivineProtectionData;
import pelbetor.returnbydeath.sanity.SanityData;

class CommandsTest extends ConsoleTest {

    private List<DivineProtection> owned(String name) {
        return DivineProtectionData.get(overworld()).getActiveProtections(player(name));
    }

    /**
     * Reads the scent from SanityData by UUID rather than through the command's output.
     */
    private int scent(String name) {
        return SanityData.get(overworld()).getWitchScent(player(name).m_20148_());
    }

    @Test
    void status() {
        String out = run("join Steve", "join Alex", "/returnbydeath status");
        assertTrue(out.contains("No Anchor (Subaru) player set") && out.contains("Auto-checkpoint: disabled"), out);
        run("/returnbydeath setsubaruplayer Steve", "gamerule autoCheckpointEnabled true", "gamerule checkpointFixedInterval 60");
        // elapsedTicks is shared static state, and resetting it after the rules are set makes the
        // 200-tick wait count from zero.
        CheckpointTicker.elapsedTicks = 0;
        out = run("tick 200", "/returnbydeath scent set Steve 40", "/returnbydeath status Alex");
        // 200 ticks are 10s, so with a 60s interval the last checkpoint is 10s old and the next is
        // 50s away.
        for (String s : new String[] {"Anchor Player: Steve (online)", "Witch's Scent: 40", "Target Player: Alex",
                "Auto-checkpoint: every 60s", "Last checkpoint: 10s ago", "Next checkpoint in: 50s", "Players online: 2"}) {
            assertTrue(out.contains(s), s + "\n" + out);
        }
        // The timer line appears for Alex, who is not the anchor and holds no protection yet.
        assertTrue(out.matches("(?s).*Protection Timer: \\d+s\n.*"), out);
        out = run("gamerule autoCheckpointEnabled false", "tick 26000", "/returnbydeath status Alex");
        // With auto checkpoints off, 26000 ticks run Alex's timer out, he is granted a protection,
        // and the timer then reads Already Granted.
        assertTrue(out.contains("[Alex] Acquired: ") && out.contains("Protection Timer: Already Granted"), out);
        // The anchor's status has no protection timer.
        assertFalse(run("/returnbydeath status Steve").contains("Protection Timer"));
        out = run("leave Steve", "/returnbydeath status");
        assertTrue(out.contains("(offline)") && out.contains("Players online: 1"), out);
    }

    @Test
    void setSubaruPlayer() {
        run("join Steve", "join Alex");
        CheckpointData data = CheckpointData.get(overworld());
        // The client data is preset with a protection and the Subaru flag, so the re-sync sent by
        // the next command shows by emptying it.
        ClientProtectionData.setProtections(List.of(DivineProtection.IMMUNE_FIRE), null, null, true);
        String out = run("/returnbydeath setsubaruplayer Alex");
        assertTrue(out.contains("[console] Alex is now Subaru, the anchor of Return by Death."), out);
        assertEquals(player("Alex").m_20148_(), data.getAnchorPlayerUUID());
        // Steve, the client's player, is not the target yet gets his protections re-synced
        assertFalse(ClientProtectionData.isSubaru());
        assertTrue(ClientProtectionData.getProtections().isEmpty());
        run("/returnbydeath setsubaruplayer Steve");
        assertTrue(ClientProtectionData.isSubaru());
        out = run("/returnbydeath setsubaruplayer none");
        assertTrue(out.contains("[console] Subaru disabled: no player is the anchor."), out);
        // none clears the anchor UUID and sets the disabled flag, and the client drops its Subaru
        // flag.
        assertTrue(data.isSubaruDisabled());
        assertNull(data.getAnchorPlayerUUID());
        assertFalse(ClientProtectionData.isSubaru());
    }

    @Test
    void protection() {
        run("join Steve", "join Alex");
        String out = run("/returnbydeath protection grant Alex IMMUNE_FIRE");
        assertTrue(out.contains("[Alex] Acquired: Divine Protection of Fire - Complete immunity to fire and lava."), out);
        assertTrue(out.contains("[console] Granted Divine Protection of Fire to Alex."), out);
        out = run("/returnbydeath protection list Alex");
        assertTrue(out.contains("[console] Divine protections of Alex:\n- Divine Protection of Fire"), out);
        // RANDOM and ALL act on every player @a matches, which is 2 here.
        assertTrue(run("/returnbydeath protection grant @a RANDOM").contains("[console] Granted protections to 2 players."));
        assertTrue(run("/returnbydeath protection grant @a ALL").contains("[console] Granted every protection to 2 player(s)."));
        // After ALL, Steve owns every value of DivineProtection.
        assertEquals(DivineProtection.values().length, owned("Steve").size());
        assertTrue(run("/returnbydeath protection revoke Alex IMMUNE_FIRE").contains("[console] Revoked Divine Protection of Fire from Alex."));
        assertFalse(owned("Alex").contains(DivineProtection.IMMUNE_FIRE));
        assertTrue(run("/returnbydeath protection revoke @a ALL").contains("[console] Revoked every protection from 2 player(s)."));
        assertTrue(owned("Steve").isEmpty() && owned("Alex").isEmpty());
        assertTrue(run("/returnbydeath protection list Alex").contains("[console] Alex has no divine protections."));

        // Completion prints the suggestions as one space-separated line.
        List<String> grant = List.of(run("complete /returnbydeath protection grant Alex ").strip().split(" "));
        assertTrue(grant.containsAll(List.of("RANDOM", "ALL", "IMMUNE_FIRE", "MISC_INSTA_MINE")), grant.toString());
        // RANDOM is offered for grant but not for revoke.
        assertFalse(run("complete /returnbydeath protection revoke Alex ").contains("RANDOM"));
        // Typing fire gives exactly these five, in this order. COND_FIRE and COMBAT_FIRE are among
        // them even though their names do not start with fire.
        assertEquals("IMMUNE_FIRE ACTIVE_FIREBALL COND_FIRE COMBAT_FIRE MISC_FIRE_VANISH", run("complete /returnbydeath protection grant Alex fire").strip());
    }

    @Test
    void scent() {
        run("join Alex");
        assertTrue(run("/returnbydeath scent set Alex 500").contains("[console] Set the witch's scent of Alex to 500."));
        assertTrue(run("/returnbydeath scent add Alex 250").contains("[console] Added 250 witch's scent to Alex (now 750)."));
        assertEquals(750, scent("Alex"));
        assertTrue(run("/returnbydeath scent get Alex").contains("[console] Alex has 750 witch's scent."));
        run("/returnbydeath scent set Alex 1200");
        // The command accepts up to 10000, as failures shows, but the stored scent is capped at
        // 1000.
        assertEquals(1000, scent("Alex"));
    }

    @Test
    void failures() {
        run("join Steve", "join Alex", "/returnbydeath setsubaruplayer Steve");
        assertTrue(run("/returnbydeath protection grant Alex FOO").contains("[console] error: Unknown protection: FOO"));
        assertTrue(run("/returnbydeath protection revoke Alex FOO").contains("[console] error: Unknown protection: FOO"));
        assertTrue(run("/returnbydeath protection grant Steve IMMUNE_FIRE")
                .contains("[console] error: Steve is Subaru and cannot hold divine protections."));
        run("/returnbydeath protection grant Alex ALL");
        // RANDOM fails once the player already holds every protection.
        assertTrue(run("/returnbydeath protection grant Alex RANDOM").contains("[console] error: Alex already has every protection."));

        assertTrue(run("/returnbydeath scent set Alex -1").contains("error: Integer must not be less than 0, found -1"));
        assertTrue(run("/returnbydeath scent set Alex 20000").contains("error: Integer must not be more than 10000, found 20000"));
        // Both rejected values leave the scent at 0.
        assertEquals(0, scent("Alex"));

        for (String command : new String[] {"status", "setsubaruplayer none", "protection revoke Alex ALL", "scent set Alex 5"}) {
            // For a non-operator every subcommand, status included, is unknown, and the checks
            // after the loop show that none of them changed anything.
            assertTrue(run("as Alex /returnbydeath " + command).contains("[Alex] error: Unknown or incomplete command"), command);
        }
        assertFalse(CheckpointData.get(overworld()).isSubaruDisabled());
        assertEquals(0, scent("Alex"));
        assertFalse(owned("Alex").isEmpty());
        // Once Alex is an operator, the same scent command succeeds.
        assertTrue(run("op Alex", "as Alex /returnbydeath scent set Alex 5").contains("[Alex] Set the witch's scent of Alex to 5."));
        assertEquals(5, scent("Alex"));
    }
}
