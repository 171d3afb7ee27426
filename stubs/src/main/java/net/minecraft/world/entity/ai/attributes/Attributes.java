// Stand-in for net.minecraft.world.entity.ai.attributes.Attributes (Minecraft).
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
}
