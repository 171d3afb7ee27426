// Stand-in for net.minecraft.world.level.storage.DimensionDataStorage (Minecraft): SavedData by name, read from and saved to one folder.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            File file = new File(dataFolder, name + ".dat");
            if (file.exists()) {
                try {
                    data = load.apply(NbtIo.m_128937_(file).m_128469_("data"));
                } catch (IOException e) {
                    // An unreadable file throws here; Minecraft logs the error and falls back to
                    // create instead.
                    throw new UncheckedIOException(e);
                }
            } else {
                data = create.get();
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Saves every changed data. */
    public void m_78151_() {
        save(false);
    }

    /** Saves the changed data, or all of it. */
    public void save(boolean all) {
        cache.forEach((name, data) -> {
            if (all || data.m_77764_()) {
                data.m_77757_(new File(dataFolder, name + ".dat"));
            }
        });
    }
}
