// Stand-in for net.minecraft.server.MinecraftServer (Minecraft): the integrated server: three levels, players, rules, data, commands and the tick loop.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final PrimaryLevelData worldData = new PrimaryLevelData();
    private final GameRules gameRules = new GameRules();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final DimensionDataStorage dataStorage;
    private final PlayerList playerList;
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final List<TickTask> tickTasks = new ArrayList<>();
    private final ConcurrentLinkedQueue<Runnable> pending = new ConcurrentLinkedQueue<>();
    private Thread serverThread = Thread.currentThread();
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.dataStorage = new DimensionDataStorage(worldDir.resolve("data").toFile());
        for (ResourceKey<Level> key : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) {
            levels.put(key, new ServerLevel(this, key, worldData, gameRules));
        }
        this.playerList = new PlayerList(this);
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerLevelData m_129910_() {
        return worldData;
    }

    public Commands m_129892_() {
        return commands;
    }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, m_129783_(), null, "console", 4);
    }

    public HolderLookup.Provider m_206579_() {
        // This stub has no registries and returns null, unlike Minecraft, whose registry access is
        // always available on a running server.
        return null;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    public int m_129921_() {
        return tickCount;
    }

    public boolean m_18695_() {
        return Thread.currentThread() == serverThread;
    }

    /** Host: the overworld's data storage (world/data). */
    public DimensionDataStorage dataStorage() {
        return dataStorage;
    }

    /** Queues work to run at its tick. */
    public void m_6937_(TickTask task) {
        synchronized (tickTasks) {
            tickTasks.add(task);
        }
    }

    /** Queues work for the start of the next tick. */
    public void execute(Runnable runnable) {
        pending.add(runnable);
    }

    /** Host: one tick: due tasks, ServerTickEvent START, every level, ServerTickEvent END. */
    public void tickServer() {
        // The server thread here is whichever thread last ran a tick, so m_18695_ is true there
        // and on the constructing thread before the first tick, unlike Minecraft, where it is the
        // one dedicated server thread.
        serverThread = Thread.currentThread();
        tickCount++;
        runTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    private void runTasks() {
        List<TickTask> due = new ArrayList<>();
        synchronized (tickTasks) {
            tickTasks.removeIf(task -> task.getTick() <= tickCount && due.add(task));
        }
        due.forEach(TickTask::run);
        Runnable runnable;
        while ((runnable = pending.poll()) != null) {
            runnable.run();
        }
    }

    /** Host: reads the saved world back: level.dat, then each level's blocks and entities (after the mods load, as chunks do). */
    public void loadWorld() throws IOException {
        File levelDat = worldDir.resolve("level.dat").toFile();
        if (levelDat.exists()) {
            CompoundTag tag = NbtIo.m_128937_(levelDat);
            worldData.load(tag);
            gameRules.load(tag.m_128469_("GameRules"));
        }
        for (ServerLevel level : levels.values()) {
            level.loadFrom(dimensionFile(level));
        }
    }

    private File dimensionFile(ServerLevel level) {
        return worldDir.resolve("dimensions").resolve(level.m_46472_().m_135782_().m_135815_() + ".dat").toFile();
    }

    /** Saves every online player's file and every SavedData (the save-all command). */
    public void saveAll() {
        playerList.saveAll();
        dataStorage.save(true);
    }

    /** Host: saves all, then level.dat and each level's blocks and entities. */
    public void stopServer() throws IOException {
        saveAll();
        CompoundTag tag = worldData.save();
        tag.m_128365_("GameRules", gameRules.save());
        NbtIo.m_128944_(tag, worldDir.resolve("level.dat").toFile());
        for (ServerLevel level : levels.values()) {
            level.saveTo(dimensionFile(level));
        }
    }
}
