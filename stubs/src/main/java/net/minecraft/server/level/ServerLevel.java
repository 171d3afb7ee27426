// Stand-in for net.minecraft.server.level.ServerLevel (Minecraft): a dimension on the server, ticked by the server.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.SleepFinishedTimeEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final PrimaryLevelData data;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final LevelLightEngine lightEngine = new LevelLightEngine();
    private EndDragonFight dragonFight;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, PrimaryLevelData data, GameRules rules) {
        super(dimension, false);
        this.server = server;
        this.data = data;
        this.levelData = data;
        this.gameRules = rules;
        if (dimension == f_46430_) {
            dragonFight = new EndDragonFight(this, m_7328_(), data.m_6564_());
        }
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public long m_7328_() {
        // The seed is fixed at zero here, unlike Minecraft, which returns the world's seed.
        return 0L;
    }

    public BlockPos m_220360_() {
        // The shared spawn is a fixed position in this stub, unlike Minecraft, which reads it from
        // the level data and lets it be changed.
        return new BlockPos(0, -60, 0);
    }

    public DimensionDataStorage m_8895_() {
        return server.dataStorage();
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public LevelLightEngine m_5518_() {
        return lightEngine;
    }

    public EndDragonFight m_8586_() {
        return dragonFight;
    }

    public void m_287200_(EndDragonFight fight) {
        this.dragonFight = fight;
    }

    public void m_8615_(long dayTime) {
        data.setDayTime(dayTime);
    }

    /** Sets the weather; the times count down each tick. */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        data.m_6393_(clearTime);
        data.m_6399_(raining ? weatherTime : 0);
        data.m_6398_(thundering ? weatherTime : 0);
        data.m_5565_(raining);
        data.m_5557_(thundering);
    }

    public List<Entity> m_8583_() {
        return entities();
    }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // No particles are sent and the requested count comes back, unlike Minecraft, which
        // returns how many players the particles were sent to.
        return count;
    }

    /** Host: one tick: time (the overworld keeps the clock), weather, the dragon fight, then every entity; removed ones are dropped. */
    public void tick() {
        if (m_46472_() == f_46428_) {
            data.m_6253_(data.getGameTime() + 1);
            if (gameRules.m_46207_(GameRules.DO_DAYLIGHT_CYCLE)) {
                data.setDayTime(data.getDayTime() + 1);
            }
            // Weather here only counts its timers down and never starts rain or thunder by itself,
            // unlike Minecraft, which rolls new random spells while the weather cycle rule is on.
            tickWeather();
        }
        m_46734_(data.isRaining() ? 1.0F : 0.0F);
        m_46707_(data.isThundering() ? 1.0F : 0.0F);
        if (dragonFight != null) {
            dragonFight.tick();
        }
        for (Entity entity : entities()) {
            if (!entity.m_213877_() && entity.m_9236_() == this) {
                entity.m_8119_();
            }
        }
        entities.removeIf(Entity::m_213877_);
    }

    private void tickWeather() {
        if (data.m_6537_() > 0) {
            data.m_6393_(data.m_6537_() - 1);
        }
        if (data.isRaining() && data.m_6531_() > 0) {
            data.m_6399_(data.m_6531_() - 1);
            data.m_5565_(data.m_6531_() > 0);
        }
        if (data.isThundering() && data.m_6558_() > 0) {
            data.m_6398_(data.m_6558_() - 1);
            data.m_5557_(data.m_6558_() > 0);
        }
    }

    /** Host: writes the blocks changed from the generated world and the entities (players aside) to the file. */
    public void saveTo(File file) throws IOException {
        ListTag blocks = new ListTag();
        for (LevelChunk chunk : chunks()) {
            chunk.changedBlocks().forEach((pos, state) -> {
                CompoundTag block = NbtUtils.m_129202_(state);
                block.m_128385_("Pos", new int[] {pos.m_123341_(), pos.m_123342_(), pos.m_123343_()});
                blocks.add(block);
            });
        }
        ListTag saved = new ListTag();
        for (Entity entity : entities()) {
            CompoundTag tag = new CompoundTag();
            if (!(entity instanceof Player) && entity.m_20223_(tag)) {
                saved.add(tag);
            }
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Blocks", blocks);
        tag.m_128365_("Entities", saved);
        file.getParentFile().mkdirs();
        NbtIo.m_128944_(tag, file);
    }

    /** Host: reads back what saveTo wrote; the entities join as loaded from disk. */
    public void loadFrom(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        CompoundTag tag = NbtIo.m_128937_(file);
        ListTag blocks = tag.getList("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            int[] p = blocks.m_128728_(i).m_128465_("Pos");
            BlockPos pos = new BlockPos(p[0], p[1], p[2]);
            chunkAt(pos).loadBlock(pos, NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), blocks.m_128728_(i)));
        }
        ListTag saved = tag.getList("Entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < saved.size(); i++) {
            Entity entity = EntityType.m_20645_(saved.m_128728_(i), this, e -> e);
            if (entity != null) {
                addEntity(entity, true);
            }
        }
    }

    /** Host: the players lie down, the night is slept through: posts SleepFinishedTimeEvent, sets the time to the next morning, wakes the sleepers. */
    public void sleepThroughNight() {
        for (ServerPlayer player : m_6907_()) player.startSleeping(player.m_20183_());
        long now = m_46468_();
        SleepFinishedTimeEvent event = new SleepFinishedTimeEvent(this, now + 24000L - now % 24000L);
        MinecraftForge.EVENT_BUS.post(event);
        m_8615_(event.getNewTime());
        for (ServerPlayer player : m_6907_()) {
            if (player.m_5803_()) {
                player.stopSleeping();
            }
        }
    }

    /** Host: the player opens the loot chest at pos: its loot table fills it once; returns the items in it (none without a chest). */
    public List<ItemStack> openLoot(ServerPlayer player, BlockPos pos) {
        List<ItemStack> items = new ArrayList<>();
        if (m_7702_(pos) instanceof ChestBlockEntity chest) {
            chest.unpackLootTable(player);
            for (int i = 0; i < chest.m_6643_(); i++) {
                if (!chest.m_8020_(i).m_41619_()) {
                    items.add(chest.m_8020_(i));
                }
            }
        }
        return items;
    }
}
