// Stand-in for net.minecraft.world.entity.ai.attributes.Attribute (Minecraft).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
