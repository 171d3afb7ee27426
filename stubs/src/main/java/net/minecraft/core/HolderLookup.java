// Stand-in for net.minecraft.core.HolderLookup (Minecraft): only its Provider type, looked up by name.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
