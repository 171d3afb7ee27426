// Stand-in for net.minecraft.world.entity.vehicle.Boat (Minecraft).
package net.minecraft.world.entity.vehicle;

public class Boat extends net.minecraft.world.entity.Entity {
}
