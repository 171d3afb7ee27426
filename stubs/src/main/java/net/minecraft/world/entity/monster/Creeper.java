// Stand-in for net.minecraft.world.entity.monster.Creeper (Minecraft).
package net.minecraft.world.entity.monster;

public class Creeper extends Monster {
}
