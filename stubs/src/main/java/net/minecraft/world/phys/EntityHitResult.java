// Stand-in for net.minecraft.world.phys.EntityHitResult (Minecraft).
package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
}
