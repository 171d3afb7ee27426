// Stand-in for net.minecraftforge.fml.config.ModConfig (Forge).
package net.minecraftforge.fml.config;

public class ModConfig {
}
