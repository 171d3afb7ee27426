// Stand-in for net.minecraft.world.entity.animal.IronGolem (Minecraft).
package net.minecraft.world.entity.animal;

public class IronGolem extends net.minecraft.world.entity.Mob implements net.minecraft.world.entity.NeutralMob {
}
