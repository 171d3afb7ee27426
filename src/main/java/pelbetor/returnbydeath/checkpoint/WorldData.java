/*
 * Records what a checkpoint needs to roll a world back: the time and weather captured at
 * construction, the dimensions covered, entity UUID sets, block changes since the checkpoint,
 * saved block states grouped by chunk, block-entity data, lightning strikes and the dragon-fight
 * tag. Block positions carry no dimension of their own; blockDimensionIndices and
 * instanceBlockDimensionIndices map each position to an index in dimensionList, which
 * getDimensionIndex grows and getDimensionFromIndex reads back. save flattens everything into one
 * compound tag, and load rebuilds the fields from it through the static helpers at the end of the
 * class, which CheckpointData and PlayerData also use.
 */
package pelbetor.returnbydeath.checkpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ServerLevelData;

public class WorldData {

    /**
     * One block state to restore, kept together with its dimension; the dimension may be null, and
     * in that case it is not written.
     */
    public record SavedBlock(BlockPos pos, BlockState state, ResourceKey<Level> dimension) {
    }

    // A class with public fields: CheckpointManager reads strike.pos and strike.tickTime directly
    public static final class LightningStrike {
        public final BlockPos pos;
        public final long tickTime;

        public LightningStrike(BlockPos pos, long tickTime) {
            this.pos = pos;
            this.tickTime = tickTime;
        }
    }

    // Dimensions the checkpoint covers
    public final Set<ResourceKey<Level>> savedDimensions = new HashSet<>();

    // Entities
    public final Set<UUID> checkpointEntityUUIDs = new HashSet<>();
    public final Set<UUID> entitiesSpawnedAfterCheckpoint = new HashSet<>();
    /**
     * CheckpointData.saveWorldData copies this set into the next instance, so its UUIDs outlive a
     * new checkpoint.
     */
    public final Set<UUID> entitiesToDeleteOnLoad = new HashSet<>();

    // Blocks changed since the checkpoint: placed where there was air / the original state of replaced ones
    public final Set<BlockPos> modifiedBlocks = new HashSet<>();
    public final Map<BlockPos, BlockState> minedBlocks = new HashMap<>();
    public final Set<BlockPos> modifiedFluidBlocks = new HashSet<>();
    public final Map<BlockPos, BlockState> minedFluidBlocks = new HashMap<>();
    /**
     * These four sets, like the block sets above, are flattened to three ints per position on
     * save.
     */
    public final Set<BlockPos> addedEyes = new HashSet<>();
    public final Set<BlockPos> createdPortals = new HashSet<>();
    public final Set<BlockPos> destroyedPortals = new HashSet<>();
    public final Set<BlockPos> newFires = new HashSet<>();

    // Dimension (index into dimensionList) of each tracked block
    public final Map<BlockPos, Integer> blockDimensionIndices = new HashMap<>();
    private final Map<BlockPos, Integer> instanceBlockDimensionIndices = new HashMap<>();
    /**
     * The list only grows: entries are never removed or reordered, so an index once handed out
     * stays valid for this instance.
     */
    private final List<ResourceKey<Level>> dimensionList = new ArrayList<>();

    /**
     * Optional; it is written only when non-null and otherwise stays null on load.
     */
    public CompoundTag endDragonFightTag;

    /**
     * Blocks are grouped by the chunk of each position; the grouping itself is not stored but is
     * recomputed on load from each block's position.
     */
    private final Map<ChunkPos, List<SavedBlock>> savedBlocksByChunk = new HashMap<>();
    private final Map<BlockPos, CompoundTag> blockEntityData = new HashMap<>();
    private final List<LightningStrike> savedLightnings = new ArrayList<>();

    // Time and weather at the checkpoint
    private long dayTime;
    private long gameTime;
    private boolean raining;
    private boolean thundering;
    private int clearTime;
    private int rainTime;
    private int thunderTime;

    /**
     * Used by load, which then fills every field from the tag.
     */
    public WorldData() {
    }

