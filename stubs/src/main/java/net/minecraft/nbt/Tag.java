// Stand-in for net.minecraft.nbt.Tag (Minecraft).
package net.minecraft.nbt;

public interface Tag {
}
