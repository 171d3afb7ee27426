// Stand-in for net.minecraft.world.entity.ExperienceOrb (Minecraft).
package net.minecraft.world.entity;

public class ExperienceOrb extends Entity {
}
