/*
 * Keeps per-player state for a death-driven sanity mechanic: recent death timestamps, a sanity
 * level from 0 to 3 derived from them, a witch's scent value and a fatigue value, a scent freeze
 * deadline, and the set of players with an active Satella event. recordDeath appends a timestamp,
 * recomputes the level from deaths in the last 20 and 40 minutes and adds 200 scent.
 * getSanityLevel and getRecentDeathCount prune timestamps older than 40 minutes before answering.
 * Mutating methods call m_77762_ after changing state, while load rebuilds the maps from a
 * CompoundTag and m_7176_ writes them back.
 */
package pelbetor.returnbydeath.sanity;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.slf4j.Logger;

public class SanityData extends SavedData {

    public static final String DATA_NAME = "returnbydeath_sanity";
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Both windows are measured as differences of System.currentTimeMillis values: 20 minutes is
     * 1,200,000 ms and 40 minutes is 2,400,000 ms.
     */
    public static final long DEATH_WINDOW_20_MIN_MS = 20L * 60L * 1000L;
    public static final long DEATH_WINDOW_40_MIN_MS = 40L * 60L * 1000L;

    // Sanity levels based on death count in window
    public static final int LEVEL_1_DEATHS = 1;
    /**
     * LEVEL_1_DEATHS and LEVEL_2_DEATHS are compared with deaths in the 20-minute window,
     * LEVEL_3_DEATHS with deaths in the 40-minute window.
     */
    public static final int LEVEL_2_DEATHS = 3;
    public static final int LEVEL_3_DEATHS = 7;

    /**
     * Epoch-millisecond timestamps appended in call order, so each list runs oldest first; old
     * entries are removed lazily when the list is next read or recorded into.
     */
    private final Map<UUID, List<Long>> deathTimestamps = new HashMap<>();
    /**
     * Holds the last computed level, which can lag behind the timestamps until getSanityLevel or
     * recordDeath recomputes it.
     */
    private final Map<UUID, Integer> sanityLevels = new HashMap<>();
    private final Map<UUID, Integer> witchScentLevels = new HashMap<>();
    /**
     * Absolute epoch-millisecond deadline; a missing entry reads as 0, which is never in the
     * future, so the scent counts as unfrozen.
     */
    private final Map<UUID, Long> witchScentFreezeUntil = new HashMap<>();
    private final Map<UUID, Integer> fatigueLevels = new HashMap<>();
    private final Set<UUID> satellaEventActive = new HashSet<>();

    public int recordDeath(UUID playerUUID) {
        long now = System.currentTimeMillis();
        List<Long> times = deathTimestamps.computeIfAbsent(playerUUID, k -> new ArrayList<>());
        // Pruning before the append keeps the list limited to deaths from the last 40 minutes.
        times.removeIf(t -> now - t > DEATH_WINDOW_40_MIN_MS);
        times.add(now);

        // Count deaths within each window
        int deaths20 = 0;
        int deaths40 = 0;
        // After pruning, every remaining timestamp is within 40 minutes, so deaths40 equals
        // times.size() and deaths20 counts the subset from the last 20 minutes.
        for (long t : times) {
            if (now - t <= DEATH_WINDOW_20_MIN_MS) deaths20++;
            if (now - t <= DEATH_WINDOW_40_MIN_MS) deaths40++;
        }

        int newLevel;
        // The highest level is tested first. For example, 2 deaths in the last 20 minutes plus 5
        // from 20 to 40 minutes ago gives deaths40 = 7 and level 3, while 2 recent deaths alone
        // give level 1 because 2 < 3. The death just added makes deaths20 at least 1, so level 0
        // is not reached here.
        if (deaths40 >= LEVEL_3_DEATHS) {
            newLevel = 3;
        } else if (deaths20 >= LEVEL_2_DEATHS) {
            newLevel = 2;
        } else if (deaths20 >= LEVEL_1_DEATHS) {
            newLevel = 1;
        } else {
            newLevel = 0;
        }

        int oldLevel = sanityLevels.getOrDefault(playerUUID, 0);
        sanityLevels.put(playerUUID, newLevel);

        // Witch's scent increases with each death
        int currentScent = witchScentLevels.getOrDefault(playerUUID, 0);
        int scentGain = 200; // Each death adds 20% scent
        // The gain is fixed and isWitchScentFrozen is not consulted, so a death raises scent even
        // during a freeze; for example, 900 + 200 is capped to 1000.
        int newScent = Math.min(1000, currentScent + scentGain);
        witchScentLevels.put(playerUUID, newScent);

        // The sanity line is logged only when the level changes; the scent line is logged on every
        // death.
        if (newLevel != oldLevel) {
            LOGGER.info("[ReturnByDeath][Sanity] Player {} sanity: {} -> {} ({} deaths in 40m)",
                    playerUUID, oldLevel, newLevel, deaths40);
        }
        LOGGER.info("[ReturnByDeath][Scent] Player {} witch's scent increased to {}", playerUUID, newScent);

        m_77762_();
        return newLevel;
    }

