// Stand-in for net.minecraft.world.entity.animal.Animal (Minecraft).
package net.minecraft.world.entity.animal;

public class Animal extends net.minecraft.world.entity.Mob {
}
