/*
 * Covers the sanity level that comes from a player's recent deaths. One test kills the anchor
 * repeatedly and checks the level shown by status, its copy in SanityClientData and the chance
 * effects at level 3. The other builds death timestamps by hand and loads them through
 * SanityData.load. It checks the level each pattern gives, then that a stored level backed only by
 * old deaths is lost on a save and reload.
 */
package pelbetor.returnbydeath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import pelbetor.returnbydeath.client.SanityClientData;
import pelbetor.returnbydeath.sanity.SanityData;

class SanityTest extends ConsoleTest {

    @Test
    void deathsRaiseSanityEffectsAndClientSync() {
        run("join Steve", "/returnbydeath setcheckpoint Steve");
        // Kills add up: 1 kill gives level 1, 3 give 2, 6 still give 2, and the seventh gives 3.
        assertTrue(run("kill Steve", "/returnbydeath status").contains("Sanity Level: 1"));
        assertTrue(run("kill Steve", "kill Steve", "/returnbydeath status").contains("Sanity Level: 2"));
        String out = run("kill Steve", "kill Steve", "kill Steve", "/returnbydeath status");
        assertTrue(out.contains("Sanity Level: 2"), out);
        assertTrue(run("kill Steve", "/returnbydeath status").contains("Sanity Level: 3"));
        run("tick 20");
        // After 20 ticks the client copy holds level 3 and scent 1000, though no scent command ran
        // in this test.
        assertEquals(3, SanityClientData.sanityLevel);
        assertEquals(1000, SanityClientData.scent);
        // Level 3: weakness or nausea comes by chance each second
        ServerPlayer steve = player("Steve");
        // Ticks in steps of 100 until an effect shows, giving up after 80 steps (8000 ticks),
        // since the effects come only by chance.
        for (int i = 0; i < 80 && steve.m_21220_().isEmpty(); i++) run("tick 100");
        assertFalse(steve.m_21220_().isEmpty());
    }

    @Test
    void deathWindows() {
        long now = System.currentTimeMillis();
        long min = 60_000L;
        CompoundTag deaths = new CompoundTag();
        UUID[] ids = new UUID[5];
        long[][] times = {
                {now - 25 * min, now - 25 * min, now - 25 * min},       // 3 in 40 min, none in 20
                {now - 30 * min, now - 30 * min, now - 30 * min, now - 30 * min, now - 30 * min, now - 30 * min, now - 5 * min},
                {now - 45 * min, now - 45 * min, now - 45 * min, now - min}, // old deaths fall out
                {now - min, now - 2 * min},
                {now - min, now - 2 * min, now - 19 * min}};
        for (int i = 0; i < ids.length; i++) {
            ids[i] = UUID.randomUUID();
            ListTag list = new ListTag();
            for (long t : times[i]) list.add(LongTag.valueOf(t));
            deaths.m_128365_(ids[i].toString(), list);
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("deathTimestamps", deaths);
        SanityData data = SanityData.load(tag);
        // Expected level per row: three deaths 25 min back give 0; seven within 30 min give 3; one
        // death at 1 min beside three at 45 min gives 1; two within 2 min give 1; three within 19
        // min give 2.
        int[] levels = {0, 3, 1, 1, 2};
        for (int i = 0; i < ids.length; i++) assertEquals(levels[i], data.getSanityLevel(ids[i]), "case " + i);
        // Only the 1-minute death of row 2 counts as recent; the three at 45 minutes do not.
        assertEquals(1, data.getRecentDeathCount(ids[2]));
        // deaths all out of the window are saved too, so the level they gave falls after a reload
        UUID old = UUID.randomUUID();
        ListTag oldDeaths = new ListTag();
        oldDeaths.add(LongTag.valueOf(now - 45 * min));
        deaths.m_128365_(old.toString(), oldDeaths);
        CompoundTag stored = new CompoundTag();
        stored.m_128405_(old.toString(), 3);
        tag.m_128365_("sanityLevels", stored);
        // Saving with m_7176_ and loading again turns the stored level 3 into 0 for a player whose
        // only death is 45 minutes old.
        assertEquals(0, SanityData.load(SanityData.load(tag).m_7176_(new CompoundTag())).getSanityLevel(old));
    }
}
