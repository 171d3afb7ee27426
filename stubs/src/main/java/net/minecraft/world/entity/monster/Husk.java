// Stand-in for net.minecraft.world.entity.monster.Husk (Minecraft).
package net.minecraft.world.entity.monster;

public class Husk extends Zombie {
}
