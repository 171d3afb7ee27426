// Stand-in for net.minecraft.world.entity.projectile.ThrownPotion (Minecraft).
package net.minecraft.world.entity.projectile;

public class ThrownPotion extends Projectile {
}
