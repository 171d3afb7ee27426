// Stand-in for net.minecraft.world.entity.NeutralMob (Minecraft).
package net.minecraft.world.entity;

public interface NeutralMob {
}
