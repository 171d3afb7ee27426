/*
 * Keeps the checkpoint's record of non-player entities and dimensions up to date as the server
 * runs. onEntityJoinLevel sends each joining entity down one of three paths. An entity queued for
 * removal is deleted at once. A brand-new entity is noted as spawned after the checkpoint. An
 * entity that already existed but is not yet known is serialized into the checkpoint. The two
 * player events pass any dimension missing from savedDimensions to scheduleDimensionCheckpoint,
 * which waits through server TickTasks before calling
 * CheckpointManager.appendDimensionToCheckpoint.
 */
package pelbetor.returnbydeath.event;

import pelbetor.returnbydeath.checkpoint.CheckpointData;
import pelbetor.returnbydeath.checkpoint.CheckpointManager;
import pelbetor.returnbydeath.checkpoint.WorldData;
import pelbetor.returnbydeath.protection.DivineProtectionData;
import pelbetor.returnbydeath.sanity.SanityData;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "returnbydeath")
public class EntityCleanupHandler {

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;

        // Players never enter the entity sets below.
        if (event.getEntity() instanceof Player) return;

        if (event.getLevel() instanceof ServerLevel level) {
            CheckpointData checkpointData = CheckpointData.get(level);
            WorldData worldData = checkpointData.getWorldData();
            if (worldData == null) return;

            UUID entityUUID = event.getEntity().m_20148_();

            // The UUID is removed from the set first, so each queued UUID deletes at most one
            // joining entity.
            if (worldData.entitiesToDeleteOnLoad.contains(entityUUID)) {
                worldData.entitiesToDeleteOnLoad.remove(entityUUID);

                // For a container entity, m_6211_ is called before m_146870_. The join is then
                // cancelled, so the entity never enters the level.
                if (event.getEntity() instanceof Container container) {
                    container.m_6211_();
                }

                event.getEntity().m_146870_();
                event.setCanceled(true);
                checkpointData.m_77762_();
                return;
            }

            // During a restore, recreated entities must not be recorded again as new spawns or
            // added to the checkpoint lists a second time, so tracking stops here.
            if (CheckpointManager.isRestoring) {
                return;
            }

            // These four types never count as fresh spawns. Even a newly placed one falls to the
            // else branch and is written into the checkpoint data.
            boolean isStructural = event.getEntity() instanceof EndCrystal || event.getEntity() instanceof ItemFrame || event.getEntity() instanceof Painting || event.getEntity() instanceof ArmorStand;

            // A fresh spawn has f_19797_ equal to 0 and did not come from disk. Anything else is
            // treated as part of the world as it stood at checkpoint time.
            if (event.getEntity().f_19797_ == 0 && !event.loadedFromDisk() && !isStructural) {
                // Set.add returns false for a UUID that is already present, so m_77762_ runs only
                // when the set actually changed. Skipping checkpoint UUIDs keeps any UUID out of
                // both sets.
                if (!worldData.checkpointEntityUUIDs.contains(entityUUID) && worldData.entitiesSpawnedAfterCheckpoint.add(entityUUID)) {
                    checkpointData.m_77762_();
                }
            } else {
                // An unknown entity is captured only once: after that, its UUID in
                // checkpointEntityUUIDs stops it from being saved again on later loads.
                if (!worldData.entitiesSpawnedAfterCheckpoint.contains(entityUUID) && !worldData.checkpointEntityUUIDs.contains(entityUUID)) {

                    CompoundTag entityNBT = new CompoundTag();
                    boolean saved = event.getEntity().m_20223_(entityNBT);

                    // When m_20223_ returns false for an EnderDragon, m_20240_ fills the tag
                    // instead. The id is then written by hand so the tag still names the entity
                    // type.
                    if (!saved && event.getEntity() instanceof EnderDragon) {
                        event.getEntity().m_20240_(entityNBT);
                        entityNBT.m_128359_("id", "minecraft:ender_dragon");
                        saved = true;
                    }

                    if (saved) {
                        // The NBT list and the dimension list grow together here, so index i in
                        // one pairs with index i in the other.
                        checkpointData.getEntityData().add(entityNBT);
                        checkpointData.getEntityDimensions().add(level.m_46472_());
                        worldData.checkpointEntityUUIDs.add(entityUUID);
                        checkpointData.m_77762_();
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity().m_9236_() instanceof ServerLevel currentLevel)) return;
        MinecraftServer server = currentLevel.m_7654_();
        ServerLevel targetLevel = server.m_129880_(event.getTo());

        if (targetLevel != null) {
            CheckpointData checkpointData = CheckpointData.get(targetLevel);
            if (checkpointData == null || checkpointData.getWorldData() == null) return;

            // Only dimensions absent from savedDimensions are scheduled, and scheduling starts
            // with ticksWaited at 0.
            if (!checkpointData.getWorldData().savedDimensions.contains(targetLevel.m_46472_())) {
                scheduleDimensionCheckpoint(targetLevel, 0);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) return;

        if (!(serverPlayer.m_9236_() instanceof ServerLevel level)) return;

        CheckpointData checkpointData = CheckpointData.get(level);
        if (checkpointData == null || checkpointData.getWorldData() == null) return;

        if (!checkpointData.getWorldData().savedDimensions.contains(level.m_46472_())) {
            scheduleDimensionCheckpoint(level, 0);
        }

        // A player who joins after an anchor is set and has no player data yet is snapshotted now,
        // along with the divine protection state.
        if (checkpointData.getAnchorPlayerUUID() != null && checkpointData.getPlayerData(serverPlayer.m_20148_()) == null) {
            SanityData sanityData = SanityData.get(level);
            CheckpointManager.snapshotPlayer(serverPlayer, checkpointData, sanityData);

            DivineProtectionData dpData = DivineProtectionData.get(level);
            // tickPlayer runs before m_7176_ is called with the new tag, and that tag then
            // replaces the divine protections snapshot.
            dpData.tickPlayer(serverPlayer);
            CompoundTag dpNbt = new CompoundTag();
            dpData.m_7176_(dpNbt);
            checkpointData.setDivineProtectionsSnapshot(dpNbt);

            checkpointData.m_77762_();
        }
    }

    private static void scheduleDimensionCheckpoint(ServerLevel targetLevel, int ticksWaited) {
        if (targetLevel.m_7654_() == null) return;

        // In the Level.f_46430_ level, the 20-tick retries arrive with ticksWaited 0, 20, ...,
        // 620. The call at 620 is the first above 600, so it appends whatever m_64099_ returns.
        if (ticksWaited > 600) {
            CheckpointManager.appendDimensionToCheckpoint(targetLevel);
            return;
        }

        // The append waits here while an EndDragonFight exists and m_64099_ is false; with no
        // fight, it appends at once.
        if (targetLevel.m_46472_().equals(Level.f_46430_)) {
            EndDragonFight fight = targetLevel.m_8586_();
            if (fight != null) {
                if (fight.m_64099_()) {
                    CheckpointManager.appendDimensionToCheckpoint(targetLevel);
                } else {
                    targetLevel.m_7654_().m_6937_(new TickTask(targetLevel.m_7654_().m_129921_() + 20, () -> scheduleDimensionCheckpoint(targetLevel, ticksWaited + 20)));
                }
            } else {
                CheckpointManager.appendDimensionToCheckpoint(targetLevel);
            }
        } else {
            // Worked example: ticksWaited 0 reschedules 60 ticks later with 60. That run then
            // schedules the append 20 ticks further on, 80 ticks in total.
            if (ticksWaited < 60) {
                targetLevel.m_7654_().m_6937_(new TickTask(targetLevel.m_7654_().m_129921_() + 60, () -> scheduleDimensionCheckpoint(targetLevel, ticksWaited + 60)));
                return;
            }
            targetLevel.m_7654_().m_6937_(new TickTask(targetLevel.m_7654_().m_129921_() + 20, () -> CheckpointManager.appendDimensionToCheckpoint(targetLevel)));
        }
    }
}
