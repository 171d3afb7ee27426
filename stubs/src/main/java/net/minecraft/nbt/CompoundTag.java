// Stand-in for net.minecraft.nbt.CompoundTag (Minecraft).
package net.minecraft.nbt;

public class CompoundTag implements Tag {
}