    /**
     * Recomputes the level with the same thresholds as recordDeath, without adding a death, and
     * calls m_77762_ only when the stored level changes. A player with no timestamp list gets the
     * cached level, or 0 if none is stored.
     */
    public int getSanityLevel(UUID playerUUID) {
        long now = System.currentTimeMillis();
        List<Long> times = deathTimestamps.get(playerUUID);
        if (times != null) {
            times.removeIf(t -> now - t > DEATH_WINDOW_40_MIN_MS);
            int deaths20 = 0;
            int deaths40 = 0;
            for (long t : times) {
                if (now - t <= DEATH_WINDOW_20_MIN_MS) deaths20++;
                if (now - t <= DEATH_WINDOW_40_MIN_MS) deaths40++;
            }
            int newLevel;
            if (deaths40 >= LEVEL_3_DEATHS) {
                newLevel = 3;
            } else if (deaths20 >= LEVEL_2_DEATHS) {
                newLevel = 2;
            } else if (deaths20 >= LEVEL_1_DEATHS) {
                newLevel = 1;
            } else {
                newLevel = 0;
            }
            if (sanityLevels.getOrDefault(playerUUID, 0) != newLevel) {
                sanityLevels.put(playerUUID, newLevel);
                m_77762_();
            }
        }
        return sanityLevels.getOrDefault(playerUUID, 0);
    }

    public int getRecentDeathCount(UUID playerUUID) {
        long now = System.currentTimeMillis();
        List<Long> times = deathTimestamps.get(playerUUID);
        if (times == null) return 0;
        // The pruning changes the stored list, but this method does not call m_77762_.
        times.removeIf(t -> now - t > DEATH_WINDOW_40_MIN_MS);
        return times.size();
    }

    /**
     * Clears the timestamps, the level and the Satella flag; scent, fatigue and any freeze
     * deadline are left as they are.
     */
    public void resetSanity(UUID playerUUID) {
        deathTimestamps.remove(playerUUID);
        sanityLevels.put(playerUUID, 0);
        satellaEventActive.remove(playerUUID);
        m_77762_();
    }

    // Witch's scent
    public int getWitchScent(UUID playerUUID) {
        return witchScentLevels.getOrDefault(playerUUID, 0);
    }

    public void setWitchScent(UUID playerUUID, int scent) {
        // Clamps to the range 0 to 1000, so 1500 is stored as 1000 and -20 as 0.
        witchScentLevels.put(playerUUID, Math.max(0, Math.min(1000, scent)));
        m_77762_();
    }

    public void freezeWitchScent(UUID playerUUID, long durationMs) {
        // Replaces any earlier deadline, even a later one; a zero or negative duration gives a
        // deadline that is not in the future.
        witchScentFreezeUntil.put(playerUUID, System.currentTimeMillis() + durationMs);
        m_77762_();
    }

    public boolean isWitchScentFrozen(UUID playerUUID) {
        return witchScentFreezeUntil.getOrDefault(playerUUID, 0L) > System.currentTimeMillis();
    }

    public void decayWitchScent(UUID playerUUID, int amount) {
        // While frozen, decay is skipped entirely; at 0 scent nothing is written and m_77762_ is
        // not called.
        if (isWitchScentFrozen(playerUUID)) return;
        int current = getWitchScent(playerUUID);
        if (current > 0) {
            witchScentLevels.put(playerUUID, Math.max(0, current - amount));
            m_77762_();
        }
    }

    // Fatigue
    public int getFatigue(UUID playerUUID) {
        return fatigueLevels.getOrDefault(playerUUID, 0);
    }

    public void setFatigue(UUID playerUUID, int fatigue) {
        fatigueLevels.put(playerUUID, Math.max(0, Math.min(1000, fatigue)));
        m_77762_();
    }

    public void addFatigue(UUID playerUUID, int amount) {
        // Goes through setFatigue so the sum is clamped; for example, 950 plus 100 is stored as
        // 1000.
        setFatigue(playerUUID, getFatigue(playerUUID) + amount);
    }

    // Satella event state
    public boolean isSatellaEventActive(UUID playerUUID) {
        return satellaEventActive.contains(playerUUID);
    }

