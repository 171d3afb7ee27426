// Stand-in for net.minecraft.world.entity.animal.Bee (Minecraft).
package net.minecraft.world.entity.animal;

public class Bee extends Animal implements net.minecraft.world.entity.NeutralMob {
}
