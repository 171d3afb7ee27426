// Stand-in for net.minecraft.world.entity.Marker (Minecraft).
package net.minecraft.world.entity;

public class Marker extends Entity {
}