    public WorldData(ServerLevel level) {
        // The values come from the level passed in, which is the level that
        // CheckpointData.saveWorldData received.
        this.dayTime = level.m_46468_();
        this.gameTime = level.m_46467_();
        this.raining = level.m_46471_();
        this.thundering = level.m_46470_();
        // Only ServerLevelData carries the clear, rain and thunder counters; for any other level
        // data the three stay 0.
        if (level.m_6106_() instanceof ServerLevelData serverData) {
            this.clearTime = serverData.m_6537_();
            this.rainTime = serverData.m_6531_();
            this.thunderTime = serverData.m_6558_();
        }
    }

    /**
     * This getter and the others down to getSavedLightnings return the live collections, so
     * callers edit the checkpoint in place.
     */
    public Set<BlockPos> getModifiedBlocks() {
        return modifiedBlocks;
    }

    public Map<BlockPos, BlockState> getMinedBlocks() {
        return minedBlocks;
    }

    public Set<BlockPos> getNewFires() {
        return newFires;
    }

    public Map<BlockPos, Integer> getInstanceBlockDimensionIndices() {
        return instanceBlockDimensionIndices;
    }

    public Map<ChunkPos, List<SavedBlock>> getSavedBlocksByChunk() {
        return savedBlocksByChunk;
    }

    public Map<BlockPos, CompoundTag> getBlockEntityData() {
        return blockEntityData;
    }

    public List<LightningStrike> getSavedLightnings() {
        return savedLightnings;
    }

    public int getDimensionIndex(ResourceKey<Level> dimension) {
        // Searches the list linearly and appends the dimension when it is unseen: starting from an
        // empty list, the nether gives 0, the overworld gives 1, and the nether again gives 0.
        int index = dimensionList.indexOf(dimension);
        if (index == -1) {
            dimensionList.add(dimension);
            index = dimensionList.size() - 1;
        }
        return index;
    }

    public ResourceKey<Level> getDimensionFromIndex(int index) {
        // An out-of-range index, negative or too large, yields null rather than throwing.
        if (index < 0 || index >= dimensionList.size()) return null;
        return dimensionList.get(index);
    }

    // Forget the block changes tracked in a dimension (it is being snapshotted as it is now)
    public void clearDimensionChanges(ResourceKey<Level> dimension) {
        int index = dimensionList.indexOf(dimension);
        if (index != -1) {
            // Positions are gathered first and removed afterwards, because removing from the index
            // maps while iterating over them would throw ConcurrentModificationException.
            Set<BlockPos> positions = new HashSet<>();
            for (Map.Entry<BlockPos, Integer> entry : blockDimensionIndices.entrySet()) {
                // getValue() returns an Integer compared with an int, so it unboxes and compares
                // numerically rather than by reference.
                if (entry.getValue() == index) positions.add(entry.getKey());
            }
            for (Map.Entry<BlockPos, Integer> entry : instanceBlockDimensionIndices.entrySet()) {
                if (entry.getValue() == index) positions.add(entry.getKey());
            }
            for (BlockPos pos : positions) {
                modifiedBlocks.remove(pos);
                minedBlocks.remove(pos);
                modifiedFluidBlocks.remove(pos);
                minedFluidBlocks.remove(pos);
                blockEntityData.remove(pos);
                blockDimensionIndices.remove(pos);
                instanceBlockDimensionIndices.remove(pos);
            }
        }
        // This step runs even when the dimension was never indexed, because saved blocks carry
        // their own dimension key. Buckets emptied here are then dropped, so no chunk maps to an
        // empty list.
        for (List<SavedBlock> blocks : savedBlocksByChunk.values()) {
            blocks.removeIf(block -> dimension.equals(block.dimension()));
        }
        savedBlocksByChunk.values().removeIf(List::isEmpty);
    }

    public long getDayTime() {
        return dayTime;
    }

