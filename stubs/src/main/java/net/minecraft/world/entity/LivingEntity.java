// Stand-in for net.minecraft.world.entity.LivingEntity (Minecraft).
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity {
}
