// Stand-in for net.minecraft.world.phys.HitResult (Minecraft).
package net.minecraft.world.phys;

public class HitResult {
}
