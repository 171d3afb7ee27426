// Stand-in for net.minecraft.world.entity.MobType (Minecraft).
package net.minecraft.world.entity;

public class MobType {
}
