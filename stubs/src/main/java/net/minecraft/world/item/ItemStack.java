// Stand-in for net.minecraft.world.item.ItemStack (Minecraft).
package net.minecraft.world.item;

public class ItemStack {
}
