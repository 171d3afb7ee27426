// Stand-in for net.minecraft.advancements.AdvancementProgress (Minecraft).
package net.minecraft.advancements;

public class AdvancementProgress {
}
