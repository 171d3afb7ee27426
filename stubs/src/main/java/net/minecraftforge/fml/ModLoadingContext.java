// Stand-in for net.minecraftforge.fml.ModLoadingContext (Forge): what the mod being built registers (its configs).
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<ModConfig> configs = new ArrayList<>();
    private String activeModId = "minecraft";

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, activeModId));
    }

    // Host: the mod whose class is being built.
    public void setActiveMod(String modId) {
        activeModId = modId;
    }

    // Host: configs registered so far.
    public List<ModConfig> configs() {
        return configs;
    }
}
