// Stand-in for net.minecraft.world.item.alchemy.Potions (Minecraft).
package net.minecraft.world.item.alchemy;

public class Potions {
}
