// Stand-in for net.minecraft.world.entity.Mob (Minecraft).
package net.minecraft.world.entity;

public class Mob extends LivingEntity {
}
