/*
 * Takes and rolls back a server-wide checkpoint. setCheckpoint asks CheckpointData to save world
 * data and snapshots each listed player and the stored .dat files of the others. It also records
 * the non-player entities of every level with their dimension and mob targets, keeps the End fight
 * and divine protection state, and copies selected saved data and the ftbquests and ftbteams
 * folders into rbd_ backup folders. restoreCheckpoint reverses all of this while isRestoring is
 * set, undoing the block changes tracked in WorldData and resending changed chunks to clients.
 * appendDimensionToCheckpoint adds one more level to the stored checkpoint.
 */
package pelbetor.returnbydeath.checkpoint;

import pelbetor.returnbydeath.ConfigHandler;
import pelbetor.returnbydeath.protection.DivineProtectionData;
import pelbetor.returnbydeath.protection.DivineProtectionEventHandler;
import pelbetor.returnbydeath.sanity.SanityData;
import pelbetor.returnbydeath.util.LightningScheduler;

import com.mojang.serialization.DataResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundSetCarriedItemPacket;
import net.minecraft.network.protocol.game.ClientboundSetHealthPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAttributesPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.EyeOfEnder;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.vehicle.AbstractMinecart;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EndPortalFrameBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.entity.PartEntity;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds only static members. isRestoring and lastRestoredPositions are the mutable state kept
 * here, and everything else a restore needs is read from the CheckpointData of the given player's
 * level.
 */
public class CheckpointManager {

    /**
     * Set to true at the start of restoreCheckpoint and back to false in its finally block, so it
     * stays true for the whole restore even when that restore throws. A second restoreCheckpoint
     * call made while it is true logs a warning and returns. Volatile makes the value written by
     * the restoring thread visible to readers on other threads.
     */
    public static volatile boolean isRestoring = false;

    public static boolean isRestoring() {
        return isRestoring;
    }

    /**
     * Matches on the lowercased fully qualified class name, so any class whose package or simple
     * name contains one of the four fragments counts. The fragment "portal" matches broadly: a
     * class x.y.NetherPortalHelper lowercases to x.y.netherportalhelper and matches. A null entity
     * gives false. setCheckpoint uses this to keep such entities in the snapshot next to the
     * listed kinds.
     */
    public static boolean isImmersivePortalEntity(Entity entity) {
        if (entity == null) return false;
        String className = entity.getClass().getName().toLowerCase(Locale.ROOT);
        return className.contains("imm_ptl") || className.contains("immersive_portals") || className.contains("qouteall") || className.contains("portal");
    }

    /**
     * Records the checkpoint from the level of the given player, and the order of steps matters.
     * World data is saved and the WorldData change sets are emptied before entities are read. The
     * in-memory saved data is flushed before the folder copy, so the copy sees current files. The
     * quest and team saves run just before their folders are copied. Each file and reflection step
     * catches its own exceptions and only logs or ignores them, so one failed backup step does not
     * stop the rest.
     */
    public static void setCheckpoint(ServerPlayer anchorPlayer) {
        Logger logger = LogManager.getLogger();
        long startTime = System.nanoTime();

        ServerLevel level = anchorPlayer.m_284548_();
        CheckpointData data = CheckpointData.get(level);
        data.saveWorldData(level);

        // The anchor UUID is written only when none is stored. The player who first set a
        // checkpoint therefore stays the anchor whose player data restoreCheckpoint checks, even
        // when a different player sets later checkpoints.
        if (data.getAnchorPlayerUUID() == null) {
            data.setAnchorPlayerUUID(anchorPlayer.m_20148_());
        }

        SanityData sanityData = SanityData.get(level);
        // Each player the server lists is snapshotted before the offline scan below, so their live
        // state wins over their .dat file on disk.
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            snapshotPlayer(player, data, sanityData);
        }

        // Capture the saved data files of offline players
        java.io.File playerDataDir = level.m_7654_().m_129843_(LevelResource.f_78176_).toFile();
        if (playerDataDir.exists() && playerDataDir.isDirectory()) {
            // Offline files are matched by the .dat suffix, and the name minus its last four
            // characters must parse as a UUID; "<uuid>.dat" gives the UUID text. A name that is
            // not a UUID throws inside the try and only logs a warning for that file. A UUID that
            // already has player data, such as a player snapshotted just above, is skipped. For
            // the rest only fullNbt is filled, and restoreCheckpoint later writes it back as the
            // file.
            java.io.File[] files = playerDataDir.listFiles((dir, name) -> name.endsWith(".dat"));
            if (files != null) {
                for (java.io.File f : files) {
                    try {
                        String uuidStr = f.getName().substring(0, f.getName().length() - 4);
                        UUID uuid = UUID.fromString(uuidStr);
                        if (data.getPlayerData(uuid) == null) {
                            CompoundTag tag = net.minecraft.nbt.NbtIo.m_128937_(f);
                            if (tag != null) {
                                PlayerData pdata = new PlayerData();
                                pdata.fullNbt = tag;
                                data.savePlayerData(uuid, pdata);
                            }
                        }
                    } catch (Exception e) {
                        LogManager.getLogger("CheckpointManager").warn("Failed to save offline player", e);
                    }
                }
            }
        }

        WorldData worldData = data.getWorldData();

        // Empties the change sets that restoreCheckpoint walks, so the next restore undoes only
        // changes recorded after this checkpoint. restoreCheckpoint clears the same sets when it
        // finishes.
        worldData.modifiedBlocks.clear();
        worldData.minedBlocks.clear();
        worldData.addedEyes.clear();
        worldData.modifiedFluidBlocks.clear();
        worldData.minedFluidBlocks.clear();
        worldData.createdPortals.clear();
        worldData.destroyedPortals.clear();
        worldData.newFires.clear();

        data.setCheckpointDayTime(level.m_46468_());

        // entityList and entityDimensions are parallel lists. Both are appended together, so index
        // i of one belongs to index i of the other, and restoreCheckpoint relies on this to pair
        // each saved tag with its level. entityAggroTargets maps a mob UUID to the UUID of its
        // current target.
        List<CompoundTag> entityList = new ArrayList<>();
        List<ResourceKey<Level>> entityDimensions = new ArrayList<>();
        Map<UUID, UUID> entityAggroTargets = new HashMap<>();

        for (ServerLevel serverLevel : level.m_7654_().m_129785_()) {
            // A level joins savedDimensions when m_6907_() is non-empty, when it holds any entity
            // that is not a ServerPlayer, or when it is the player's own level. A restore clears
            // entities only in levels in that set, and the End fight snapshot is taken only when
            // the End is in it.
            boolean hasEntities = !serverLevel.m_6907_().isEmpty();
            for (Entity entity : serverLevel.m_8583_()) {
                if (!(entity instanceof ServerPlayer)) {
                    hasEntities = true;
                    break;
                }
            }
            if (hasEntities || serverLevel.m_46472_() == level.m_46472_()) {
                worldData.savedDimensions.add(serverLevel.m_46472_());
            }

            for (Entity entity : serverLevel.m_8583_()) {
                if (entity instanceof ServerPlayer) continue;

                // Mobs are written first. When that write reports false for an EnderDragon, the
                // second write is used and the id is set to "minecraft:ender_dragon", so the type
                // check below and the later respawn can still resolve it. Any other mob whose
                // write reports false is left out of the snapshot.
                if (entity instanceof Mob mob) {
                    CompoundTag entityNBT = new CompoundTag();
                    boolean saved = entity.m_20223_(entityNBT);
                    if (!saved && entity instanceof EnderDragon) {
                        entity.m_20240_(entityNBT);
                        entityNBT.m_128359_("id", "minecraft:ender_dragon");
                        saved = true;
                    }
                    // The id must resolve to an EntityType, otherwise the entity is dropped. Both
                    // lists and the UUID set are only touched inside this branch, so they stay
                    // aligned. A target is recorded only for mobs that were kept.
                    if (saved && EntityType.m_20632_(entityNBT.m_128461_("id")).isPresent()) {
                        entityList.add(entityNBT);
                        entityDimensions.add(serverLevel.m_46472_());
                        worldData.checkpointEntityUUIDs.add(entity.m_20148_());
                        if (mob.m_5448_() != null) {
                            entityAggroTargets.put(mob.m_20148_(), mob.m_5448_().m_20148_());
                        }
                    }
                } else if (entity instanceof AbstractMinecart ||
                        entity instanceof AreaEffectCloud ||
                        entity instanceof Boat ||
                        entity instanceof EndCrystal ||
                        entity instanceof EvokerFangs ||
                        entity instanceof ExperienceOrb ||
                        entity instanceof EyeOfEnder ||
                        entity instanceof FallingBlockEntity ||
                        entity instanceof HangingEntity ||
                        entity instanceof ItemEntity ||
                        entity instanceof LightningBolt ||
                        entity instanceof Marker ||
                        entity instanceof PartEntity<?> ||
                        entity instanceof PrimedTnt ||
                        entity instanceof Projectile ||
                        entity instanceof ArmorStand ||
                        isImmersivePortalEntity(entity)) {
                    // Non-mob entities are kept only when they are one of the listed kinds or
                    // match isImmersivePortalEntity. Other kinds are not recorded, so a restore
                    // leaves them alone unless their UUID appears in another tracked set. The
                    // result of the write is ignored here, and the id lookup alone decides whether
                    // the tag is kept.
                    CompoundTag entityNBT = new CompoundTag();
                    entity.m_20223_(entityNBT);
                    if (EntityType.m_20632_(entityNBT.m_128461_("id")).isPresent()) {
                        entityList.add(entityNBT);
                        entityDimensions.add(serverLevel.m_46472_());
                        worldData.checkpointEntityUUIDs.add(entity.m_20148_());
                    }
                }
            }
        }

        // The collected map and lists replace the stored ones only after every level has been
        // scanned.
        data.setEntityAggroTargets(entityAggroTargets);
        data.setEntityDataWithDimensions(entityList, entityDimensions);

        // The End fight is encoded through its codec into NBT. A failed encode leaves
        // endDragonFightTag null, and restoreCheckpoint then builds the fight from an empty tag
        // with its kill flags forced to false.
        if (worldData.savedDimensions.contains(Level.f_46430_)) {
            ServerLevel endLevelSnap = level.m_7654_().m_129880_(Level.f_46430_);
            if (endLevelSnap != null && endLevelSnap.m_8586_() != null) {
                EndDragonFight.Data fightData = endLevelSnap.m_8586_().m_289745_();
                DataResult<Tag> encodeResult = EndDragonFight.Data.f_289707_.encodeStart(NbtOps.f_128958_, fightData);
                worldData.endDragonFightTag = (CompoundTag) encodeResult.result().orElse(null);
            }
        }

        // The divine protection state is written through m_7176_ into a fresh tag and kept as a
        // snapshot. restoreCheckpoint loads it back whole, or all but its Active part when
        // noChangeOfDivineProtection is set.
        CompoundTag dpNbt = new CompoundTag();
        DivineProtectionData.get(level).m_7176_(dpNbt);
        data.setDivineProtectionsSnapshot(dpNbt);

