// Stand-in for net.minecraft.world.entity.boss.enderdragon.EnderDragon (Minecraft).
package net.minecraft.world.entity.boss.enderdragon;

public class EnderDragon extends net.minecraft.world.entity.Mob {
}
