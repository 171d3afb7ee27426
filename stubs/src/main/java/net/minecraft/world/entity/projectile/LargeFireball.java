// Stand-in for net.minecraft.world.entity.projectile.LargeFireball (Minecraft).
package net.minecraft.world.entity.projectile;

public class LargeFireball extends Projectile {
}
