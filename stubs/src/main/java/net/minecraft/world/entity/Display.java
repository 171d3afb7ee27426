// Stand-in for net.minecraft.world.entity.Display (Minecraft).
package net.minecraft.world.entity;

public abstract class Display extends Entity {
}
