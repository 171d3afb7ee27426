// Stand-in for net.minecraft.world.entity.Pose (Minecraft).
package net.minecraft.world.entity;

public enum Pose {
    STANDING, SLEEPING
}
