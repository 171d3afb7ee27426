// Stand-in for net.minecraft.world.entity.item.FallingBlockEntity (Minecraft).
package net.minecraft.world.entity.item;

public class FallingBlockEntity extends net.minecraft.world.entity.Entity {
}
