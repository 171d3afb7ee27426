// Stand-in for net.minecraft.advancements.Criterion (Minecraft): one condition of an advancement, granted by the host.
package net.minecraft.advancements;

public class Criterion {
}
