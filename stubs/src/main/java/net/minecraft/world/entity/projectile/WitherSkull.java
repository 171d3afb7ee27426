// Stand-in for net.minecraft.world.entity.projectile.WitherSkull (Minecraft).
package net.minecraft.world.entity.projectile;

public class WitherSkull extends Projectile {
}
