// Stand-in for net.minecraft.world.level.storage.ServerLevelData (Minecraft).
package net.minecraft.world.level.storage;

public interface ServerLevelData {
}
