// Stand-in for net.minecraft.world.entity.projectile.Projectile (Minecraft).
package net.minecraft.world.entity.projectile;

public class Projectile extends net.minecraft.world.entity.Entity {
}
