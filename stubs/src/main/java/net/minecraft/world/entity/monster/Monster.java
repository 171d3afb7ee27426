// Stand-in for net.minecraft.world.entity.monster.Monster (Minecraft).
package net.minecraft.world.entity.monster;

public class Monster extends net.minecraft.world.entity.Mob {
}
