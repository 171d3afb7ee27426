// Stand-in for net.minecraft.world.level.storage.PrimaryLevelData (Minecraft).
package net.minecraft.world.level.storage;

public class PrimaryLevelData implements ServerLevelData {
}
