// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance (Minecraft).
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
}