    public long getGameTime() {
        return gameTime;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    public int getClearTime() {
        return clearTime;
    }

    public int getRainTime() {
        return rainTime;
    }

    public int getThunderTime() {
        return thunderTime;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("DayTime", dayTime);
        tag.m_128356_("GameTime", gameTime);
        tag.m_128379_("Raining", raining);
        tag.m_128379_("Thundering", thundering);
        tag.m_128405_("ClearTime", clearTime);
        tag.m_128405_("RainTime", rainTime);
        tag.m_128405_("ThunderTime", thunderTime);

        tag.m_128365_("SavedDimensions", writeDimensions(savedDimensions));
        // The list is stored as name mapped to index, for example the overworld at 0 and
        // the_nether at 1, and load sorts it back by index.
        CompoundTag dimListTag = new CompoundTag();
        for (int i = 0; i < dimensionList.size(); i++) {
            dimListTag.m_128405_(dimensionName(dimensionList.get(i)), i);
        }
        tag.m_128365_("DimensionList", dimListTag);

        tag.m_128365_("CheckpointEntities", writeUUIDs(checkpointEntityUUIDs));
        tag.m_128365_("SpawnedAfterCheckpoint", writeUUIDs(entitiesSpawnedAfterCheckpoint));
        // Each UUID set becomes a compound of UUID-string flags through writeUUIDs.
        tag.m_128365_("DeleteOnLoad", writeUUIDs(entitiesToDeleteOnLoad));

        // Position sets go out as flat int arrays with three ints per position: {(1,64,-3)}
        // becomes [1, 64, -3].
        tag.m_128385_("ModifiedBlocks", writePositions(modifiedBlocks));
        tag.m_128365_("MinedBlocks", writeStates(minedBlocks));
        tag.m_128385_("ModifiedFluidBlocks", writePositions(modifiedFluidBlocks));
        tag.m_128365_("MinedFluidBlocks", writeStates(minedFluidBlocks));
        tag.m_128385_("AddedEyes", writePositions(addedEyes));
        tag.m_128385_("CreatedPortals", writePositions(createdPortals));
        tag.m_128385_("DestroyedPortals", writePositions(destroyedPortals));
        tag.m_128385_("NewFires", writePositions(newFires));
        // Index maps use four ints per entry, the position and then the index: (1,64,-3) in
        // dimension 2 becomes [1, 64, -3, 2].
        tag.m_128385_("BlockDimensions", writeIndices(blockDimensionIndices));
        tag.m_128385_("InstanceBlockDimensions", writeIndices(instanceBlockDimensionIndices));

        if (endDragonFightTag != null) {
            tag.m_128365_("EndDragonFight", endDragonFightTag);
        }

        ListTag savedBlocksTag = new ListTag();
        // The chunk buckets are flattened into one list, and each element keeps its position, its
        // state and the optional dimension.
        for (List<SavedBlock> blocks : savedBlocksByChunk.values()) {
            for (SavedBlock block : blocks) {
                CompoundTag blockTag = new CompoundTag();
                blockTag.m_128385_("Pos", writePos(block.pos()));
                blockTag.m_128365_("State", NbtUtils.m_129202_(block.state()));
                if (block.dimension() != null) {
                    blockTag.m_128359_("Dimension", dimensionName(block.dimension()));
                }
                savedBlocksTag.add(blockTag);
            }
        }
        tag.m_128365_("SavedBlocks", savedBlocksTag);

        ListTag blockEntitiesTag = new ListTag();
        // Block-entity data is keyed by position only, with no dimension stored beside it.
        for (Map.Entry<BlockPos, CompoundTag> entry : blockEntityData.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128385_("Pos", writePos(entry.getKey()));
            entryTag.m_128365_("Data", entry.getValue());
            blockEntitiesTag.add(entryTag);
        }
        tag.m_128365_("BlockEntities", blockEntitiesTag);

        ListTag lightningsTag = new ListTag();
        // Each strike keeps its position and tick time, and the list order is preserved.
        for (LightningStrike strike : savedLightnings) {
            CompoundTag strikeTag = new CompoundTag();
            strikeTag.m_128385_("Pos", writePos(strike.pos));
            strikeTag.m_128356_("TickTime", strike.tickTime);
            lightningsTag.add(strikeTag);
        }
        tag.m_128365_("Lightnings", lightningsTag);

        return tag;
    }

    public static WorldData load(CompoundTag tag) {
        WorldData data = new WorldData();
        data.dayTime = tag.m_128454_("DayTime");
        data.gameTime = tag.m_128454_("GameTime");
        data.raining = tag.m_128471_("Raining");
        data.thundering = tag.m_128471_("Thundering");
        data.clearTime = tag.m_128451_("ClearTime");
        data.rainTime = tag.m_128451_("RainTime");
        data.thunderTime = tag.m_128451_("ThunderTime");

        readDimensions(tag.m_128469_("SavedDimensions"), data.savedDimensions);
        CompoundTag dimListTag = tag.m_128469_("DimensionList");
        // A TreeMap orders the entries by stored index, so addAll restores the list order that the
        // saved index maps refer to.
        Map<Integer, ResourceKey<Level>> dimensionsByIndex = new TreeMap<>();
        for (String name : dimListTag.m_128431_()) {
            dimensionsByIndex.put(dimListTag.m_128451_(name), dimensionKey(name));
        }
        data.dimensionList.addAll(dimensionsByIndex.values());

        readUUIDs(tag.m_128469_("CheckpointEntities"), data.checkpointEntityUUIDs);
        readUUIDs(tag.m_128469_("SpawnedAfterCheckpoint"), data.entitiesSpawnedAfterCheckpoint);
        readUUIDs(tag.m_128469_("DeleteOnLoad"), data.entitiesToDeleteOnLoad);

        readPositions(tag.m_128465_("ModifiedBlocks"), data.modifiedBlocks);
        // getList is asked for compound elements only, which the casts in readStates and in the
        // loops below rely on.
        readStates(tag.getList("MinedBlocks", Tag.TAG_COMPOUND), data.minedBlocks);
        readPositions(tag.m_128465_("ModifiedFluidBlocks"), data.modifiedFluidBlocks);
        readStates(tag.getList("MinedFluidBlocks", Tag.TAG_COMPOUND), data.minedFluidBlocks);
        readPositions(tag.m_128465_("AddedEyes"), data.addedEyes);
        readPositions(tag.m_128465_("CreatedPortals"), data.createdPortals);
        readPositions(tag.m_128465_("DestroyedPortals"), data.destroyedPortals);
        readPositions(tag.m_128465_("NewFires"), data.newFires);
        readIndices(tag.m_128465_("BlockDimensions"), data.blockDimensionIndices);
        readIndices(tag.m_128465_("InstanceBlockDimensions"), data.instanceBlockDimensionIndices);

        // The tag is read only when present, so a checkpoint without a dragon-fight tag keeps the
        // field null.
        if (tag.m_128441_("EndDragonFight")) {
            data.endDragonFightTag = tag.m_128469_("EndDragonFight");
        }

        ListTag savedBlocksTag = tag.getList("SavedBlocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < savedBlocksTag.size(); i++) {
            CompoundTag blockTag = (CompoundTag) savedBlocksTag.get(i);
            BlockPos pos = readPos(blockTag.m_128465_("Pos"));
            BlockState state = readState(blockTag.m_128469_("State"));
            ResourceKey<Level> dimension = blockTag.m_128441_("Dimension") ? dimensionKey(blockTag.m_128461_("Dimension")) : null;
            // Rebuilds the chunk grouping from each position, creating a bucket the first time a
            // chunk is seen.
            data.savedBlocksByChunk.computeIfAbsent(new ChunkPos(pos), k -> new ArrayList<>()).add(new SavedBlock(pos, state, dimension));
        }

        ListTag blockEntitiesTag = tag.getList("BlockEntities", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockEntitiesTag.size(); i++) {
            CompoundTag entryTag = (CompoundTag) blockEntitiesTag.get(i);
            data.blockEntityData.put(readPos(entryTag.m_128465_("Pos")), entryTag.m_128469_("Data"));
        }

        ListTag lightningsTag = tag.getList("Lightnings", Tag.TAG_COMPOUND);
        for (int i = 0; i < lightningsTag.size(); i++) {
            CompoundTag strikeTag = (CompoundTag) lightningsTag.get(i);
            data.savedLightnings.add(new LightningStrike(readPos(strikeTag.m_128465_("Pos")), strikeTag.m_128454_("TickTime")));
        }

        return data;
    }

    // NBT helpers, shared with CheckpointData and PlayerData

    static String dimensionName(ResourceKey<Level> dimension) {
        // Turns a dimension key into the string of its m_135782_() location, the form used for NBT
        // keys and values throughout these files.
        return dimension.m_135782_().toString();
    }

    static ResourceKey<Level> dimensionKey(String name) {
        // Builds a level key from a location string under Registries.f_256858_; it is the inverse
        // of dimensionName.
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(name));
    }

