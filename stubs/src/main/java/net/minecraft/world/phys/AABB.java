// Stand-in for net.minecraft.world.phys.AABB (Minecraft).
package net.minecraft.world.phys;

public class AABB {
}
