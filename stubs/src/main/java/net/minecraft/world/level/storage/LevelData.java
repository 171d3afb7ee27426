// Stand-in for net.minecraft.world.level.storage.LevelData (Minecraft): a level's time and weather.
package net.minecraft.world.level.storage;

public interface LevelData {
    long getGameTime();

    long getDayTime();

    boolean isRaining();

    boolean isThundering();
}
