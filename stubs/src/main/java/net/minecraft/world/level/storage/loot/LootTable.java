// Stand-in for net.minecraft.world.level.storage.loot.LootTable (Minecraft).
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
