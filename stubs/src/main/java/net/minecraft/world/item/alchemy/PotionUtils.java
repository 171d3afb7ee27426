// Stand-in for net.minecraft.world.item.alchemy.PotionUtils (Minecraft).
package net.minecraft.world.item.alchemy;

public class PotionUtils {
}