    static CompoundTag writeDimensions(Set<ResourceKey<Level>> dimensions) {
        CompoundTag tag = new CompoundTag();
        for (ResourceKey<Level> dimension : dimensions) {
            // The true value is only a marker, because readDimensions reads the keys alone.
            tag.m_128379_(dimensionName(dimension), true);
        }
        return tag;
    }

    static void readDimensions(CompoundTag tag, Set<ResourceKey<Level>> dimensions) {
        for (String name : tag.m_128431_()) {
            dimensions.add(dimensionKey(name));
        }
    }

    static CompoundTag writeUUIDs(Set<UUID> uuids) {
        CompoundTag tag = new CompoundTag();
        for (UUID uuid : uuids) {
            tag.m_128379_(uuid.toString(), true);
        }
        return tag;
    }

    static void readUUIDs(CompoundTag tag, Set<UUID> uuids) {
        for (String key : tag.m_128431_()) {
            try {
                // Any key that does not parse as a UUID is skipped silently.
                uuids.add(UUID.fromString(key));
            } catch (Exception ignored) {
            }
        }
    }

    static int[] writePos(BlockPos pos) {
        return new int[]{pos.m_123341_(), pos.m_123342_(), pos.m_123343_()};
    }

    static BlockPos readPos(int[] xyz) {
        // The array must have at least three elements, or the indexing throws.
        return new BlockPos(xyz[0], xyz[1], xyz[2]);
    }

