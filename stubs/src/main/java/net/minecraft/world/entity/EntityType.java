// Stand-in for net.minecraft.world.entity.EntityType (Minecraft).
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
}
