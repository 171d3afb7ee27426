// Stand-in for net.minecraft.world.entity.projectile.Snowball (Minecraft).
package net.minecraft.world.entity.projectile;

public class Snowball extends Projectile {
}
