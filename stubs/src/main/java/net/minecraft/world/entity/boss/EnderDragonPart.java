// Stand-in for net.minecraft.world.entity.boss.EnderDragonPart (Minecraft).
package net.minecraft.world.entity.boss;

public class EnderDragonPart extends net.minecraftforge.entity.PartEntity<net.minecraft.world.entity.boss.enderdragon.EnderDragon> {
}
