// Stand-in for net.minecraft.world.level.storage.loot.parameters.LootContextParams (Minecraft).
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParams {
}
