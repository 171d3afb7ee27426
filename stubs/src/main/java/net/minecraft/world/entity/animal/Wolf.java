// Stand-in for net.minecraft.world.entity.animal.Wolf (Minecraft).
package net.minecraft.world.entity.animal;

public class Wolf extends net.minecraft.world.entity.TamableAnimal implements net.minecraft.world.entity.NeutralMob {
}
