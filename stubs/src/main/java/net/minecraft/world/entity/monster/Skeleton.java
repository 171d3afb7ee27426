// Stand-in for net.minecraft.world.entity.monster.Skeleton (Minecraft).
package net.minecraft.world.entity.monster;

public class Skeleton extends Monster {
}
