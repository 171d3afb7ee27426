// Stand-in for net.minecraft.core.HolderGetter (Minecraft): a lookup of registered values (a Registry here).
package net.minecraft.core;

public interface HolderGetter<T> {
}
