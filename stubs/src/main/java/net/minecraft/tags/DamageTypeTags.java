// Stand-in for net.minecraft.tags.DamageTypeTags (Minecraft).
package net.minecraft.tags;

public class DamageTypeTags {
}
