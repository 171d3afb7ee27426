// Stand-in for net.minecraft.world.entity.decoration.Painting (Minecraft).
package net.minecraft.world.entity.decoration;

public class Painting extends HangingEntity {
}
