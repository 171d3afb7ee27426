// Stand-in for net.minecraft.advancements.Advancement (Minecraft).
package net.minecraft.advancements;

public class Advancement {
}
