// Stand-in for net.minecraft.world.entity.monster.Witch (Minecraft).
package net.minecraft.world.entity.monster;

public class Witch extends Monster {
}
