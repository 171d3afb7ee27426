// Stand-in for net.minecraft.world.entity.TamableAnimal (Minecraft).
package net.minecraft.world.entity;

public class TamableAnimal extends net.minecraft.world.entity.animal.Animal {
}
