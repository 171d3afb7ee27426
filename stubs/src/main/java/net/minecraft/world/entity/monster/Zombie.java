// Stand-in for net.minecraft.world.entity.monster.Zombie (Minecraft).
package net.minecraft.world.entity.monster;

public class Zombie extends Monster {
}