    public void setSatellaEventActive(UUID playerUUID, boolean active) {
        if (active) satellaEventActive.add(playerUUID);
        else satellaEventActive.remove(playerUUID);
        m_77762_();
    }

    /**
     * Passes load as the reader and the no-argument constructor as the factory, with DATA_NAME as
     * the key.
     */
    public static SanityData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                SanityData::load, SanityData::new, DATA_NAME);
    }

    /**
     * Each section is optional. Entries whose key is not a valid UUID, or whose value cannot be
     * read, are skipped silently. Loaded timestamps are kept as they are and are pruned on the
     * next access.
     */
    public static SanityData load(CompoundTag tag) {
        SanityData data = new SanityData();

        if (tag.m_128441_("sanityLevels")) {
            CompoundTag slTag = tag.m_128469_("sanityLevels");
            for (String key : slTag.m_128431_()) {
                try {
                    data.sanityLevels.put(UUID.fromString(key), slTag.m_128451_(key));
                } catch (Exception ignored) {
                }
            }
        }

        if (tag.m_128441_("witchScentLevels")) {
            CompoundTag wsTag = tag.m_128469_("witchScentLevels");
            for (String key : wsTag.m_128431_()) {
                try {
                    data.witchScentLevels.put(UUID.fromString(key), wsTag.m_128451_(key));
                } catch (Exception ignored) {
                }
            }
        }

        if (tag.m_128441_("witchScentFreezeUntil")) {
            CompoundTag wsfTag = tag.m_128469_("witchScentFreezeUntil");
            for (String key : wsfTag.m_128431_()) {
                try {
                    data.witchScentFreezeUntil.put(UUID.fromString(key), wsfTag.m_128454_(key));
                } catch (Exception ignored) {
                }
            }
        }

        if (tag.m_128441_("fatigueLevels")) {
            CompoundTag fTag = tag.m_128469_("fatigueLevels");
            for (String key : fTag.m_128431_()) {
                try {
                    data.fatigueLevels.put(UUID.fromString(key), fTag.m_128451_(key));
                } catch (Exception ignored) {
                }
            }
        }

        if (tag.m_128441_("deathTimestamps")) {
            CompoundTag dtTag = tag.m_128469_("deathTimestamps");
            for (String key : dtTag.m_128431_()) {
                try {
                    UUID uuid = UUID.fromString(key);
                    ListTag list = dtTag.getList(key, Tag.TAG_LONG);
                    List<Long> times = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Each element is cast to NumericTag; if that throws, the catch below
                        // drops that player's whole timestamp list.
                        times.add(((NumericTag) list.get(i)).getAsLong());
                    }
                    data.deathTimestamps.put(uuid, times);
                } catch (Exception ignored) {
                }
            }
        }

        return data;
    }

    /**
     * Writes five compounds under the keys that load reads; satellaEventActive is not written, so
     * load does not restore it.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag slTag = new CompoundTag();
        for (Map.Entry<UUID, Integer> e : sanityLevels.entrySet()) {
            slTag.m_128405_(e.getKey().toString(), e.getValue());
        }
        tag.m_128365_("sanityLevels", slTag);

        CompoundTag wsTag = new CompoundTag();
        for (Map.Entry<UUID, Integer> e : witchScentLevels.entrySet()) {
            wsTag.m_128405_(e.getKey().toString(), e.getValue());
        }
        tag.m_128365_("witchScentLevels", wsTag);

        CompoundTag wsfTag = new CompoundTag();
        for (Map.Entry<UUID, Long> e : witchScentFreezeUntil.entrySet()) {
            wsfTag.m_128356_(e.getKey().toString(), e.getValue());
        }
        tag.m_128365_("witchScentFreezeUntil", wsfTag);

        CompoundTag fTag = new CompoundTag();
        for (Map.Entry<UUID, Integer> e : fatigueLevels.entrySet()) {
            fTag.m_128405_(e.getKey().toString(), e.getValue());
        }
        tag.m_128365_("fatigueLevels", fTag);

        CompoundTag dtTag = new CompoundTag();
        // Only timestamps within the last 40 minutes are written, but a player whose timestamps
        // have all expired is still written with an empty list.
        long now = System.currentTimeMillis();
        for (Map.Entry<UUID, List<Long>> e : deathTimestamps.entrySet()) {
            ListTag list = new ListTag();
            for (long t : e.getValue()) {
                if (now - t <= DEATH_WINDOW_40_MIN_MS) {
                    list.add(LongTag.valueOf(t));
                }
            }
            dtTag.m_128365_(e.getKey().toString(), list);
        }
        tag.m_128365_("deathTimestamps", dtTag);

        return tag;
    }
}
