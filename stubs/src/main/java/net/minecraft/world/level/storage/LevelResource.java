// Stand-in for net.minecraft.world.level.storage.LevelResource (Minecraft).
package net.minecraft.world.level.storage;

public class LevelResource {
}
