/*
 * Holds the checkpoint state that must survive a server restart: the anchor player, a disable
 * flag, per-player snapshots, saved entities with their dimensions and aggro targets, a
 * protections snapshot, the checkpoint day time and the current WorldData. Callers reach the
 * shared instance through get and change it through setters that each end with m_77762_(). The
 * instance is read back by load and written by m_7176_, which use matching tag keys. saveWorldData
 * must run before getWorldData returns anything, because worldData starts as null.
 */
package pelbetor.returnbydeath.checkpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class CheckpointData extends SavedData {
    public static final String DATA_NAME = "returnbydeath_checkpoint";

    private UUID anchorPlayerUUID;
    private boolean subaruDisabled;
    private final Map<UUID, PlayerData> playerData = new HashMap<>();

    // Entities saved with the checkpoint, each with the dimension it was in (same index)
    private List<CompoundTag> entityData = new ArrayList<>();
    private List<ResourceKey<Level>> entityDimensions = new ArrayList<>();
    /**
     * Maps one UUID to another; the setter replaces the whole map with a copy rather than merging
     * into it.
     */
    private Map<UUID, UUID> entityAggroTargets = new HashMap<>();

    /**
     * Null until a snapshot is set; it is written only when non-null and restored only when the
     * tag is present.
     */
    private CompoundTag divineProtectionsSnapshot;
    private long checkpointDayTime;

    // Null until the first checkpoint is set
    private WorldData worldData;

    public static CheckpointData get(ServerLevel level) {
        // Every level passed in is routed to the level held in overworld, so callers from any
        // dimension share one record under DATA_NAME.
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                CheckpointData::load,
                CheckpointData::new,
                DATA_NAME
        );
    }

    public UUID getAnchorPlayerUUID() {
        return anchorPlayerUUID;
    }

    public void setAnchorPlayerUUID(UUID uuid) {
        this.anchorPlayerUUID = uuid;
        m_77762_();
    }

    public boolean isSubaruDisabled() {
        return subaruDisabled;
    }

    public void setSubaruDisabled(boolean disabled) {
        this.subaruDisabled = disabled;
        m_77762_();
    }

    public PlayerData getPlayerData(UUID uuid) {
        return playerData.get(uuid);
    }

    public void savePlayerData(UUID uuid, PlayerData data) {
        playerData.put(uuid, data);
        m_77762_();
    }

    public Set<UUID> getAllPlayerDataUUIDs() {
        // Returns the live key view: removing a UUID from it removes that player's entry, and no
        // m_77762_() call follows.
        return playerData.keySet();
    }

    /**
     * This getter, getEntityDimensions and getEntityAggroTargets hand out the live collections, so
     * edits made through them skip the m_77762_() call that the setters make.
     */
    public List<CompoundTag> getEntityData() {
        return entityData;
    }

    public List<ResourceKey<Level>> getEntityDimensions() {
        return entityDimensions;
    }

    /**
     * Both lists are copied, so the caller may keep reusing its own. They are index-parallel, with
     * entity i living in dimension i, and m_7176_ writes only up to the shorter length: for
     * example, 5 entities with 4 dimensions saves 4.
     */
    public void setEntityDataWithDimensions(List<CompoundTag> entities, List<ResourceKey<Level>> dimensions) {
        this.entityData = new ArrayList<>(entities);
        this.entityDimensions = new ArrayList<>(dimensions);
        m_77762_();
    }

    public Map<UUID, UUID> getEntityAggroTargets() {
        return entityAggroTargets;
    }

    public void setEntityAggroTargets(Map<UUID, UUID> targets) {
        this.entityAggroTargets = new HashMap<>(targets);
        m_77762_();
    }

    public CompoundTag getDivineProtectionsSnapshot() {
        return divineProtectionsSnapshot;
    }

    public void setDivineProtectionsSnapshot(CompoundTag snapshot) {
        // The tag is stored by reference, not copied, so later edits to the passed tag show up in
        // what is saved.
        this.divineProtectionsSnapshot = snapshot;
        m_77762_();
    }

    public void setCheckpointDayTime(long dayTime) {
        this.checkpointDayTime = dayTime;
        m_77762_();
    }

    public WorldData getWorldData() {
        return worldData;
    }

    // Starts the new checkpoint's world data; entities the last rewind still has to delete stay listed
    public void saveWorldData(ServerLevel level) {
        WorldData previous = worldData;
        worldData = new WorldData(level);
        // On the first checkpoint there is no previous data to carry over; the new WorldData
        // records the time and weather of the passed level.
        if (previous != null) {
            worldData.entitiesToDeleteOnLoad.addAll(previous.entitiesToDeleteOnLoad);
        }
        m_77762_();
    }

    public static CheckpointData load(CompoundTag nbt) {
        CheckpointData data = new CheckpointData();
        if (nbt.m_128403_("Anchor")) {
            data.anchorPlayerUUID = nbt.m_128342_("Anchor");
        }
        data.subaruDisabled = nbt.m_128471_("SubaruDisabled");

        CompoundTag playersTag = nbt.m_128469_("Players");
        for (String key : playersTag.m_128431_()) {
            // A key that is not a UUID, or an entry whose PlayerData.load throws, is dropped
            // silently while the remaining players still load.
            try {
                data.playerData.put(UUID.fromString(key), PlayerData.load(playersTag.m_128469_(key)));
            } catch (Exception ignored) {
            }
        }

        ListTag entitiesTag = nbt.getList("Entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < entitiesTag.size(); i++) {
            // The cast holds because getList was asked for compound elements only.
            CompoundTag entryTag = (CompoundTag) entitiesTag.get(i);
            data.entityData.add(entryTag.m_128469_("Entity"));
            // Reads the same two keys that m_7176_ writes per entry, which keeps entityData and
            // entityDimensions the same length.
            data.entityDimensions.add(WorldData.dimensionKey(entryTag.m_128461_("Dimension")));
        }

        CompoundTag aggroTag = nbt.m_128469_("AggroTargets");
        for (String key : aggroTag.m_128431_()) {
            try {
                data.entityAggroTargets.put(UUID.fromString(key), aggroTag.m_128342_(key));
            } catch (Exception ignored) {
            }
        }

        if (nbt.m_128441_("DivineProtections")) {
            data.divineProtectionsSnapshot = nbt.m_128469_("DivineProtections");
        }
        data.checkpointDayTime = nbt.m_128454_("CheckpointDayTime");

        if (nbt.m_128441_("World")) {
            // This tag is absent when no checkpoint was saved, which leaves worldData null, as it
            // is before the first saveWorldData.
            data.worldData = WorldData.load(nbt.m_128469_("World"));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        if (anchorPlayerUUID != null) {
            nbt.m_128362_("Anchor", anchorPlayerUUID);
        }
        nbt.m_128379_("SubaruDisabled", subaruDisabled);

        CompoundTag playersTag = new CompoundTag();
        for (Map.Entry<UUID, PlayerData> entry : playerData.entrySet()) {
            playersTag.m_128365_(entry.getKey().toString(), entry.getValue().save());
        }
        nbt.m_128365_("Players", playersTag);

        ListTag entitiesTag = new ListTag();
        // The loop is bounded by both lists, so an unequal pair cannot index past the end of the
        // shorter one.
        for (int i = 0; i < entityData.size() && i < entityDimensions.size(); i++) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128365_("Entity", entityData.get(i));
            entryTag.m_128359_("Dimension", WorldData.dimensionName(entityDimensions.get(i)));
            entitiesTag.add(entryTag);
        }
        nbt.m_128365_("Entities", entitiesTag);

        CompoundTag aggroTag = new CompoundTag();
        for (Map.Entry<UUID, UUID> entry : entityAggroTargets.entrySet()) {
            aggroTag.m_128362_(entry.getKey().toString(), entry.getValue());
        }
        nbt.m_128365_("AggroTargets", aggroTag);

        if (divineProtectionsSnapshot != null) {
            nbt.m_128365_("DivineProtections", divineProtectionsSnapshot);
        }
        nbt.m_128356_("CheckpointDayTime", checkpointDayTime);

        if (worldData != null) {
            nbt.m_128365_("World", worldData.save());
        }
        return nbt;
    }
}
