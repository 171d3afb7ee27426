// Stand-in for net.minecraft.world.entity.item.PrimedTnt (Minecraft).
package net.minecraft.world.entity.item;

public class PrimedTnt extends net.minecraft.world.entity.Entity {
}
