// Stand-in for net.minecraft.world.entity.boss.wither.WitherBoss (Minecraft).
package net.minecraft.world.entity.boss.wither;

public class WitherBoss extends net.minecraft.world.entity.monster.Monster {
}
