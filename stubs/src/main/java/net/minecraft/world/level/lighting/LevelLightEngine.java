// Stand-in for net.minecraft.world.level.lighting.LevelLightEngine (Minecraft): a level's light; nothing is lit here.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
}
