/*
 * Persists divine protection state per player UUID in one saved-data instance: granted protection
 * ids, ids rolled for a later grant, a tick countdown, and the protection picked for the Z and X
 * selections. tickPlayer runs per player: the first call rolls a delay and one to three distinct
 * protections, later calls count down, and reaching zero merges the rolled ids into the granted
 * list. Granted protections read as empty for the CheckpointData anchor player or when the
 * death-mode game rule is 1. Setters and admin methods end with syncToClient, which sends the
 * current view to that player.
 */
package pelbetor.returnbydeath.protection;

import pelbetor.returnbydeath.ConfigHandler;
import pelbetor.returnbydeath.ModGameRules;
import pelbetor.returnbydeath.checkpoint.CheckpointData;
import pelbetor.returnbydeath.network.ClientboundSyncProtectionsPacket;
import pelbetor.returnbydeath.network.PacketHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.PacketDistributor;

public class DivineProtectionData extends SavedData {
    public static final String DATA_NAME = "returnbydeath_protections";

    private final Map<UUID, List<Integer>> activeProtections = new HashMap<>();
    private final Map<UUID, List<Integer>> destinedProtections = new HashMap<>();
    private final Map<UUID, Integer> assignmentTimers = new HashMap<>();

    /**
     * Only m_7654_().m_129783_() of the passed level is used, and the data is fetched from that
     * level under DATA_NAME, built with load when saved data exists and with the constructor
     * otherwise.
     */
    public static DivineProtectionData get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(
                DivineProtectionData::load,
                DivineProtectionData::new,
                DATA_NAME
        );
    }

    /**
     * Snapshots the three maps before clearing them so the merge at the end can restore players
     * the loaded tags do not cover. The selection maps are not cleared, so loaded keys overwrite
     * entries and other keys stay.
     */
    public void loadFromNBT(CompoundTag nbt) {
        Map<UUID, List<Integer>> currentActive = new HashMap<>(activeProtections);
        Map<UUID, List<Integer>> currentDestined = new HashMap<>(destinedProtections);
        Map<UUID, Integer> currentTimers = new HashMap<>(assignmentTimers);

        activeProtections.clear();
        destinedProtections.clear();
        assignmentTimers.clear();

        CompoundTag activeTag = nbt.m_128469_("Active");
        for (String key : activeTag.m_128431_()) {
            UUID uuid = UUID.fromString(key);
            List<Integer> list = new ArrayList<>();
            for (int id : activeTag.m_128465_(key)) {
                list.add(id);
            }
            activeProtections.put(uuid, list);
        }

        CompoundTag destinedTag = nbt.m_128469_("Destined");
        for (String key : destinedTag.m_128431_()) {
            UUID uuid = UUID.fromString(key);
            List<Integer> list = new ArrayList<>();
            for (int id : destinedTag.m_128465_(key)) {
                list.add(id);
            }
            destinedProtections.put(uuid, list);
        }

        CompoundTag timersTag = nbt.m_128469_("Timers");
        for (String key : timersTag.m_128431_()) {
            assignmentTimers.put(UUID.fromString(key), timersTag.m_128451_(key));
        }

        CompoundTag selZTag = nbt.m_128469_("SelectedZ");
        for (String key : selZTag.m_128431_()) {
            // Ids that getById does not resolve are dropped, so a stale id leaves that player with
            // no selection.
            DivineProtection dp = DivineProtection.getById(selZTag.m_128451_(key));
            if (dp != null) selectedZAbilities.put(UUID.fromString(key), dp);
        }

        CompoundTag selXTag = nbt.m_128469_("SelectedX");
        for (String key : selXTag.m_128431_()) {
            DivineProtection dp = DivineProtection.getById(selXTag.m_128451_(key));
            if (dp != null) selectedXAbilities.put(UUID.fromString(key), dp);
        }

        // Keep in-memory entries of players that the loaded data has no timer or destined entry for
        Set<UUID> allCurrentUUIDs = new HashSet<>();
        allCurrentUUIDs.addAll(currentActive.keySet());
        allCurrentUUIDs.addAll(currentDestined.keySet());
        allCurrentUUIDs.addAll(currentTimers.keySet());

        // Example: if the tags hold a timer for player A only, and memory holds entries for A and
        // B, then B's in-memory active, destined and timer entries are put back while A keeps the
        // loaded values.
        for (UUID uuid : allCurrentUUIDs) {
            if (!timersTag.m_128441_(uuid.toString()) && !destinedTag.m_128441_(uuid.toString())) {
                if (currentDestined.containsKey(uuid)) {
                    destinedProtections.put(uuid, currentDestined.get(uuid));
                }
                if (currentTimers.containsKey(uuid)) {
                    assignmentTimers.put(uuid, currentTimers.get(uuid));
                }
                // The restored in-memory list replaces any active list the tags loaded for this
                // player.
                if (currentActive.containsKey(uuid)) {
                    activeProtections.put(uuid, currentActive.get(uuid));
                }
            }
        }

        this.m_77762_();
    }

    /**
     * Instance fields, including the selection maps declared further down, are initialised by the
     * constructor before loadFromNBT runs, so those maps are never null here.
     */
    public static DivineProtectionData load(CompoundTag nbt) {
        DivineProtectionData data = new DivineProtectionData();
        data.loadFromNBT(nbt);
        return data;
    }

    /**
     * Writes each list as an int array under the player's UUID string and each timer as an int,
     * which is the layout loadFromNBT reads back. Null selections are skipped.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        CompoundTag activeTag = new CompoundTag();
        for (Map.Entry<UUID, List<Integer>> entry : activeProtections.entrySet()) {
            int[] array = new int[entry.getValue().size()];
            for (int i = 0; i < entry.getValue().size(); i++) array[i] = entry.getValue().get(i);
            activeTag.m_128385_(entry.getKey().toString(), array);
        }
        nbt.m_128365_("Active", activeTag);

        CompoundTag destinedTag = new CompoundTag();
        for (Map.Entry<UUID, List<Integer>> entry : destinedProtections.entrySet()) {
            int[] array = new int[entry.getValue().size()];
            for (int i = 0; i < entry.getValue().size(); i++) array[i] = entry.getValue().get(i);
            destinedTag.m_128385_(entry.getKey().toString(), array);
        }
        nbt.m_128365_("Destined", destinedTag);

        CompoundTag timersTag = new CompoundTag();
        for (Map.Entry<UUID, Integer> entry : assignmentTimers.entrySet()) {
            timersTag.m_128405_(entry.getKey().toString(), entry.getValue());
        }
        nbt.m_128365_("Timers", timersTag);

        CompoundTag selZTag = new CompoundTag();
        for (Map.Entry<UUID, DivineProtection> entry : selectedZAbilities.entrySet()) {
            if (entry.getValue() != null) selZTag.m_128405_(entry.getKey().toString(), entry.getValue().getId());
        }
        nbt.m_128365_("SelectedZ", selZTag);

        CompoundTag selXTag = new CompoundTag();
        for (Map.Entry<UUID, DivineProtection> entry : selectedXAbilities.entrySet()) {
            if (entry.getValue() != null) selXTag.m_128405_(entry.getKey().toString(), entry.getValue().getId());
        }
        nbt.m_128365_("SelectedX", selXTag);

        return nbt;
    }

    /**
     * The anchor player and death mode 1 get an empty list whatever is stored. Each stored id is
     * mapped through getById, so an id it does not resolve leaves a null in the result.
     */
    public List<DivineProtection> getActiveProtections(ServerPlayer player) {
        UUID anchor = CheckpointData.get(player.m_284548_()).getAnchorPlayerUUID();
        if (anchor != null && anchor.equals(player.m_20148_())) return List.of();
        if (player.m_284548_().m_46469_().m_46215_(ModGameRules.RETURNBYDEATH_DEATH_MODE) == 1) return List.of();

        List<Integer> ids = activeProtections.getOrDefault(player.m_20148_(), List.of());
        List<DivineProtection> list = new ArrayList<>();
        for (int id : ids) {
            list.add(DivineProtection.getById(id));
        }
        return list;
    }

    /**
     * -1 covers both a player never ticked and one whose grant has already happened.
     */
    public int getAssignmentTimer(ServerPlayer player) {
        return assignmentTimers.getOrDefault(player.m_20148_(), -1);
    }

    /**
     * Timer states: no entry means not yet rolled, a positive value counts down one per call, 0
     * triggers the grant, and -1 is left untouched. A player is therefore granted at most once
     * unless the timer entry is removed elsewhere.
     */
    public void tickPlayer(ServerPlayer player) {
        if (ConfigHandler.COMMON.disableDivineProtectionTimer.get()) return;

        UUID anchor = CheckpointData.get(player.m_284548_()).getAnchorPlayerUUID();
        if (anchor != null && anchor.equals(player.m_20148_())) return;
        if (player.m_284548_().m_46469_().m_46215_(ModGameRules.RETURNBYDEATH_DEATH_MODE) == 1) return;
        // Skipped players keep their countdown frozen instead of losing it.
        if (player.m_5833_()) return;

        UUID uuid = player.m_20148_();
        if (assignmentTimers.containsKey(uuid)) {
            int ticks = assignmentTimers.get(uuid);
            if (ticks > 0) {
                assignmentTimers.put(uuid, ticks - 1);
                m_77762_();
            } else if (ticks == 0) {
                assignmentTimers.put(uuid, -1);
                grantDestinedProtections(player);
                m_77762_();
            }
        } else {
            Random rand = new Random();
            // nextInt(1001) gives 0 to 1000, so the delay is 300 to 1300 seconds, stored as 6000
            // to 26000 ticks at 20 per second.
            int seconds = 300 + rand.nextInt(1001);
            assignmentTimers.put(uuid, seconds * 20);

            // Odds: roll below 0.01 gives three protections (1%), 0.01 up to 0.10 gives two (9%),
            // anything else gives one (90%).
            double roll = rand.nextDouble();
            int count = 1;
            if (roll < 0.01D) {
                count = 3;
            } else if (roll < 0.10D) {
                count = 2;
            }

            List<Integer> destined = new ArrayList<>();
            // Taking the first count entries of a shuffled copy of all values yields distinct ids.
            // It needs at least count values.
            List<DivineProtection> all = new ArrayList<>(Arrays.asList(DivineProtection.values()));
            Collections.shuffle(all, rand);
            for (int i = 0; i < count; i++) {
                destined.add(all.get(i).getId());
            }
            destinedProtections.put(uuid, destined);
            m_77762_();
        }
    }

    /**
     * Merges the rolled ids into the active list, skipping ids already present. The destined entry
     * is kept, then a header message and one name-and-description line per rolled id are sent.
     */
    private void grantDestinedProtections(ServerPlayer player) {
        UUID uuid = player.m_20148_();
        List<Integer> destined = destinedProtections.getOrDefault(uuid, List.of());
        List<Integer> active = activeProtections.computeIfAbsent(uuid, k -> new ArrayList<>());
        for (int id : destined) {
            if (!active.contains(id)) active.add(id);
        }
        player.m_213846_(Component.m_237115_("message.returnbydeath.blessing_receive").m_130940_(ChatFormatting.YELLOW));
        for (int id : destined) {
            DivineProtection dp = DivineProtection.getById(id);
            player.m_213846_(Component.m_237115_("message.returnbydeath.acquired").m_130940_(ChatFormatting.AQUA)
                    .m_7220_(Component.m_237115_("protection.returnbydeath." + dp.name().toLowerCase() + ".name").m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_(" - ").m_130940_(ChatFormatting.GRAY))
                    .m_7220_(Component.m_237115_("protection.returnbydeath." + dp.name().toLowerCase() + ".desc").m_130940_(ChatFormatting.GRAY)));
        }
    }

    /**
     * Uses the same two conditions under which getActiveProtections returns an empty list.
     */
    public boolean isSubaruRestricted(ServerPlayer player) {
        UUID anchor = CheckpointData.get(player.m_284548_()).getAnchorPlayerUUID();
        if (anchor != null && anchor.equals(player.m_20148_())) return true;
        if (player.m_284548_().m_46469_().m_46215_(ModGameRules.RETURNBYDEATH_DEATH_MODE) == 1) return true;
        return false;
    }

    /**
     * Each selection is kept apart from the active list and is checked against it only when read.
     */
    private final Map<UUID, DivineProtection> selectedZAbilities = new HashMap<>();
    private final Map<UUID, DivineProtection> selectedXAbilities = new HashMap<>();

    /**
     * A selection that is no longer among the active protections, including every one while the
     * player is restricted, is dropped and null is returned. This removal is not followed by
     * m_77762_().
     */
    public DivineProtection getSelectedZAbility(ServerPlayer player) {
        DivineProtection dp = selectedZAbilities.get(player.m_20148_());
        if (dp != null && !getActiveProtections(player).contains(dp)) {
            selectedZAbilities.remove(player.m_20148_());
            return null;
        }
        return dp;
    }

    /**
     * Null clears the selection. The value is not checked against the active list here, so the
     * getter is what enforces that.
     */
    public void setSelectedZAbility(ServerPlayer player, DivineProtection dp) {
        if (dp == null) selectedZAbilities.remove(player.m_20148_());
        else selectedZAbilities.put(player.m_20148_(), dp);
        m_77762_();
        syncToClient(player);
    }

    public DivineProtection getSelectedXAbility(ServerPlayer player) {
        DivineProtection dp = selectedXAbilities.get(player.m_20148_());
        if (dp != null && !getActiveProtections(player).contains(dp)) {
            selectedXAbilities.remove(player.m_20148_());
            return null;
        }
        return dp;
    }

    public void setSelectedXAbility(ServerPlayer player, DivineProtection dp) {
        if (dp == null) selectedXAbilities.remove(player.m_20148_());
        else selectedXAbilities.put(player.m_20148_(), dp);
        m_77762_();
        syncToClient(player);
    }

    /**
     * The getters run first, so stale selections are pruned before the packet is sent, and the
     * packet goes only to this player.
     */
    public void syncToClient(ServerPlayer player) {
        List<DivineProtection> active = getActiveProtections(player);
        DivineProtection selectedZ = getSelectedZAbility(player);
        DivineProtection selectedX = getSelectedXAbility(player);
        boolean subaru = isSubaruRestricted(player);
        PacketHandler.INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), 
                new ClientboundSyncProtectionsPacket(active, selectedZ, selectedX, subaru));
    }

    /**
     * Restricted players get nothing. A protection already held causes no save, sync or message.
     */
    public void adminGrant(ServerPlayer player, DivineProtection dp) {
        if (isSubaruRestricted(player)) return;
        List<Integer> active = activeProtections.computeIfAbsent(player.m_20148_(), k -> new ArrayList<>());
        if (!active.contains(dp.getId())) {
            active.add(dp.getId());
            m_77762_();
            syncToClient(player);
            player.m_213846_(Component.m_237115_("message.returnbydeath.blessing_receive").m_130940_(ChatFormatting.YELLOW));
            player.m_213846_(Component.m_237115_("message.returnbydeath.acquired").m_130940_(ChatFormatting.AQUA)
                    .m_7220_(Component.m_237115_("protection.returnbydeath." + dp.name().toLowerCase() + ".name").m_130940_(ChatFormatting.GREEN))
                    .m_7220_(Component.m_237113_(" - ").m_130940_(ChatFormatting.GRAY))
                    .m_7220_(Component.m_237115_("protection.returnbydeath." + dp.name().toLowerCase() + ".desc").m_130940_(ChatFormatting.GRAY)));
        }
    }

    /**
     * computeIfAbsent leaves an empty list for a player who had none. Rolled ids and selections
     * are left alone, and the selection is pruned on the next read.
     */
    public void adminRevoke(ServerPlayer player, DivineProtection dp) {
        List<Integer> active = activeProtections.computeIfAbsent(player.m_20148_(), k -> new ArrayList<>());
        active.remove(Integer.valueOf(dp.getId()));
        m_77762_();
        syncToClient(player);
    }

    /**
     * Timer and selection entries stay, so a player with timer -1 is not rolled again by
     * tickPlayer.
     */
    public void adminRevokeAll(ServerPlayer player) {
        activeProtections.remove(player.m_20148_());
        destinedProtections.remove(player.m_20148_());
        m_77762_();
        syncToClient(player);
    }
}