    private static int[] writePositions(Set<BlockPos> positions) {
        // The array holds three ints per position and is sized once from the size of the set.
        int[] array = new int[positions.size() * 3];
        int i = 0;
        for (BlockPos pos : positions) {
            array[i++] = pos.m_123341_();
            array[i++] = pos.m_123342_();
            array[i++] = pos.m_123343_();
        }
        return array;
    }

    private static void readPositions(int[] array, Set<BlockPos> positions) {
        // Reads whole triples only: an array of length 7 yields two positions, and the trailing
        // int is ignored.
        for (int i = 0; i + 2 < array.length; i += 3) {
            positions.add(new BlockPos(array[i], array[i + 1], array[i + 2]));
        }
    }

    private static int[] writeIndices(Map<BlockPos, Integer> indices) {
        int[] array = new int[indices.size() * 4];
        int i = 0;
        for (Map.Entry<BlockPos, Integer> entry : indices.entrySet()) {
            array[i++] = entry.getKey().m_123341_();
            array[i++] = entry.getKey().m_123342_();
            array[i++] = entry.getKey().m_123343_();
            array[i++] = entry.getValue();
        }
        return array;
    }

    private static void readIndices(int[] array, Map<BlockPos, Integer> indices) {
        // Reads whole groups of four only: an array of length 9 yields two entries, and the last
        // int is ignored.
        for (int i = 0; i + 3 < array.length; i += 4) {
            indices.put(new BlockPos(array[i], array[i + 1], array[i + 2]), array[i + 3]);
        }
    }

    private static ListTag writeStates(Map<BlockPos, BlockState> states) {
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, BlockState> entry : states.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128385_("Pos", writePos(entry.getKey()));
            // Each state is written next to its position, giving one list element per map entry.
            entryTag.m_128365_("State", NbtUtils.m_129202_(entry.getValue()));
            list.add(entryTag);
        }
        return list;
    }

    private static void readStates(ListTag list, Map<BlockPos, BlockState> states) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entryTag = (CompoundTag) list.get(i);
            // A later entry with the same position replaces the earlier one in the map.
            states.put(readPos(entryTag.m_128465_("Pos")), readState(entryTag.m_128469_("State")));
        }
    }

    private static BlockState readState(CompoundTag tag) {
        // Decodes a block state from the tag using the lookup obtained from
        // BuiltInRegistries.f_256975_.
        return NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag);
    }
}
