// Stand-in for net.minecraft.world.level.storage.loot.LootParams (Minecraft).
package net.minecraft.world.level.storage.loot;

public class LootParams {
}
