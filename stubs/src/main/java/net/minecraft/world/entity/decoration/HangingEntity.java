// Stand-in for net.minecraft.world.entity.decoration.HangingEntity (Minecraft).
package net.minecraft.world.entity.decoration;

public class HangingEntity extends net.minecraft.world.entity.Entity {
}
