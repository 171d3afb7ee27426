// Stand-in for net.minecraft.world.level.Level (Minecraft): blocks in chunks, entities, time, weather and rules of one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    public static final ResourceKey<Level> f_46430_ = key("the_end");

    private final ResourceKey<Level> dimension;
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected LevelData levelData = new PrimaryLevelData();
    protected GameRules gameRules = new GameRules();
    private float rainLevel;
    private float thunderLevel;

    /** A client-side level. */
    protected Level(ResourceKey<Level> dimension) {
        this(dimension, true);
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", name));
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public LevelData m_6106_() {
        return levelData;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public DamageSources m_269111_() {
        // A new DamageSources is built on every call, whereas Minecraft's level hands back one
        // instance it keeps.
        return new DamageSources();
    }

    // time and weather

    public long m_46467_() {
        return levelData.getGameTime();
    }

    public long m_46468_() {
        return levelData.getDayTime();
    }

    public boolean m_46471_() {
        return rainLevel > 0.2F;
    }

    public boolean m_46470_() {
        return thunderLevel > 0.9F && m_46471_();
    }

    public void m_46734_(float level) {
        // The value is stored as given; Minecraft clamps it to 0..1 first.
        rainLevel = level;
    }

    public void m_46707_(float level) {
        thunderLevel = level;
    }

    /**
     * Fixed at -64 in every dimension, the Nether and End included, and the height below is fixed
     * at 384; Minecraft reads both from the dimension type.
     */
    public int m_141937_() {
        return -64;
    }

    public int m_143344_() {
        return 384;
    }

    // blocks

    /** The chunk holding chunk coordinates x, z (made on first use). */
    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(((long) x << 32) | (z & 0xFFFFFFFFL), k -> new LevelChunk(this));
    }

    /** Host: the chunks in memory. */
    public Collection<LevelChunk> chunks() {
        return chunks.values();
    }

    public LevelChunk chunkAt(BlockPos pos) {
        return getChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    public BlockState m_8055_(BlockPos pos) {
        return chunkAt(pos).m_8055_(pos);
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // flags is ignored, so no neighbour or client updates follow, and positions outside the
        // build height are not rejected as they are in Minecraft.
        return chunkAt(pos).setBlockState(pos.m_7949_(), state, false) != state;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    public BlockEntity m_7702_(BlockPos pos) {
        return chunkAt(pos).getBlockEntity(pos);
    }

    public void m_151523_(BlockEntity blockEntity) {
        chunkAt(blockEntity.m_58899_()).setBlockEntity(blockEntity);
    }

    public void m_46747_(BlockPos pos) {
        chunkAt(pos).removeBlockEntity(pos);
    }

    /**
     * Empty here; in Minecraft the server level sends the block change to watching clients.
     */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * The scheduled tick is dropped, where Minecraft queues a block tick to run after delay ticks.
     */
    public void m_186460_(BlockPos pos, Block block, int delay) {
    }

    // entities

    /** Adds an entity; posts EntityJoinLevelEvent (a cancel keeps it out). */
    public boolean m_7967_(Entity entity) {
        return addEntity(entity, false);
    }

    /** Host: adds an entity (fresh or loaded from disk) unless EntityJoinLevelEvent is cancelled. */
    public boolean addEntity(Entity entity, boolean loadedFromDisk) {
        if (!f_46443_ && MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk))) {
            return false;
        }
        entity.setLevel(this);
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    /** Host: takes an entity out of this level's list. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Host: the entities in this level, removed ones left out. */
    public List<Entity> entities() {
        List<Entity> list = new ArrayList<>();
        for (Entity entity : entities) {
            if (!entity.m_213877_()) {
                list.add(entity);
            }
        }
        return list;
    }

    public Entity m_6815_(int id) {
        for (Entity entity : entities()) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    /** Host: the entity with this UUID, or null. */
    public Entity entityByUuid(UUID uuid) {
        for (Entity entity : entities()) {
            if (entity.m_20148_().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public Player m_46003_(UUID uuid) {
        return entityByUuid(uuid) instanceof Player player ? player : null;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> list = new ArrayList<>();
        for (Entity entity : entities()) {
            // Only whole entities are matched; Minecraft also adds the parts of multipart entities
            // such as the ender dragon.
            if (entity != except && entity.m_20191_().m_82381_(box) && filter.test(entity)) {
                list.add(entity);
            }
        }
        return list;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> list = new ArrayList<>();
        for (Entity entity : entities()) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(box) && filter.test(type.cast(entity))) {
                list.add(type.cast(entity));
            }
        }
        return list;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    /** What an explosion may break: NONE breaks no blocks. */
    public enum ExplosionInteraction {
        /**
         * Two of Minecraft's four values; BLOCK and MOB are absent.
         */
        NONE, TNT
    }

    /** An explosion that breaks blocks. */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius) {
        return m_254849_(source, x, y, z, radius, ExplosionInteraction.TNT);
    }

    /** Posts ExplosionEvent.Start and, unless cancelled, explodes. */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        if (!MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion))) {
            explosion.explode(interaction != ExplosionInteraction.NONE);
        }
        return explosion;
    }

    // sounds and particles do nothing

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }
}
