// Stand-in for net.minecraft.world.entity.LightningBolt (Minecraft).
package net.minecraft.world.entity;

public class LightningBolt extends Entity {
}
