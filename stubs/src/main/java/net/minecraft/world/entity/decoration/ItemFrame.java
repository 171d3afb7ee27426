// Stand-in for net.minecraft.world.entity.decoration.ItemFrame (Minecraft).
package net.minecraft.world.entity.decoration;

public class ItemFrame extends HangingEntity {
}
