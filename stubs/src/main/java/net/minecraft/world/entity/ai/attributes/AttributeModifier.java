// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeModifier (Minecraft).
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
}