        // Flush SavedData in memory to disk, so the backup folder is up-to-date
        try {
            // The cache of DimensionDataStorage is taken as the first declared field of Map type.
            // If no such field exists, the per-entry writes are skipped but m_78151_ still runs.
            // Entries whose lowercased key contains sophisticated, backpack or travel, or starts
            // with lootr, are written straight into rbd_backpack_backup as the key plus ".dat". A
            // failed entry only logs, and the loop goes on.
            net.minecraft.world.level.storage.DimensionDataStorage storage = level.m_7654_().m_129783_().m_8895_();
            java.lang.reflect.Field cacheField = null;
            for (java.lang.reflect.Field f : storage.getClass().getDeclaredFields()) {
                if (Map.class.isAssignableFrom(f.getType())) {
                    cacheField = f;
                    break;
                }
            }
            if (cacheField != null) {
                cacheField.setAccessible(true);
                Map<String, net.minecraft.world.level.saveddata.SavedData> cacheMap = (Map<String, net.minecraft.world.level.saveddata.SavedData>) cacheField.get(storage);
                
                java.io.File backupDir = level.m_7654_().m_129843_(LevelResource.f_78182_).resolve("rbd_backpack_backup").toFile();
                if (!backupDir.exists()) backupDir.mkdirs();
                
                for (Map.Entry<String, net.minecraft.world.level.saveddata.SavedData> cacheEntry : cacheMap.entrySet()) {
                    String name = cacheEntry.getKey().toLowerCase(Locale.ROOT);
                    if (name.contains("sophisticated") || name.contains("backpack") || name.contains("travel") || name.startsWith("lootr")) {
                        try {
                            String fileName = cacheEntry.getKey() + ".dat";
                            java.io.File dest = new java.io.File(backupDir, fileName);
                            // Keys can contain path separators: "lootr/abc" becomes
                            // rbd_backpack_backup/lootr/abc.dat, so the parent folder is created
                            // first. An existing file is deleted before m_77757_ writes the new
                            // one.
                            if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
                                dest.getParentFile().mkdirs();
                            }
                            if (dest.exists()) {
                                dest.delete();
                            }
                            cacheEntry.getValue().m_77757_(dest);
                        } catch (Exception ex) {
                            LogManager.getLogger().warn("Failed to manually save " + cacheEntry.getKey(), ex);
                        }
                    }
                }
            }
            storage.m_78151_();
        } catch (Exception e) {
            LogManager.getLogger().warn("Failed to flush DimensionDataStorage before backup", e);
        }

        // Backup backpack and lootr mod data
        java.io.File dataDir = level.m_7654_().m_129843_(LevelResource.f_78182_).resolve("data").toFile();
        // Files and folders in the data folder are then copied into the same backup folder, using
        // the same name filter. Folders are copied recursively, and a file whose name was already
        // written above is replaced by its copy from disk. Nothing is copied when the data folder
        // does not exist.
        java.io.File backupDir = level.m_7654_().m_129843_(LevelResource.f_78182_).resolve("rbd_backpack_backup").toFile();
        try {
            if (dataDir.exists()) {
                if (!backupDir.exists()) backupDir.mkdirs();
                java.io.File[] files = dataDir.listFiles();
                if (files != null) {
                    for (java.io.File f : files) {
                        String name = f.getName().toLowerCase(Locale.ROOT);
                        if (name.contains("sophisticated") || name.contains("backpack") || name.contains("travel") || name.startsWith("lootr")) {
                            java.io.File dest = new java.io.File(backupDir, f.getName());
                            if (f.isDirectory()) {
                                org.apache.commons.io.FileUtils.copyDirectory(f, dest);
                            } else {
                                org.apache.commons.io.FileUtils.copyFile(f, dest);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogManager.getLogger().warn("Failed to backup backpack mod data", e);
        }

        // The logged duration stops here, so the quest and team backup steps below are not counted
        // in it.
        long endTime = System.nanoTime();
        long durationMs = (endTime - startTime) / 1_000_000;
        logger.debug("Saving states took {} ms", durationMs);
        
        // ── FTB Quests / FTB Teams Backup ──────────────────────────────
        try {
            // The three save commands run as text through the server's command source m_129893_.
            // All three share one try, so an exception from one of them skips the commands after
            // it.
            level.m_7654_().m_129892_().m_230957_(level.m_7654_().m_129893_(), "ftbquests save");
            level.m_7654_().m_129892_().m_230957_(level.m_7654_().m_129893_(), "ftbteams save");
            level.m_7654_().m_129892_().m_230957_(level.m_7654_().m_129893_(), "save-all");
        } catch (Exception ignored) {}

        try {
            // This loop calls only the first name in saveMethods that exists as a public
            // no-argument method and runs without throwing. The second loop then calls every
            // public no-argument method whose lowercased name contains save or write, so a method
            // can run twice: if saveNow exists, it runs in the first loop and again in the second.
            // A missing ServerQuestFile class or a null instance skips both loops.
            Class<?> sqfClass = Class.forName("dev.ftb.mods.ftbquests.quest.ServerQuestFile");
            Object sqfInstance = sqfClass.getMethod("getInstance").invoke(null);
            if (sqfInstance != null) {
                String[] saveMethods = {"saveNow", "save", "saveAll", "saveData", "write"};
                for (String methodName : saveMethods) {
                    try {
                        Method m = sqfClass.getMethod(methodName);
                        m.invoke(sqfInstance);
                        logger.debug("[ReturnByDeath] Called {}() on ServerQuestFile before backup", methodName);
                        break;
                    } catch (Exception ignored) {}
                }
                for (Method m : sqfClass.getMethods()) {
                    String lower = m.getName().toLowerCase(Locale.ROOT);
                    if ((lower.contains("save") || lower.contains("write")) && m.getParameterCount() == 0) {
                        try {
                            m.invoke(sqfInstance);
                        } catch (Exception ignored) {}
                    }
                }
            }
        } catch (Exception ignored) {}

        try {
            // The team manager is reached through the static api() and then getManager(). Only the
            // first of its save methods that exists and runs is called, and there is no second
            // catch-all pass as for quests.
            Class<?> teamsAPI = Class.forName("dev.ftb.mods.ftbteams.api.FTBTeamsAPI");
            Object api = teamsAPI.getMethod("api").invoke(null);
            if (api != null) {
                Object manager = api.getClass().getMethod("getManager").invoke(api);
                if (manager != null) {
                    String[] saveMethods = {"saveNow", "save", "saveAll", "saveData"};
                    for (String methodName : saveMethods) {
                        try {
                            Method m = manager.getClass().getMethod(methodName);
                            m.invoke(manager);
                            logger.debug("[ReturnByDeath] Called {}() on FTBTeams manager before backup", methodName);
                            break;
                        } catch (Exception ignored) {}
                    }
                }
            }
        } catch (Exception ignored) {}

        // Each folder is copied to rbd_<name>_backup in the folder that also holds the data
        // folder; ftbquests goes to rbd_ftbquests_backup. The old backup is deleted first, so
        // files removed since the last checkpoint do not remain in it. When the source folder does
        // not exist, the previous backup is left as it is, and a failure for one folder does not
        // stop the other.
        for (String ftbFolder : new String[]{"ftbquests", "ftbteams"}) {
            try {
                LevelResource res = new LevelResource(ftbFolder);
                java.nio.file.Path ftbSrc = level.m_7654_().m_129843_(res);
                java.nio.file.Path ftbDst = level.m_7654_().m_129843_(LevelResource.f_78182_)
                        .resolve("rbd_" + ftbFolder + "_backup");
                if (java.nio.file.Files.exists(ftbSrc)) {
                    if (java.nio.file.Files.exists(ftbDst)) {
                        org.apache.commons.io.FileUtils.deleteDirectory(ftbDst.toFile());
                    }
                    org.apache.commons.io.FileUtils.copyDirectory(ftbSrc.toFile(), ftbDst.toFile());
                    logger.debug("[ReturnByDeath] {} backed up to rbd_{}_backup", ftbFolder, ftbFolder);
                }
            } catch (Exception e) {
                LogManager.getLogger().warn("[ReturnByDeath] Failed to backup " + ftbFolder, e);
            }
        }
    }

    /**
     * Looks up the dimension index of a tracked block position, first in blockDimensionIndices and
     * then in the instance map. A result of -1 means neither map holds the position, and each
     * caller then skips it. Both maps are keyed by BlockPos alone, so one position has one index
     * however many levels changed there.
     */
    private static int getBlockDimIndex(WorldData worldData, BlockPos pos) {
        Integer idx = worldData.blockDimensionIndices.get(pos);
        if (idx != null) return idx;
        // fallback to instance map
        return worldData.getInstanceBlockDimensionIndices().getOrDefault(pos, -1);
    }

    /**
     * Rolls the server back to the stored checkpoint from the level of the given player. All work
     * runs inside one try whose finally clears isRestoring, so an exception stops the remaining
     * steps, is logged, and still allows a later restore. Files are restored and reloaded before
     * the block, player and entity steps. Block states are set before block entities are loaded,
     * entities are removed before the saved ones spawn, and the End fight is replaced before the
     * dragon spawns. Client resync and the clearing of the change sets come last.
     */
    public static void restoreCheckpoint(ServerPlayer anchorPlayer) {
        if (isRestoring) {
            LogManager.getLogger().warn(
                "[ReturnByDeath] restoreCheckpoint called while already restoring \u2014 ignoring.");
            return;
        }
        isRestoring = true;
        Logger logger = LogManager.getLogger();
        logger.debug("Restoring checkpoint...");
        long startTime = System.nanoTime();

        try {
            ServerLevel level = anchorPlayer.m_284548_();
            CheckpointData data = CheckpointData.get(level);
            WorldData worldData = data.getWorldData();

            // Without player data for the anchor UUID, nothing is changed. The method returns
            // inside the try, so the finally still clears isRestoring.
            if (data.getPlayerData(data.getAnchorPlayerUUID()) == null) {
                logger.error("Player data is null!");
                return;
            }

        java.io.File dataDir = level.m_7654_().m_129843_(LevelResource.f_78182_).resolve("data").toFile();
        java.io.File backupDir = level.m_7654_().m_129843_(LevelResource.f_78182_).resolve("rbd_backpack_backup").toFile();
        // Backup entries are copied back only when both the backup folder and the data folder
        // exist. Files overwrite their live copies. Folders are merged into the live ones, so
        // files present only in the live folder stay. The exception is folders whose name starts
        // with lootr, which are deleted first so they match the backup exactly.
        try {
            // Restore backpack mod data from backup
            if (backupDir.exists() && dataDir.exists()) {
                java.io.File[] files = backupDir.listFiles();
                if (files != null) {
                    for (java.io.File f : files) {
                        java.io.File dest = new java.io.File(dataDir, f.getName());
                        if (f.isDirectory()) {
                            if (dest.exists() && f.getName().toLowerCase(Locale.ROOT).startsWith("lootr")) {
                                org.apache.commons.io.FileUtils.deleteQuietly(dest);
                            }
                            org.apache.commons.io.FileUtils.copyDirectory(f, dest);
                        } else {
                            org.apache.commons.io.FileUtils.copyFile(f, dest);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.warn("Failed to restore backpack mod data", e);
        }

        // ── FTB Quests / FTB Teams Restore ─────────────────────────────
        for (String ftbFolder : new String[]{"ftbteams", "ftbquests"}) {
            try {
                LevelResource res = new LevelResource(ftbFolder);
                java.nio.file.Path ftbDst = level.m_7654_().m_129843_(res);
                java.nio.file.Path ftbSrc = level.m_7654_().m_129843_(LevelResource.f_78182_)
                        .resolve("rbd_" + ftbFolder + "_backup");
                if (java.nio.file.Files.exists(ftbSrc)) {
                    if (java.nio.file.Files.exists(ftbDst)) {
                        org.apache.commons.io.FileUtils.deleteDirectory(ftbDst.toFile());
                    }
                    org.apache.commons.io.FileUtils.copyDirectory(ftbSrc.toFile(), ftbDst.toFile());
                    logger.info("[ReturnByDeath] {} progress restored from rbd_{}_backup", ftbFolder, ftbFolder);
                }
            } catch (Exception e) {
                logger.warn("[ReturnByDeath] Failed to restore " + ftbFolder, e);
            }
        }

        // Reload FTBTeams and FTBQuests progress in memory
        try {
            // The reload commands run as text through the server command source, and a failure of
            // the first skips the second.
            level.m_7654_().m_129892_().m_230957_(level.m_7654_().m_129893_(), "ftbteams reload");
            level.m_7654_().m_129892_().m_230957_(level.m_7654_().m_129893_(), "ftbquests reload");
            logger.info("[ReturnByDeath] Executed /ftbteams reload and /ftbquests reload commands");
        } catch (Exception ignored) {}

        try {
            // When ServerQuestFile itself cannot be found, the whole block is skipped through the
            // ClassNotFoundException catch at its end, with no log line. Other failures that reach
            // that level log a warning.
            Class<?> sqfClass = Class.forName("dev.ftb.mods.ftbquests.quest.ServerQuestFile");
            Object sqfInstance = sqfClass.getMethod("getInstance").invoke(null);
            boolean reloaded = false;

            // Clear the cached team data maps so they are reloaded from the restored files
            try {
                // The team data maps are searched on the superclass of the instance's class and on
                // that class's own superclass. At each level, the first Map field whose name
                // contains teamData is cleared. A missing field or a null instance is swallowed
                // here, and the load attempts below still run.
                for (java.lang.reflect.Field f : sqfInstance.getClass().getSuperclass().getDeclaredFields()) {
                    if (Map.class.isAssignableFrom(f.getType()) && f.getName().contains("teamData")) {
                        f.setAccessible(true);
                        Map<?, ?> map = (Map<?, ?>) f.get(sqfInstance);
                        map.clear();
                        logger.debug("[ReturnByDeath] Cleared FTBQuests teamDataMap");
                        break;
                    }
                }
                for (java.lang.reflect.Field f : sqfInstance.getClass().getSuperclass().getSuperclass().getDeclaredFields()) {
                    if (Map.class.isAssignableFrom(f.getType()) && f.getName().contains("teamData")) {
                        f.setAccessible(true);
                        Map<?, ?> map = (Map<?, ?>) f.get(sqfInstance);
                        map.clear();
                        logger.debug("[ReturnByDeath] Cleared FTBQuests teamDataMap (parent)");
                        break;
                    }
                }
            } catch (Exception ignored) {}

            // Try load(boolean, boolean)
            try {
                // Reload is tried in a fixed order. First comes load(boolean, boolean) with false
                // and true, then the same with the server's m_206579_() passed as a
                // HolderLookup.Provider, then the no-argument names. The reloaded flag stops
                // further attempts after the first one that runs without throwing. If none
                // succeeds, only a warning is logged.
                Method reloadMethod = sqfClass.getMethod("load", boolean.class, boolean.class);
                reloadMethod.invoke(sqfInstance, false, true);
                reloaded = true;
                logger.info("[ReturnByDeath] FTBQuests reloaded via load(false, true)");
            } catch (Exception e1) {
                // Ignored
            }

            // Try load(boolean, boolean, HolderLookup.Provider)
            if (!reloaded) {
                try {
                    Class<?> holderLookup = Class.forName("net.minecraft.core.HolderLookup$Provider");
                    Object registryAccess = level.m_7654_().m_206579_();
                    Method reloadMethod = sqfClass.getMethod("load", boolean.class, boolean.class, holderLookup);
                    reloadMethod.invoke(sqfInstance, false, true, registryAccess);
                    reloaded = true;
                    logger.info("[ReturnByDeath] FTBQuests reloaded via load(false, true, registryAccess)");
                } catch (Exception e2) {
                    // Ignored
                }
            }

            // Try no-arg reload methods
            if (!reloaded) {
                String[] reloadMethods = {"reload", "reloadAll", "reloadProgression", "loadAll"};
                for (String methodName : reloadMethods) {
                    try {
                        Method m = sqfClass.getMethod(methodName);
                        m.invoke(sqfInstance);
                        reloaded = true;
                        logger.info("[ReturnByDeath] FTBQuests reloaded via {}()", methodName);
                        break;
                    } catch (Exception e3) {
                        // Ignored
                    }
                }
            }

            if (!reloaded) {
                logger.warn("[ReturnByDeath] Could not reload FTBQuests in memory - data is restored on disk, will be correct after server restart");
            }

            // Sync all players
            for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                try {
                    Class<?> teamDataClass = Class.forName("dev.ftb.mods.ftbquests.quest.TeamData");
                    Object td = teamDataClass.getMethod("get", net.minecraft.world.entity.player.Player.class).invoke(null, p);
                    boolean synced = false;
                    
                    // Try SyncTeamDataMessage
                    String[] syncTeamMessages = {
                        "dev.ftb.mods.ftbquests.net.SyncTeamDataMessage",
                        "dev.ftb.mods.ftbquests.network.SyncTeamDataMessage"
                    };
                    for (String msgName : syncTeamMessages) {
                        try {
                            Class<?> syncMsg = Class.forName(msgName);
                            Object msg = syncMsg.getConstructor(teamDataClass).newInstance(td);
                            Class<?> network = Class.forName("dev.ftb.mods.ftblibrary.platform.network.Server2PlayNetworking");
                            network.getMethod("send", ServerPlayer.class, Object.class).invoke(null, p, msg);
                            synced = true;
                            break;
                        } catch (Exception ignored) {}
                    }
                    // Fallback: SyncQuestsMessage
                    if (!synced) {
                        String[] syncQuestsMessages = {
                            "dev.ftb.mods.ftbquests.net.SyncQuestsMessage",
                            "dev.ftb.mods.ftbquests.network.SyncQuestsMessage"
                        };
                        for (String msgName : syncQuestsMessages) {
                            try {
                                Class<?> syncMsg = Class.forName(msgName);
                                Object sqfRef = sqfClass.getMethod("getInstance").invoke(null);
                                Object msg = syncMsg.getConstructor(sqfClass).newInstance(sqfRef);
                                Class<?> network = Class.forName("dev.ftb.mods.ftblibrary.platform.network.Server2PlayNetworking");
                                network.getMethod("send", ServerPlayer.class, Object.class).invoke(null, p, msg);
                                break;
                            } catch (Exception ignored) {}
                        }
                    }
                } catch (Exception ignored) {}
            }

        } catch (ClassNotFoundException e) {
            // FTB Quests not installed - fine
        } catch (Exception e) {
            logger.warn("[ReturnByDeath] FTB Quests in-memory reload failed, data is correct on disk", e);
        }

        // Drop cached backpack and lootr SavedData so it is reloaded from the restored files
        try {
            // The cache field is found the same way as in setCheckpoint. Matching keys are
            // collected into a separate list first, because removing from the map while iterating
            // its key set could throw ConcurrentModificationException. The lootr test here uses
            // contains where setCheckpoint used startsWith, so a key with lootr anywhere in it is
            // dropped as well.
            net.minecraft.world.level.storage.DimensionDataStorage storage = level.m_7654_().m_129783_().m_8895_();
            java.lang.reflect.Field cacheField = null;
            for (java.lang.reflect.Field f : storage.getClass().getDeclaredFields()) {
                if (Map.class.isAssignableFrom(f.getType())) {
                    cacheField = f;
                    break;
                }
            }
            if (cacheField != null) {
                cacheField.setAccessible(true);
                Map<String, ?> cacheMap = (Map<String, ?>) cacheField.get(storage);
                List<String> keysToRemove = new ArrayList<>();
                for (String key : cacheMap.keySet()) {
                    String lower = key.toLowerCase(Locale.ROOT);
                    if (lower.contains("sophisticated") || lower.contains("backpack") || lower.contains("travel") || lower.contains("lootr")) {
                        keysToRemove.add(key);
                    }
                }
                for (String key : keysToRemove) {
                    cacheMap.remove(key);
                }
                logger.debug("Cleared backpack and lootr entries from DimensionDataStorage cache");
            }
        } catch (Exception e) {
            logger.warn("Failed to clear DimensionDataStorage cache", e);
        }

        // Clear Lootr static maps and collections via reflection
        try {
            // Each static field of the listed classes that currently holds a Map or Collection is
            // cleared. Throwable is caught per class, so an absent class, or a field whose clear
            // throws (such as an unmodifiable collection), ends the work for that class only, and
            // the next class is tried.
            String[] lootrClasses = {
                "noobanidus.mods.lootr.data.DataTracker",
                "noobanidus.mods.lootr.data.SpecialChestInventory",
                "noobanidus.mods.lootr.api.LootrAPI",
                "noobanidus.mods.lootr.config.ConfigManager",
                "noobanidus.mods.lootr.util.ChestUtil"
            };
            for (String className : lootrClasses) {
                try {
                    Class<?> clazz = Class.forName(className);
                    for (java.lang.reflect.Field f : clazz.getDeclaredFields()) {
                        if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                            f.setAccessible(true);
                            Object obj = f.get(null);
                            if (obj instanceof Map) {
                                ((Map<?,?>)obj).clear();
                            } else if (obj instanceof java.util.Collection) {
                                ((java.util.Collection<?>)obj).clear();
                            }
                        }
                    }
                } catch (Throwable ignored) {}
            }
        } catch (Throwable ignored) {}

        // Immersive Portals: clear static portal storage and re-run its init/reload methods
        try {
            // Static fields declared with a Map or Collection type are cleared first. Then each
            // public static method whose lowercased name contains init, reload, clear or sync is
            // called, if it takes no arguments or a single argument that accepts the server
            // object. A reload(MinecraftServer) is called with the server, while a
            // sync(ServerPlayer) is skipped. Each failed call is ignored on its own.
            String[] ipClasses = {
                "qouteall.imm_ptl.core.portal.global_portals.GlobalPortalStorage",
                "qouteall.imm_ptl.core.portal.PortalStorage",
                "com.qouteall.immersiveportals.portal.global_portals.GlobalPortalStorage"
            };
            for (String className : ipClasses) {
                try {
                    Class<?> clazz = Class.forName(className);
                    
                    // Reflection Clear
                    for (java.lang.reflect.Field f : clazz.getDeclaredFields()) {
                        if (java.lang.reflect.Modifier.isStatic(f.getModifiers())
                                && (Map.class.isAssignableFrom(f.getType()) || java.util.Collection.class.isAssignableFrom(f.getType()))) {
                            f.setAccessible(true);
                            Object obj = f.get(null);
                            if (obj instanceof Map) {
                                ((Map<?,?>)obj).clear();
                            } else if (obj instanceof java.util.Collection) {
                                ((java.util.Collection<?>)obj).clear();
                            }
                        }
                    }
                    
                    // Targeted Init Calls
                    for (Method m : clazz.getMethods()) {
                        if (java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
                            String mName = m.getName().toLowerCase(Locale.ROOT);
                            if (mName.contains("init") || mName.contains("reload") || mName.contains("clear") || mName.contains("sync")) {
                                try {
                                    if (m.getParameterCount() == 0) {
                                        m.invoke(null);
                                    } else if (m.getParameterCount() == 1 && m.getParameterTypes()[0].isAssignableFrom(level.m_7654_().getClass())) {
                                        m.invoke(null, level.m_7654_());
                                    }
                                } catch (Exception e) {}
                            }
                        }
                    }
                } catch (Exception e) {}
            }
            // Re-enforce portal state
            level.m_7654_().m_129892_().m_230957_(level.m_7654_().m_129893_(), "portal reload");
            // Both portal commands share the outer try with all the steps above, so an exception
            // from the first command skips the second.
            level.m_7654_().m_129892_().m_230957_(level.m_7654_().m_129893_(), "imm_ptl reload");
        } catch (Exception e) {}

        // With noChangeOfDivineProtection set, everything is rolled back except the Active
        // compound. The current state is written out and a copy of its Active tag is kept. The
        // snapshot is then loaded and written out again, and the kept Active tag is put back
        // before a final load. Whatever Active held just before the restore is what remains.
        // Without the option the snapshot is loaded whole, and with no snapshot nothing changes.
        if (data.getDivineProtectionsSnapshot() != null) {
            DivineProtectionData dpData = DivineProtectionData.get(level);
            if (ConfigHandler.COMMON.noChangeOfDivineProtection.get()) {
                CompoundTag currentNbt = new CompoundTag();
                dpData.m_7176_(currentNbt);
                CompoundTag savedActive = currentNbt.m_128469_("Active").m_6426_();
                dpData.loadFromNBT(data.getDivineProtectionsSnapshot());
                CompoundTag mergedNbt = new CompoundTag();
                dpData.m_7176_(mergedNbt);
                mergedNbt.m_128365_("Active", savedActive);
                dpData.loadFromNBT(mergedNbt);
            } else {
                dpData.loadFromNBT(data.getDivineProtectionsSnapshot());
            }
        }

        // Cooldowns are cleared on each restore that gets this far, whether or not a divine
        // protection snapshot existed.
        DivineProtectionEventHandler.clearAllCooldowns();

        // The day time from WorldData and the game time are applied to the player's level. The
        // game time is set through ServerLevelData and, when the data is a PrimaryLevelData,
        // through that type as well.
        level.m_8615_(worldData.getDayTime());

        if (level.m_6106_() instanceof ServerLevelData serverData) {
            serverData.m_6253_(worldData.getGameTime());
            if (serverData instanceof PrimaryLevelData pld) {
                pld.m_6253_(worldData.getGameTime());
            }
        }

        // Restore weather
        if (level.m_6106_() instanceof ServerLevelData serverData) {
            // The rain and thunder flags are set only when the level data is a PrimaryLevelData,
            // while the clear time is restored in both cases. Rain time and thunder time come from
            // the snapshot only when that weather was on, and are set to 0 otherwise. The
            // level-side values are set to 1.0 or 0.0 to match.
            if (serverData instanceof PrimaryLevelData pld) {
                pld.m_5565_(worldData.isRaining());
                pld.m_5557_(worldData.isThundering());
            }
            serverData.m_6393_(worldData.getClearTime());
            if (worldData.isRaining()) {
                serverData.m_6399_(worldData.getRainTime());
                level.m_46734_(1.0F);
            } else {
                serverData.m_6399_(0);
                level.m_46734_(0.0F);
            }
            if (worldData.isThundering()) {
                serverData.m_6398_(worldData.getThunderTime());
                level.m_46707_(1.0F);
            } else {
                serverData.m_6398_(0);
                level.m_46707_(0.0F);
            }
        }
        // Send weather packets to all players so client updates instantly
        for (ServerPlayer player : level.m_6907_()) {
            // Only players in this level (m_6907_) get these packets. The first packet picks one
            // of two event types by the rain flag. The other two carry 1.0 or 0.0 for rain and
            // thunder, matching the values just set on the server.
            player.f_8906_.m_9829_(new ClientboundGameEventPacket(
                worldData.isRaining() ? ClientboundGameEventPacket.f_132154_ : ClientboundGameEventPacket.f_132155_, 0));
            player.f_8906_.m_9829_(new ClientboundGameEventPacket(
                ClientboundGameEventPacket.f_132160_, worldData.isRaining() ? 1.0F : 0.0F));
            player.f_8906_.m_9829_(new ClientboundGameEventPacket(
                ClientboundGameEventPacket.f_132161_, worldData.isThundering() ? 1.0F : 0.0F));
        }

        // Per-dimension modified chunks and restored block positions for client resync
        Map<ServerLevel, Set<ChunkPos>> modifiedChunksByLevel = new HashMap<>();
        // Both maps are keyed by the ServerLevel that changed and are filled by each
        // block-restoring loop below. scheduleResyncWaves then uses the chunk sets for full chunk
        // packets and the position lists for single block updates.
        Map<ServerLevel, List<BlockPos>> restoredPositionsByLevel = new HashMap<>();

        // Positions in modifiedBlocks are reset to air. Each one needs a dimension index, a known
        // dimension key and a loaded ServerLevel, otherwise it is skipped. A position whose
        // current state already passes m_60795_ is also skipped and not tracked, so it is not
        // resent to clients.
        for (BlockPos pos : worldData.modifiedBlocks) {
            int dimIndex = getBlockDimIndex(worldData, pos);
            if (dimIndex == -1) continue;

            ResourceKey<Level> dimKey = worldData.getDimensionFromIndex(dimIndex);
            if (dimKey == null) continue;

            ServerLevel dimLevel = level.m_7654_().m_129880_(dimKey);
            if (dimLevel == null) continue;

            BlockState currentState = dimLevel.m_8055_(pos);
            if (currentState.m_60795_()) continue;

            BlockState airState = Blocks.f_50016_.m_49966_();
            dimLevel.m_7731_(pos, airState, 18);
            trackModifiedChunk(modifiedChunksByLevel, dimLevel, pos);
            trackRestoredPosition(restoredPositionsByLevel, dimLevel, pos);
        }

        // Tracked fluid placements are handled the same way as modifiedBlocks: they are set to air
        // unless already air, and tracked for resync.
        for (BlockPos pos : worldData.modifiedFluidBlocks) {
            int dimIndex = getBlockDimIndex(worldData, pos);
            if (dimIndex == -1) continue;

            ResourceKey<Level> dimKey = worldData.getDimensionFromIndex(dimIndex);
            if (dimKey == null) continue;

            ServerLevel dimLevel = level.m_7654_().m_129880_(dimKey);
            if (dimLevel == null) continue;

            BlockState currentState = dimLevel.m_8055_(pos);
            if (currentState.m_60795_()) continue;

            BlockState airState = Blocks.f_50016_.m_49966_();
            dimLevel.m_7731_(pos, airState, 18);
            trackModifiedChunk(modifiedChunksByLevel, dimLevel, pos);
            trackRestoredPosition(restoredPositionsByLevel, dimLevel, pos);
        }

        // Mined fluids are put back to their saved state. Block states are shared instances per
        // block and property combination, so the != check is an identity test that skips positions
        // already holding the saved state.
        for (Map.Entry<BlockPos, BlockState> entry : worldData.minedFluidBlocks.entrySet()) {
            BlockPos pos = entry.getKey();
            BlockState originalState = entry.getValue();

            int dimIndex = getBlockDimIndex(worldData, pos);
            if (dimIndex == -1) continue;

            ResourceKey<Level> dimKey = worldData.getDimensionFromIndex(dimIndex);
            if (dimKey == null) continue;

            ServerLevel dimLevel = level.m_7654_().m_129880_(dimKey);
            if (dimLevel == null) continue;

            BlockState currentState = dimLevel.m_8055_(pos);
            if (currentState != originalState) {
                dimLevel.m_7731_(pos, originalState, 18);
                trackModifiedChunk(modifiedChunksByLevel, dimLevel, pos);
                trackRestoredPosition(restoredPositionsByLevel, dimLevel, pos);
            }
        }

        // Mined blocks are restored the same way, after the placed blocks and fluids above were
        // set to air. A mined position that was later built over therefore ends with its saved
        // state.
        for (Map.Entry<BlockPos, BlockState> entry : worldData.minedBlocks.entrySet()) {
            BlockPos pos = entry.getKey();
            BlockState originalState = entry.getValue();
            int dimIndex = getBlockDimIndex(worldData, pos);
            if (dimIndex == -1) continue;

            ResourceKey<Level> dimKey = worldData.getDimensionFromIndex(dimIndex);
            if (dimKey == null) continue;

            ServerLevel dimLevel = level.m_7654_().m_129880_(dimKey);
            if (dimLevel == null) continue;

            BlockState currentState = dimLevel.m_8055_(pos);
            if (currentState != originalState) {
                dimLevel.m_7731_(pos, originalState, 18);
                trackModifiedChunk(modifiedChunksByLevel, dimLevel, pos);
                trackRestoredPosition(restoredPositionsByLevel, dimLevel, pos);
            }
        }

        // Each chunk's list of SavedBlock records is applied in the level named by its first
        // entry, so all records in one list are taken to share that dimension. A null dimension or
        // an unloaded level skips the whole chunk. totalSaved counts the records seen, and
        // updateCount counts those that needed a write.
        int totalSaved = 0;
        int updateCount = 0;
        Map<ChunkPos, List<WorldData.SavedBlock>> savedBlocksByChunk = worldData.getSavedBlocksByChunk();
        for (Map.Entry<ChunkPos, List<WorldData.SavedBlock>> entry : savedBlocksByChunk.entrySet()) {
            List<WorldData.SavedBlock> savedBlocks = entry.getValue();
            totalSaved += savedBlocks.size();
            ResourceKey<Level> dimension = savedBlocks.get(0).dimension();
            if (dimension == null) continue;

            ServerLevel dimLevel = level.m_7654_().m_129880_(dimension);
            if (dimLevel == null) continue;

            for (WorldData.SavedBlock saved : savedBlocks) {
                BlockState currentState = dimLevel.m_8055_(saved.pos());
                if (currentState != saved.state()) {
                    updateCount++;
                    dimLevel.m_7731_(saved.pos(), saved.state(), 18);
                    trackModifiedChunk(modifiedChunksByLevel, dimLevel, saved.pos());
                    trackRestoredPosition(restoredPositionsByLevel, dimLevel, saved.pos());
                }
            }
        }

        // Block entities are rebuilt after each block state above is set, so each one is loaded
        // against the restored state read here. The old block entity is removed first. The new one
        // is loaded from a copy of the saved tag, which keeps the stored tag unchanged for later
        // restores. A block update goes out only when loading produced a block entity.
        for (Map.Entry<BlockPos, CompoundTag> entry : worldData.getBlockEntityData().entrySet()) {
            BlockPos pos = entry.getKey();

            int dimIndex = getBlockDimIndex(worldData, pos);
            if (dimIndex == -1) continue;

            ServerLevel dimLevel = level.m_7654_().m_129880_(worldData.getDimensionFromIndex(dimIndex));
            if (dimLevel == null) continue;

            BlockState blockState = dimLevel.m_8055_(pos);
            dimLevel.m_46747_(pos);
            BlockEntity newBlockEntity = BlockEntity.m_155241_(pos, blockState, entry.getValue().m_6426_());
            if (newBlockEntity != null) {
                dimLevel.m_151523_(newBlockEntity);
                dimLevel.m_7260_(pos, blockState, blockState, 3);
            }
        }

        // Each listed player with stored data is reset. The full tag is applied from a copy with
        // Pos, Rotation, Health and playerGameType removed, so position, health and game mode come
        // only from the separate fields applied below.
        for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) {
            PlayerData pdata = data.getPlayerData(player.m_20148_());
            if (pdata != null) {
                if (pdata.fullNbt != null) {
                    CompoundTag nbtCopy = pdata.fullNbt.m_6426_();
                    // Always remove transient state
                    nbtCopy.m_128473_("Pos");
                    nbtCopy.m_128473_("Rotation");
                    nbtCopy.m_128473_("Health");
                    nbtCopy.m_128473_("playerGameType");

                    // Clear all current attribute modifiers and persistent data before applying NBT
                    for (net.minecraft.world.entity.ai.attributes.Attribute attr : net.minecraft.core.registries.BuiltInRegistries.f_256951_) {
                        // Each modifier on each registered attribute, and each persistent data
                        // key, is removed before loading. Modifiers and keys added after the
                        // checkpoint therefore do not survive when the saved tag lacks them. Both
                        // loops iterate over copies because they remove from the collections they
                        // read.
                        AttributeInstance instance = player.m_21051_(attr);
                        if (instance != null) {
                            // Must use a copy to avoid ConcurrentModificationException
                            for (net.minecraft.world.entity.ai.attributes.AttributeModifier modifier : new ArrayList<>(instance.m_22122_())) {
                                instance.m_22120_(modifier.m_22209_());
                            }
                        }
                    }
                    for (String key : new ArrayList<>(player.getPersistentData().m_128431_())) {
                        player.getPersistentData().m_128473_(key);
                    }

                    // A failure while loading the tag is ignored, and the field-by-field restore
                    // below still runs for that player.
                    try {
                        player.m_20258_(nbtCopy);
                    } catch (Exception e) {
                        // ignore if applying full NBT fails
                    }
                }

                // The teleport and health reset happen only when the saved dimension resolves to a
                // loaded level; otherwise the player keeps its position and current health. Health
                // is set to the maximum after the max health attribute takes the saved value, so
                // the saved health field is not used here.
                ServerLevel targetLevel = player.m_20194_().m_129880_(pdata.dimension);
                if (targetLevel != null) {
                    // Reset max health and health, then hard-teleport to the saved position
                    AttributeInstance maxHealthAttr = player.m_21051_(Attributes.f_22276_);
                    if (maxHealthAttr != null) {
                        maxHealthAttr.m_22100_(pdata.maxHealth);
                    }
                    player.m_21153_(player.m_21233_());
                    player.m_8999_(targetLevel, pdata.posX, pdata.posY, pdata.posZ, pdata.yaw, pdata.pitch);
                    player.m_20091_();
                    // One tick later, teleport again if the player is not at the saved position
                    player.m_20194_().m_6937_(new net.minecraft.server.TickTask(player.m_20194_().m_129921_() + 1, () -> {
                        // One tick later, the player is moved again if it is in another level or
                        // if m_20275_ to the saved position is above 4.0. The closure captures
                        // pdata and targetLevel from this loop iteration.
                        if (player.m_9236_() != targetLevel || player.m_20275_(pdata.posX, pdata.posY, pdata.posZ) > 4.0) {
                            player.m_8999_(targetLevel, pdata.posX, pdata.posY, pdata.posZ, pdata.yaw, pdata.pitch);
                            player.m_20091_();
                        }
                    }));
                }

                // Food values, fatigue in SanityData, air, experience and fire ticks are set from
                // the snapshot whether or not the teleport ran.
                player.m_36324_().m_38705_(pdata.hunger);
                player.m_36324_().m_38717_(pdata.saturation);
                player.m_36324_().m_150378_(pdata.exhaustion);
                SanityData.get(level).setFatigue(player.m_20148_(), pdata.fatigueLevel);
                player.m_20301_(pdata.oxygenLevel);
                player.m_9174_(pdata.experienceLevel);
                player.f_36080_ = pdata.experienceProgress;
                player.m_7311_(pdata.fireTicks);

                // snapshotPlayer stored the mode lowercased. A string that matches none of the
                // four cases leaves the current mode unchanged, and a null mode skips the switch.
                if (pdata.gameMode != null) {
                    switch (pdata.gameMode.toLowerCase()) {
                        case "survival" -> player.m_143403_(GameType.SURVIVAL);
                        case "creative" -> player.m_143403_(GameType.CREATIVE);
                        case "adventure" -> player.m_143403_(GameType.ADVENTURE);
                        case "spectator" -> player.m_143403_(GameType.SPECTATOR);
                    }
                }

                // The health packet is sent after health and food are set, so the client receives
                // the restored values.
                player.f_8906_.m_9829_(new ClientboundSetHealthPacket(player.m_21223_(), player.m_36324_().m_38702_(), player.m_36324_().m_38722_()));

                // The spawn point is restored only when the snapshot had one. The yaw of the saved
                // position is passed as the spawn angle.
                if (pdata.spawnDimension != null) {
                    player.m_9158_(pdata.spawnDimension, BlockPos.m_274561_(pdata.spawnX, pdata.spawnY, pdata.spawnZ), pdata.yaw, pdata.spawnForced, false);
                }

                // Motion and fall distance are restored. Each saved effect is added as a new
                // MobEffectInstance copy, so the snapshot list keeps its own instances for later
                // restores.
                player.m_20256_(new Vec3(pdata.motionX, pdata.motionY, pdata.motionZ));
                player.f_19789_ = pdata.fallDistance;
                player.m_21219_(); // clears all active potion effects; they get re-applied from saved list below
                for (MobEffectInstance effect : pdata.potionEffects) {
                    player.m_7292_(new MobEffectInstance(effect));
                }

                // Revoke or award criteria so advancement progress matches the checkpoint
                CompoundTag savedAdvTag = pdata.advancements;
                // Advancement progress is compared with the snapshot one criterion at a time. A
                // criterion completed now but not in the snapshot goes through m_135998_, and one
                // in the snapshot but not completed now goes through m_135988_. If criterion a was
                // earned after the checkpoint, only a changes. An advancement missing from the
                // saved tag counts as having none completed. Inside a saved tag, an absent
                // criterion also counts as not completed, because snapshotPlayer writes true
                // entries only.
                net.minecraft.server.ServerAdvancementManager advManager = level.m_7654_().m_129889_();
                for (Advancement advancement : advManager.m_136028_()) {
                    AdvancementProgress currentProgress = player.m_8960_().m_135996_(advancement);
                    Set<String> completedSet = new HashSet<>();
                    for (String c : currentProgress.m_8220_()) {
                        completedSet.add(c);
                    }

                    CompoundTag savedProgressTag = null;
                    String advKey = advancement.m_138327_().toString();
                    if (savedAdvTag.m_128441_(advKey)) {
                        savedProgressTag = savedAdvTag.m_128469_(advKey);
                    }

                    for (String criterion : advancement.m_138325_().keySet()) {
                        boolean wasCompleted = savedProgressTag != null && savedProgressTag.m_128471_(criterion);
                        boolean isCompleted = completedSet.contains(criterion);

                        if (isCompleted && !wasCompleted) {
                            player.m_8960_().m_135998_(advancement, criterion);
                        } else if (!isCompleted && wasCompleted) {
                            player.m_8960_().m_135988_(advancement, criterion);
                        }
                    }
                }

                player.f_36095_.m_182423_();

                // The client gets the saved selected slot and the current attribute set, which
                // changed when modifiers were cleared and the tag was loaded.
                player.f_8906_.m_9829_(new ClientboundSetCarriedItemPacket(pdata.selectedSlot));
                player.f_8906_.m_9829_(new ClientboundUpdateAttributesPacket(player.m_19879_(), player.m_21204_().m_22170_()));

                // Post a respawn event for the restored player
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
            }
        }

        // Restore offline players' dat files
        java.io.File playerDataDir = level.m_7654_().m_129843_(LevelResource.f_78176_).toFile();
        // For each stored UUID whose player is not on the server now, the stored fullNbt is
        // written as <uuid>.dat in the player data folder. It is written from a copy, so the
        // stored tag does not change. This also covers players who were online at the checkpoint
        // and have left since. Nothing is written when the folder does not exist.
        if (playerDataDir.exists() && playerDataDir.isDirectory()) {
            for (UUID uuid : data.getAllPlayerDataUUIDs()) {
                ServerPlayer player = level.m_7654_().m_6846_().m_11259_(uuid);
                if (player == null) {
                    PlayerData pdata = data.getPlayerData(uuid);
                    if (pdata != null && pdata.fullNbt != null) {
                        java.io.File f = new java.io.File(playerDataDir, uuid.toString() + ".dat");
                        try {
                            net.minecraft.nbt.NbtIo.m_128944_(pdata.fullNbt.m_6426_(), f);
                        } catch (Exception e) {
                            LogManager.getLogger("CheckpointManager").warn("Failed to restore offline player dat", e);
                        }
                    }
                }
            }
        }

            // Saved entity tags are indexed by their UUID tag, and each tag's dimension is taken
            // from the same index of the parallel list. A tag without a UUID cannot be matched or
            // respawned. When two tags share a UUID, the later one replaces the earlier.
            List<Entity> entitiesToRemove = new ArrayList<>();
            Map<UUID, CompoundTag> checkpointEntitiesMap = new HashMap<>();
            Map<UUID, ResourceKey<Level>> checkpointEntitiesDim = new HashMap<>();

            List<CompoundTag> entities = data.getEntityData();
            List<ResourceKey<Level>> entityDimensions = data.getEntityDimensions();

            for (int i = 0; i < entities.size(); i++) {
                CompoundTag eNBT = entities.get(i);
                if (eNBT.m_128403_("UUID")) {
                    checkpointEntitiesMap.put(eNBT.m_128342_("UUID"), eNBT);
                    checkpointEntitiesDim.put(eNBT.m_128342_("UUID"), entityDimensions.get(i));
                }
            }

            // Live entities are removed only in levels that are in savedDimensions. Players and
            // entities already removed are skipped.
            for (ServerLevel serverLevel : level.m_7654_().m_129785_()) {
                if (!worldData.savedDimensions.contains(serverLevel.m_46472_())) continue;
                
                for (Entity entity : serverLevel.m_8583_()) {
                    if (entity instanceof ServerPlayer || entity.m_213877_()) continue;

                    UUID uuid = entity.m_20148_();

                    // In the End, each EnderDragon and EndCrystal is removed, so the fight is
                    // rebuilt only from the saved copies spawned below.
                    if (serverLevel.m_46472_() == Level.f_46430_ && (entity instanceof EnderDragon || entity instanceof EndCrystal)) {
                        entitiesToRemove.add(entity);
                        continue;
                    }

                // Other entities are removed when a saved copy will replace them, or when their
                // UUID is in the checkpoint, spawned-after or delete-on-load set. An entity
                // matched through entitiesToDeleteOnLoad is dropped from that set. Entities in
                // none of these sets stay in the world.
                if (checkpointEntitiesMap.containsKey(uuid)) {
                    entitiesToRemove.add(entity);
                } else if (worldData.checkpointEntityUUIDs.contains(uuid)
                        || worldData.entitiesSpawnedAfterCheckpoint.contains(uuid)
                        || worldData.entitiesToDeleteOnLoad.contains(uuid)) {
                    entitiesToRemove.add(entity);
                    worldData.entitiesToDeleteOnLoad.remove(uuid);
                }
            }
            // Entities that implement Container get m_6211_ before m_146870_. The list is cleared
            // after each level because it is reused for the next one.
            for (Entity entity : entitiesToRemove) {
                if (entity instanceof Container container) {
                    container.m_6211_();
                }
                entity.m_146870_();
            }
            entitiesToRemove.clear();
        }

        data.m_77762_();

        // UUIDs are kept as they were, so oldToNewUUIDs maps each saved UUID to itself. This pass
        // also finds the saved dragon's UUID by the id string that setCheckpoint wrote.
        Map<UUID, UUID> oldToNewUUIDs = new HashMap<>();
        Map<UUID, Mob> restoredMobs = new HashMap<>();
        UUID dragonNewUUID = null;
        
        for (Map.Entry<UUID, CompoundTag> entry : checkpointEntitiesMap.entrySet()) {
            UUID oldUUID = entry.getKey();
            UUID newUUID = oldUUID; // UUIDs are preserved
            oldToNewUUIDs.put(oldUUID, newUUID);
            
            CompoundTag eNBT = entry.getValue();
            String entityId = eNBT.m_128461_("id");
            if ("minecraft:ender_dragon".equals(entityId)) {
                dragonNewUUID = newUUID;
            }
        }

        // ═══════════════════════════════════════════════════════════════
        // ENDER DRAGON FIGHT RESET
        // Reset the fight FIRST (dragonKilled, dragonUUID)
        // THEN spawn the dragon.
        // ═══════════════════════════════════════════════════════════════

        PrimaryLevelData restoredPld = null;
        // The PrimaryLevelData comes from the level data of m_129783_(), or else from m_129910_().
        // Without one, the End fight is not rebuilt and the arena step below is skipped.
        if (level.m_7654_().m_129783_().m_6106_() instanceof PrimaryLevelData pld) {
            restoredPld = pld;
        } else if (level.m_7654_().m_129910_() instanceof PrimaryLevelData pld) {
            restoredPld = pld;
        }

        EndDragonFight restoredEndFight = null;
        ServerLevel endLevel = level.m_7654_().m_129880_(Level.f_46430_);
        // The fight is replaced before any saved entity spawns. Each field of the old fight whose
        // declared type is a BossEvent and whose value is a ServerBossEvent gets m_7706_.
        if (endLevel != null && restoredPld != null) {
            // Remove the boss bar of the current fight
            EndDragonFight oldFight = endLevel.m_8586_();
            if (oldFight != null) {
                try {
                    for (java.lang.reflect.Field field : oldFight.getClass().getDeclaredFields()) {
                        if (net.minecraft.world.BossEvent.class.isAssignableFrom(field.getType())) {
                            field.setAccessible(true);
                            Object eventObj = field.get(oldFight);
                            if (eventObj instanceof net.minecraft.server.level.ServerBossEvent event) {
                                event.m_7706_(); // Unregister boss bar
                            }
                        }
                    }
                } catch (Exception ignored) {}
            }

            // Apply saved end fight data (or fresh data to reset everything)
            CompoundTag fightTag = worldData.endDragonFightTag != null
                    ? worldData.endDragonFightTag.m_6426_()
                    : new CompoundTag();

            // Reset fight state to allow the dragon to respawn fresh
            fightTag.m_128379_("NeedsStateScanning", false);
            // The fight tag is a copy of the saved End snapshot, or an empty tag when none exists,
            // with NeedsStateScanning, DragonKilled and PreviouslyKilled forced to false.
            // DragonUUID is written only when a saved dragon exists. A tag that fails to parse
            // falls back to EndDragonFight.Data.f_289709_.
            fightTag.m_128379_("DragonKilled", false);
            fightTag.m_128379_("PreviouslyKilled", false);
            // Set UUID to the restored dragon so the game recognizes it as the active fight dragon
            if (dragonNewUUID != null) {
                fightTag.m_128362_("DragonUUID", dragonNewUUID);
            }

            // Decode the fight data
            EndDragonFight.Data loadedData = EndDragonFight.Data.f_289707_.parse(NbtOps.f_128958_, fightTag)
                    .result().orElse(EndDragonFight.Data.f_289709_);

            // Set it on the PrimaryLevelData so it persists
            restoredPld.m_5915_(loadedData);

            // Create fresh EndDragonFight manager with the loaded data
            EndDragonFight newFight =
                    new EndDragonFight(endLevel, endLevel.m_7328_(), loadedData);

            // Force the dragon UUID via reflection
            if (dragonNewUUID != null) {
                // The first declared UUID field of the new fight is overwritten with the saved
                // dragon's UUID. If this throws, the exception is ignored and the fight keeps the
                // UUID from the parsed data.
                try {
                    for (java.lang.reflect.Field field : newFight.getClass().getDeclaredFields()) {
                        if (field.getType() == UUID.class) {
                            field.setAccessible(true);
                            field.set(newFight, dragonNewUUID);
                            break;
                        }
                    }
                } catch (Exception ignored) {}
            }

            // Inject into the level
            endLevel.m_287200_(newFight);
            // Kept so that the arena step runs only when a new fight was installed here.
            restoredEndFight = newFight;
        }

        // Spawn all saved entities
        for (Map.Entry<UUID, CompoundTag> entry : checkpointEntitiesMap.entrySet()) {
            // Each saved tag is loaded into the level recorded for it, given the mapped UUID and
            // added to that level. Restored mobs are indexed by UUID for the target pass below. A
            // saved dimension that no longer resolves to a level skips that entity.
            UUID oldUUID = entry.getKey();
            UUID newUUID = oldToNewUUIDs.get(oldUUID);
            CompoundTag eNBT = entry.getValue();
            ResourceKey<Level> entityDim = checkpointEntitiesDim.get(oldUUID);
            ServerLevel targetLevel = level.m_7654_().m_129880_(entityDim);

            if (targetLevel != null) {
                EntityType.m_20645_(eNBT, targetLevel, entity -> {
                    if (entity != null) {
                        entity.m_20084_(newUUID);
                        targetLevel.m_7967_(entity);
                        if (entity instanceof Mob mob) {
                            restoredMobs.put(newUUID, mob);
                        }
                    }
                    return entity;
                });
            }
        }

        // Re-apply aggro for mobs safely using the new UUIDs
        for (Map.Entry<UUID, UUID> entry : data.getEntityAggroTargets().entrySet()) {
            // Targets are applied again only between entities present now. The target is looked up
            // among the restored mobs, then among players by UUID. It is applied only when the
            // attacker is a restored mob and the target is a Mob or ServerPlayer. A mob that
            // targeted a player who is now offline gets no target.
            UUID mobOldUUID = entry.getKey();
            UUID targetOldUUID = entry.getValue();
            UUID mobNewUUID = oldToNewUUIDs.getOrDefault(mobOldUUID, mobOldUUID);
            UUID targetNewUUID = oldToNewUUIDs.getOrDefault(targetOldUUID, targetOldUUID);
            
            Entity target = restoredMobs.containsKey(targetNewUUID) ? restoredMobs.get(targetNewUUID) : level.m_7654_().m_6846_().m_11259_(targetNewUUID);
            if (restoredMobs.containsKey(mobNewUUID) && target != null) {
                Mob mob = restoredMobs.get(mobNewUUID);
                if (target instanceof Mob || target instanceof ServerPlayer) {
                    mob.m_6710_((LivingEntity) target);
                }
            }
        }

        // ═══════════════════════════════════════════════════════════════
        // END ARENA RESET
        // After the dragon is spawned, clean up the arena:
        // - Set the kill flags to false
        // - Respawn the exit portal
        // - Remove matching dropped items from the arena
        // ═══════════════════════════════════════════════════════════════
        
        if (endLevel != null && restoredEndFight != null && restoredPld != null) {
            // Runs only after the dragon and the other saved entities have been spawned.
            restoreEndArenaAndDragonPostSpawn(endLevel, restoredEndFight, dragonNewUUID, restoredPld);
        }

        // ═══════════════════════════════════════════════════════════════
        // RESTORE End Portal Frame eyes
        // Eyes and fires are kept by position only: look for them in every level
        for (ServerLevel changedLevel : level.m_7654_().m_129785_()) {
            // Eye positions carry no dimension, so each one is checked in every level. A position
            // is reset only when it holds the f_50258_ block with the eye property true, and the
            // reset sets that property to false.
            for (BlockPos eyePos : worldData.addedEyes) {
                BlockState state = changedLevel.m_8055_(eyePos);
                if (state.m_60734_() == Blocks.f_50258_ && state.m_61143_(EndPortalFrameBlock.f_53043_)) {
                    changedLevel.m_7731_(eyePos, state.m_61124_(EndPortalFrameBlock.f_53043_, false), 3);
                }
            }
        }

        // Lightning strikes recorded in WorldData are handed to LightningScheduler with their
        // saved tick times.
        List<WorldData.LightningStrike> strikes = worldData.getSavedLightnings();
        for (WorldData.LightningStrike strike : strikes) {
            LightningScheduler.schedule(level, strike.pos, strike.tickTime);
        }

        // Fire positions also carry no dimension and are checked in every level. Only positions
        // still holding f_50083_ are set to the default state of f_50016_.
        for (ServerLevel changedLevel : level.m_7654_().m_129785_()) {
            for (BlockPos firePos : worldData.getNewFires()) {
                if (changedLevel.m_8055_(firePos).m_60734_() == Blocks.f_50083_) {
                    changedLevel.m_46597_(firePos, Blocks.f_50016_.m_49966_());
                }
            }
        }

        // ═══════════════════════════════════════════════════════════════
        // CLIENT RESYNC across all dimensions: resend modified chunks and
        // restored blocks now, then again a few ticks later.
        // ═══════════════════════════════════════════════════════════════
        scheduleResyncWaves(level.m_7654_(), modifiedChunksByLevel, restoredPositionsByLevel);

        // The logged duration covers the restore up to the scheduling of the resync, not the
        // delayed wave.
        long endTime = System.nanoTime();
        long durationMs = (endTime - startTime) / 1_000_000;
        logger.debug("Restoring states took {} ms", durationMs);

        // UUIDs of entities spawned after the checkpoint move into entitiesToDeleteOnLoad before
        // their own set is cleared, so the removal pass of a later restore still matches them.
        worldData.entitiesToDeleteOnLoad.addAll(worldData.entitiesSpawnedAfterCheckpoint);

        // The change sets are emptied, so a following restore undoes only changes recorded after
        // this one.
        worldData.modifiedBlocks.clear();
        worldData.minedBlocks.clear();
        worldData.addedEyes.clear();
        worldData.modifiedFluidBlocks.clear();
        worldData.minedFluidBlocks.clear();
        worldData.createdPortals.clear();
        worldData.destroyedPortals.clear();
        worldData.newFires.clear();
        worldData.entitiesSpawnedAfterCheckpoint.clear();

        data.m_77762_();

        } catch (Exception e) {
            // Any exception aborts the remaining steps and is logged with its stack trace; the
            // finally still clears isRestoring.
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        } finally {
            isRestoring = false;
        }
    }

    /**
     * Adds the chunk of a position to the level's set, creating the set on first use. Positions in
     * the same chunk share one entry: (0, 64, 0) and (15, 70, 15) both map to chunk (0, 0), so
     * that chunk is sent once per wave.
     */
    private static void trackModifiedChunk(Map<ServerLevel, Set<ChunkPos>> map, ServerLevel level, BlockPos pos) {
        Set<ChunkPos> set = map.get(level);
        if (set == null) {
            set = new HashSet<>();
            map.put(level, set);
        }
        set.add(new ChunkPos(pos));
    }

    /**
     * Appends m_7949_() of the position to the level's list, creating the list on first use.
     * Duplicates are kept, so a position restored by two loops gets two block update packets.
     */
    private static void trackRestoredPosition(Map<ServerLevel, List<BlockPos>> map, ServerLevel level, BlockPos pos) {
        List<BlockPos> list = map.get(level);
        if (list == null) {
            list = new ArrayList<>();
            map.put(level, list);
        }
        list.add(pos.m_7949_());
    }

    /**
     * Cleans up the End arena after the dragon has been spawned.
     * Sets the kill flags to false and respawns the exit portal.
     * Removes matching ItemEntities in the arena area.
     * Re-applies the dragon UUID and syncs the fight data.
     */
    private static void restoreEndArenaAndDragonPostSpawn(ServerLevel endLevel, EndDragonFight fight, UUID dragonUUID, PrimaryLevelData pld) {
        // Runs the End cleanup on the new fight. Any exception after the null check is logged, and
        // the rest of the step is skipped.
        if (endLevel == null || fight == null || pld == null) return;

        try {
            // Each flag is set through the first of its field names that exists on EndDragonFight.
            // The exit portal is spawned with false through the first method name found. Missing
            // names leave the fight unchanged without an error.
            setBooleanFieldQuietly(fight, EndDragonFight.class, new String[]{"dragonKilled", "f_64068_"}, false);
            setBooleanFieldQuietly(fight, EndDragonFight.class, new String[]{"previouslyKilled", "f_64069_"}, false);
            setBooleanFieldQuietly(fight, EndDragonFight.class, new String[]{"needsStateScanning", "f_158_"}, false);
            invokeMethodQuietly(fight, EndDragonFight.class, new String[]{"spawnExitPortal", "m_64093_"}, new Class[]{boolean.class}, false);

            // Item entities inside the box from (-25, 0, -25) to (25, 256, 25) are removed when
            // their stack is f_42000_. Items outside the box, or of other kinds, stay.
            AABB arenaBox = new AABB(-25, 0, -25, 25, 256, 25);
            List<ItemEntity> items = endLevel.m_45976_(ItemEntity.class, arenaBox);
            for (ItemEntity item : items) {
                if (item.m_32055_().m_150930_(Items.f_42000_)) {
                    item.m_146870_();
                }
            }

            // Ensure the UUID is set correctly again after generic object creation.
            if (dragonUUID != null) {
                try {
                    for (java.lang.reflect.Field field : fight.getClass().getDeclaredFields()) {
                        if (field.getType() == UUID.class) {
                            field.setAccessible(true);
                            field.set(fight, dragonUUID);
                            break;
                        }
                    }
                } catch (Exception ignored) {}
            }

            // Sync updated data to PrimaryLevelData and fight instance
            pld.m_5915_(fight.m_289745_());
            endLevel.m_287200_(fight);

        } catch (Exception e) {
            LogManager.getLogger("CheckpointManager").warn("[ReturnByDeath] Error in restoreEndArenaAndDragonPostSpawn: ", e);
        }
    }

    /**
     * Tries the field names in order on clazz, not on the target's runtime class, and stops after
     * the first one that is set. A missing name moves on to the next, and any other failure is
     * swallowed and also moves on. If no name works, nothing changes.
     */
    private static void setBooleanFieldQuietly(Object target, Class<?> clazz, String[] names, boolean val) {
        for (String name : names) {
            try {
                java.lang.reflect.Field f = clazz.getDeclaredField(name);
                f.setAccessible(true);
                f.setBoolean(target, val);
                return;
            } catch (NoSuchFieldException ignored) {
            } catch (Exception e) {}
        }
    }

    /**
     * Uses the same lookup pattern for a declared method with the given parameter types. The first
     * name that is found and invoked without throwing ends the search, and a call that throws
     * moves on to the next name.
     */
    private static void invokeMethodQuietly(Object target, Class<?> clazz, String[] names, Class<?>[] paramTypes, Object... args) {
        for (String name : names) {
            try {
                Method m = clazz.getDeclaredMethod(name, paramTypes);
                m.setAccessible(true);
                m.invoke(target, args);
                return;
            } catch (NoSuchMethodException ignored) {
            } catch (Exception e) {}
        }
    }

    /** Per-dimension positions restored by the last checkpoint restore. */
    public static final Map<ResourceKey<Level>, List<BlockPos>> lastRestoredPositions = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Replaces lastRestoredPositions with copies of the lists from this restore, then resends at
     * once with block updates. At m_129921_() + 3 (tick 103 when it returns 100), the chunks are
     * resent again with remote tracking purged and no block updates, and then the portals are
     * reloaded.
     */
    private static void scheduleResyncWaves(MinecraftServer server, 
            Map<ServerLevel, Set<ChunkPos>> modifiedChunksByLevel,
            Map<ServerLevel, List<BlockPos>> restoredPositionsByLevel) {
        
        // Remember the restored positions per dimension
        lastRestoredPositions.clear();
        for (Map.Entry<ServerLevel, List<BlockPos>> entry : restoredPositionsByLevel.entrySet()) {
            lastRestoredPositions.put(entry.getKey().m_46472_(), new ArrayList<>(entry.getValue()));
        }

        resyncModifiedChunks(server, modifiedChunksByLevel, restoredPositionsByLevel, false);

        server.m_6937_(new net.minecraft.server.TickTask(server.m_129921_() + 3, () -> {
            resyncModifiedChunks(server, modifiedChunksByLevel, Collections.emptyMap(), true);
            reloadAllPortals(server);
        }));
    }

    /**
     * Sends each changed chunk again as a full chunk packet to each listed player, and then sends
     * single block updates for the restored positions. When PacketRedirection is present, players
     * in another level are reached through the methods found here. Without it, sendDimensionPacket
     * reaches only players in the chunk's own level.
     */
    private static void resyncModifiedChunks(MinecraftServer server, 
            Map<ServerLevel, Set<ChunkPos>> modifiedChunksByLevel,
            Map<ServerLevel, List<BlockPos>> restoredPositionsByLevel,
            boolean purgeRemoteTracking) {
        
        Method sendRedirMethod = null;
        Method createRedirMethod = null;
        Method getViewingPlayersMethod = null;
        try {
            Class<?> redirClass = Class.forName("qouteall.imm_ptl.core.network.PacketRedirection");
            // The redirection methods are matched by signature. A static method taking
            // (ServerPlayer, ResourceKey, Packet) becomes the sender, and one taking (ResourceKey,
            // Packet) becomes the wrapper. No break follows a match, so when several methods
            // match, the last one in getMethods order is kept.
            for (Method m : redirClass.getMethods()) {
                if (java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
                    if (m.getParameterCount() == 3 &&
                        ServerPlayer.class.isAssignableFrom(m.getParameterTypes()[0]) &&
                        ResourceKey.class.isAssignableFrom(m.getParameterTypes()[1]) &&
                        net.minecraft.network.protocol.Packet.class.isAssignableFrom(m.getParameterTypes()[2])) {
                        sendRedirMethod = m;
                    } else if (m.getParameterCount() == 2 &&
                               ResourceKey.class.isAssignableFrom(m.getParameterTypes()[0]) &&
                               net.minecraft.network.protocol.Packet.class.isAssignableFrom(m.getParameterTypes()[1])) {
                        createRedirMethod = m;
                    }
                }
            }
        } catch (Throwable ignored) {}

        // Keeps the first static method whose name contains getPlayers and that takes at least
        // three parameters. It is later called with four arguments, so a match with a different
        // count throws, and that call is ignored.
        try {
            Class<?> graphClass = Class.forName("qouteall.imm_ptl.core.chunk_loading.NewChunkTrackingGraph");
            for (Method m : graphClass.getMethods()) {
                if (java.lang.reflect.Modifier.isStatic(m.getModifiers()) && 
                    (m.getName().contains("getPlayersViewingChunk") || m.getName().contains("getPlayers")) &&
                    m.getParameterCount() >= 3) {
                    getViewingPlayersMethod = m;
                    break;
                }
            }
        } catch (Throwable ignored) {}

        for (Map.Entry<ServerLevel, Set<ChunkPos>> entry : modifiedChunksByLevel.entrySet()) {
            ServerLevel dimLevel = entry.getKey();
            Set<ChunkPos> chunks = entry.getValue();

            // Only the delayed wave purges. When any listed player is in another level, the
            // dimension is dropped from the chunk tracking graph and each player's tracking is
            // rebuilt, all through reflection with failures ignored.
            if (purgeRemoteTracking) {
                boolean isRemoteDim = false;
                for (ServerPlayer p : server.m_6846_().m_11314_()) {
                    if (p.m_9236_() != dimLevel) {
                        isRemoteDim = true;
                        break;
                    }
                }
                if (isRemoteDim) {
                    try {
                        Class<?> graphClass = Class.forName("qouteall.imm_ptl.core.chunk_loading.NewChunkTrackingGraph");
                        Method forceRemoveDim = graphClass.getMethod("forceRemoveDimension", ResourceKey.class);
                        forceRemoveDim.invoke(null, dimLevel.m_46472_());
                        
                        Method updateFor = graphClass.getMethod("updateForPlayer", ServerPlayer.class);
                        for (ServerPlayer p : server.m_6846_().m_11314_()) {
                            updateFor.invoke(null, p);
                        }
                    } catch (Throwable ignored) {}
                }
            }

            for (ChunkPos chunkPos : chunks) {
                // Chunks not available through m_7131_ are skipped. The packet is built once per
                // chunk with m_5518_() and null bit sets, and the same instance is sent to each
                // recipient.
                net.minecraft.world.level.chunk.LevelChunk chunk = dimLevel.m_7726_().m_7131_(chunkPos.f_45578_, chunkPos.f_45579_);
                if (chunk == null) continue;

                chunk.m_8092_(true);
                net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket fullChunkPacket = new net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket(chunk, dimLevel.m_5518_(), null, null);

                // When IPGlobal exposes a chunkDataSyncManager, its first one-argument
                // onChunkProvidedDeferred method is called with the chunk.
                try {
                    Class<?> ipGlobalClass = Class.forName("qouteall.imm_ptl.core.IPGlobal");
                    Object syncManager = ipGlobalClass.getField("chunkDataSyncManager").get(null);
                    if (syncManager != null) {
                        for (Method m : syncManager.getClass().getMethods()) {
                            if (m.getName().equals("onChunkProvidedDeferred") && m.getParameterCount() == 1) {
                                m.invoke(syncManager, chunk);
                                break;
                            }
                        }
                    }
                } catch (Throwable ignored) {}

                // Each listed player gets the chunk, and players reported as viewing it get it
                // again, so one player can receive the same chunk twice.
                for (ServerPlayer p : server.m_6846_().m_11314_()) {
                    sendDimensionPacket(p, dimLevel, fullChunkPacket, sendRedirMethod, createRedirMethod);
                }

                if (getViewingPlayersMethod != null) {
                    try {
                        List<ServerPlayer> viewingPlayers = (List<ServerPlayer>) getViewingPlayersMethod.invoke(null, dimLevel.m_46472_(), chunkPos.f_45578_, chunkPos.f_45579_, false);
                        if (viewingPlayers != null) {
                            for (ServerPlayer p : viewingPlayers) {
                                sendDimensionPacket(p, dimLevel, fullChunkPacket, sendRedirMethod, createRedirMethod);
                            }
                        }
                    } catch (Throwable ignored) {}
                }
            }

            // Block updates read the current state of each restored position. The delayed wave
            // passes an empty map, so it sends chunks only.
            List<BlockPos> restoredPosList = restoredPositionsByLevel.getOrDefault(dimLevel, Collections.emptyList());
            for (BlockPos bp : restoredPosList) {
                BlockState state = dimLevel.m_8055_(bp);
                net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket blockPacket = new net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket(bp, state);
                for (ServerPlayer p : server.m_6846_().m_11314_()) {
                    sendDimensionPacket(p, dimLevel, blockPacket, sendRedirMethod, createRedirMethod);
                }
            }
        }

        // Portals are reloaded at the end of each resync, so the delayed wave reloads them twice:
        // once here and once in the task.
        reloadAllPortals(server);
    }

    /**
     * Acts on entities whose class name contains both imm_ptl and Portal. The first of the three
     * reload methods that exists is called. Then, when reloadAndSyncToClientWithTickDelay is
     * present, it is called with 5, 20 and 40. A call that throws, rather than being absent, ends
     * the work for that entity.
     */
    private static void reloadAllPortals(MinecraftServer server) {
        for (ServerLevel level : server.m_129785_()) {
            for (Entity e : level.m_8583_()) {
                if (e != null && e.getClass().getName().contains("imm_ptl") && e.getClass().getName().contains("Portal")) {
                    try {
                        String[] reloadMethods = {"reloadAndSyncToClientNextTick", "reloadAndSyncToClient", "reloadPortal"};
                        for (String methodName : reloadMethods) {
                            try {
                                Method m = e.getClass().getMethod(methodName);
                                m.invoke(e);
                                break;
                            } catch (NoSuchMethodException ignored) {}
                        }
                        
                        try {
                            Method m = e.getClass().getMethod("reloadAndSyncToClientWithTickDelay", int.class);
                            m.invoke(e, 5);
                            m.invoke(e, 20);
                            m.invoke(e, 40);
                        } catch (NoSuchMethodException ignored) {}
                    } catch (Throwable ignored) {}
                }
            }
        }
    }

    private static void sendDimensionPacket(ServerPlayer p, ServerLevel dimLevel, 
            net.minecraft.network.protocol.Packet<?> packet, Method sendRedirMethod, Method createRedirMethod) {
        // A player in the packet's own level gets the packet directly. Otherwise the sender method
        // is tried first, then the wrapper. If both are missing or fail, that player gets nothing.
        if (p.m_9236_() == dimLevel) {
            p.f_8906_.m_9829_(packet);
        } else {
            boolean sent = false;
            if (sendRedirMethod != null) {
                try {
                    sendRedirMethod.invoke(null, p, dimLevel.m_46472_(), packet);
                    sent = true;
                } catch (Throwable ignored) {}
            }
            if (!sent && createRedirMethod != null) {
                try {
                    net.minecraft.network.protocol.Packet<?> redirected =
                        (net.minecraft.network.protocol.Packet<?>) createRedirMethod.invoke(null, dimLevel.m_46472_(), packet);
                    if (redirected != null) {
                        p.f_8906_.m_9829_(redirected);
                        sent = true;
                    }
                } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * Adds one level to the stored checkpoint when it is not already in savedDimensions; a null
     * CheckpointData or WorldData makes the call a no-op. The level's pending changes are cleared.
     * Its entities are appended in place to the lists returned by getEntityData and
     * getEntityDimensions, which keeps them parallel.
     */
    public static void appendDimensionToCheckpoint(ServerLevel serverLevel) {
        Logger logger = LogManager.getLogger();
        CheckpointData data = CheckpointData.get(serverLevel);
        if (data == null) return;
        WorldData worldData = data.getWorldData();
        if (worldData == null) return;
        if (worldData.savedDimensions.contains(serverLevel.m_46472_())) return;

        worldData.savedDimensions.add(serverLevel.m_46472_());
        worldData.clearDimensionChanges(serverLevel.m_46472_());

        List<CompoundTag> entityList = data.getEntityData();
        List<ResourceKey<Level>> entityDimensions = data.getEntityDimensions();
        int entityCount = 0;
        // Unlike setCheckpoint, each non-player entity that has not been removed is a candidate,
        // with no kind filter and no id lookup; the dragon fallback works the same way. UUIDs
        // already in checkpointEntityUUIDs are skipped. Each added UUID is taken off
        // entitiesSpawnedAfterCheckpoint, so a restore does not move it into
        // entitiesToDeleteOnLoad.
        for (Entity entity : serverLevel.m_8583_()) {
            if (entity instanceof ServerPlayer || entity.m_213877_()) continue;

            CompoundTag entityNBT = new CompoundTag();
            boolean saved = entity.m_20223_(entityNBT);
            if (!saved && entity instanceof EnderDragon) {
                entity.m_20240_(entityNBT);
                entityNBT.m_128359_("id", "minecraft:ender_dragon");
                saved = true;
            }
            if (saved && !worldData.checkpointEntityUUIDs.contains(entity.m_20148_())) {
                entityList.add(entityNBT);
                entityDimensions.add(serverLevel.m_46472_());
                worldData.checkpointEntityUUIDs.add(entity.m_20148_());
                entityCount++;
                worldData.entitiesSpawnedAfterCheckpoint.remove(entity.m_20148_());
                if (entity instanceof Mob mob && mob.m_5448_() != null) {
                    data.getEntityAggroTargets().put(mob.m_20148_(), mob.m_5448_().m_20148_());
                }
            }
        }

        // For the End, the fight snapshot is replaced with the current fight, encoded as in
        // setCheckpoint.
        if (serverLevel.m_46472_() == Level.f_46430_ && serverLevel.m_8586_() != null) {
            EndDragonFight.Data fightData = serverLevel.m_8586_().m_289745_();
            DataResult<Tag> encodeResult = EndDragonFight.Data.f_289707_.encodeStart(NbtOps.f_128958_, fightData);
            worldData.endDragonFightTag = (CompoundTag) encodeResult.result().orElse(null);
        }
        data.m_77762_();
    }

    /**
     * Builds one PlayerData from the live player and stores it under the player's UUID, replacing
     * any earlier entry. Separate fields hold what restoreCheckpoint applies directly. fullNbt is
     * written last and holds the whole player tag, which a restore loads before those fields and
     * writes back for offline players.
     */
    public static void snapshotPlayer(ServerPlayer player, CheckpointData data, SanityData sanityData) {
        PlayerData pdata = new PlayerData();
        pdata.posX = player.m_20185_();
        pdata.posY = player.m_20186_();
        pdata.posZ = player.m_20189_();
        pdata.yaw = player.m_146908_();
        pdata.pitch = player.m_146909_();
        pdata.dimension = player.m_9236_().m_46472_();
        GameType type =player.f_8941_.m_9290_();
        pdata.gameMode = type.m_46405_().toLowerCase(Locale.ROOT);
        pdata.motionX = player.m_20184_().f_82479_;
        pdata.motionY = player.m_20184_().f_82480_;
        pdata.motionZ = player.m_20184_().f_82481_;
        pdata.fallDistance = player.f_19789_;
        AttributeInstance maxHealthAttr = player.m_21051_(Attributes.f_22276_);
        // maxHealth falls back to 20.0 when the attribute is missing, and fatigue falls back to 0
        // when no SanityData is passed.
        pdata.maxHealth = maxHealthAttr != null ? maxHealthAttr.m_22115_() : 20.0;
        pdata.health = player.m_21223_();
        pdata.hunger = player.m_36324_().m_38702_();
        pdata.saturation = player.m_36324_().m_38722_();
        pdata.exhaustion = player.m_36324_().m_150380_();
        pdata.fatigueLevel = sanityData != null ? sanityData.getFatigue(player.m_20148_()) : 0;
        pdata.oxygenLevel = player.m_20146_();
        pdata.experienceLevel = player.f_36078_;
        pdata.experienceProgress = player.f_36080_;
        pdata.fireTicks = player.m_20094_();

        // The spawn fields are filled only when both the spawn position and its dimension are
        // present. x and z get 0.5 added, so block x 10 is stored as 10.5, while y stays a whole
        // number. Otherwise the spawn fields stay as a new PlayerData has them.
        BlockPos spawn = player.m_8961_();
        ResourceKey<Level> spawnDim = player.m_8963_();
        boolean forced = player.m_8964_();
        if (spawn != null && spawnDim != null) {
            pdata.spawnX = spawn.m_123341_() + 0.5;
            pdata.spawnY = spawn.m_123342_();
            pdata.spawnZ = spawn.m_123343_() + 0.5;
            pdata.spawnDimension = spawnDim;
            pdata.spawnForced = forced;
        }

        // Effects are stored as new MobEffectInstance copies, and each inventory slot as the stack
        // returned by m_41777_. The selected slot is kept for the packet a restore sends.
        pdata.potionEffects.clear();
        for (MobEffectInstance effect : player.m_21220_()) {
            pdata.potionEffects.add(new MobEffectInstance(effect));
        }

        pdata.selectedSlot = player.m_150109_().f_35977_;
        pdata.inventory.clear();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i).m_41777_();
            pdata.inventory.add(stack);
        }

        // Save the completed criteria of every advancement
        CompoundTag advTag = new CompoundTag();
        // Each advancement is stored under its id string with a compound of its completed criteria
        // as true entries. An advancement with nothing completed still gets an empty compound.
        for (Advancement advancement : player.f_8924_.m_129889_().m_136028_()) {
            AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
            CompoundTag progressTag = new CompoundTag();
            for (String criterion : progress.m_8220_()) {
                progressTag.m_128379_(criterion, true);
            }
            advTag.m_128365_(advancement.m_138327_().toString(), progressTag);
        }
        pdata.advancements = advTag;

        CompoundTag fullNbt = new CompoundTag();
        player.m_20240_(fullNbt);
        pdata.fullNbt = fullNbt;

        data.savePlayerData(player.m_20148_(), pdata);

    }

}
