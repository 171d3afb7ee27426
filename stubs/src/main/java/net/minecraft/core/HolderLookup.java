// Stand-in for net.minecraft.core.HolderLookup (Minecraft).
package net.minecraft.core;

public interface HolderLookup {
}
