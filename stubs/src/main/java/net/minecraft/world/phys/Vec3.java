// Stand-in for net.minecraft.world.phys.Vec3 (Minecraft).
package net.minecraft.world.phys;

public class Vec3 {
}
