// Stand-in for net.minecraft.world.item.Items (Minecraft).
package net.minecraft.world.item;

public class Items {
}
