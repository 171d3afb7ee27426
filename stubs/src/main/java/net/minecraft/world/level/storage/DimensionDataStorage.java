// Stand-in for net.minecraft.world.level.storage.DimensionDataStorage (Minecraft).
package net.minecraft.world.level.storage;

public class DimensionDataStorage {
}
