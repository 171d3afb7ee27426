// Stand-in for net.minecraft.world.entity.projectile.EyeOfEnder (Minecraft).
package net.minecraft.world.entity.projectile;

public class EyeOfEnder extends net.minecraft.world.entity.Entity {
}
