// Stand-in for net.minecraft.world.entity.projectile.DragonFireball (Minecraft).
package net.minecraft.world.entity.projectile;

public class DragonFireball extends Projectile {
}
