// Stand-in for net.minecraft.world.entity.AreaEffectCloud (Minecraft).
package net.minecraft.world.entity;

public class AreaEffectCloud extends Entity {
}
