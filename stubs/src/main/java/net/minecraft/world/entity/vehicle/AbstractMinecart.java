// Stand-in for net.minecraft.world.entity.vehicle.AbstractMinecart (Minecraft).
package net.minecraft.world.entity.vehicle;

public class AbstractMinecart extends net.minecraft.world.entity.Entity {
}
