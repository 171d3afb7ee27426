// Stand-in for net.minecraft.world.entity.projectile.EvokerFangs (Minecraft).
package net.minecraft.world.entity.projectile;

public class EvokerFangs extends net.minecraft.world.entity.Entity {
}
