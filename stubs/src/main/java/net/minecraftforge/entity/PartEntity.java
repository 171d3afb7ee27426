// Stand-in for net.minecraftforge.entity.PartEntity (Forge).
package net.minecraftforge.entity;

public abstract class PartEntity<T extends net.minecraft.world.entity.Entity> extends net.minecraft.world.entity.Entity {
}
