// Stand-in for net.minecraft.world.item.BowItem (Minecraft).
package net.minecraft.world.item;

public class BowItem {
}
