// Stand-in for net.minecraft.world.entity.Entity (Minecraft).
package net.minecraft.world.entity;

public class Entity {
}
