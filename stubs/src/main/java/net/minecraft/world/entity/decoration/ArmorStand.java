// Stand-in for net.minecraft.world.entity.decoration.ArmorStand (Minecraft).
package net.minecraft.world.entity.decoration;

public class ArmorStand extends net.minecraft.world.entity.LivingEntity {
}
