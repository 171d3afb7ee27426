/*
 * Checks the chat-triggered events. A trigger phrase from the anchor starts an event that, between
 * 100 and 101 ticks later, kills the anchor with a message and rewinds to the checkpoint. A revive
 * request brings back a spectating player only in death mode 3 and with a totem. The tests watch
 * SatellaClientHandler's active flag, blocks, game modes, held items and the values kept in
 * SanityData.
 */
package pelbetor.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

import pelbetor.returnbydeath.client.SatellaClientHandler;
import pelbetor.returnbydeath.sanity.SanityData;

class SatellaTest extends ConsoleTest {

    /**
     * The exact console line of the event's message to the anchor; its presence tells whether an
     * event ran.
     */
    private static final String LOVE = "[Steve] Satella » I love you.";

    @Test
    void triggerPhraseKillsTheAnchorAndRewinds() {
        run("join Steve", "/returnbydeath setcheckpoint Steve", "setblock 2 -60 2 minecraft:stone",
                "chat Steve I have returned by death before");
        assertTrue(SatellaClientHandler.isEventActive());
        // 99 ticks in, there is no message yet and the stone placed after the checkpoint still
        // stands; two more ticks bring both the message and the rewind to air.
        String out = run("tick 99", "block 2 -60 2");
        assertFalse(out.contains(LOVE));
        assertTrue(out.contains("minecraft:stone"), out);
        out = run("tick 2", "block 2 -60 2");
        assertTrue(out.contains(LOVE) && out.contains("minecraft:air"), out);
        assertFalse(SatellaClientHandler.isEventActive());
        // The event counts as a death: Steve's sanity level is 1 afterwards.
        assertEquals(1, SanityData.get(overworld()).getSanityLevel(player("Steve").m_20148_()));
    }

    @Test
    void triggerAndResurrectionRules() {
        run("join Steve", "join Alex", "/returnbydeath setcheckpoint Steve");
        // A phrase from a player who is not the anchor does nothing, the non-English phrase from
        // the anchor triggers, and a phrase without the trigger words does not.
        assertFalse(run("chat Alex I returned by death", "tick 101").contains("Satella"));
        assertTrue(run("chat Steve я уже умирал", "tick 101").contains(LOVE));
        assertFalse(run("chat Steve hello there", "tick 101").contains("Satella"));
        ServerPlayer steve = player("Steve"), alex = player("Alex");
        run("gamerule returnByDeathDeathMode 3", "kill Alex");
        assertEquals(GameType.SPECTATOR, alex.f_8941_.m_9290_());
        // No totem, then outside mode 3: nothing
        assertTrue(run("chat Steve satella, revive Alex", "tick 101").contains("<Steve> satella, revive Alex"));
        run("give Steve minecraft:totem_of_undying", "gamerule returnByDeathDeathMode 0");
        assertTrue(run("chat Steve satella, revive Alex", "tick 101").contains("<Steve> satella, revive Alex"));
        assertEquals(GameType.SPECTATOR, alex.f_8941_.m_9290_());
        // The failed request in mode 0 leaves Steve's m_21205_ stack non-empty; only the request
        // below empties it.
        assertFalse(steve.m_21205_().m_41619_());
        run("gamerule returnByDeathDeathMode 3", "tp Steve 10 -60 10");
        // In mode 3 with the totem, the request is not echoed as chat. It uses up the totem,
        // lowers m_21233_ to 18 and sets Steve's scent to 1000.
        String out = run("chat Steve satella, revive Alex");
        assertFalse(out.contains("<Steve>"), out);
        assertTrue(steve.m_21205_().m_41619_());
        assertEquals(18f, steve.m_21233_());
        SanityData data = SanityData.get(overworld());
        assertEquals(1000, data.getWitchScent(steve.m_20148_()));
        // Alex stays a spectator for 99 ticks and returns on the 100th in survival, at x 10, where
        // Steve was moved, with sanity 2 and a frozen scent.
        run("tick 99");
        assertEquals(GameType.SPECTATOR, alex.f_8941_.m_9290_());
        out = run("tick 1");
        assertTrue(out.contains("[Alex] Satella » You have been brought back."), out);
        assertEquals(GameType.SURVIVAL, alex.f_8941_.m_9290_());
        assertEquals(10.0, alex.m_20185_());
        assertEquals(2, data.getSanityLevel(alex.m_20148_()));
        assertTrue(data.isWitchScentFrozen(alex.m_20148_()));
    }
}
