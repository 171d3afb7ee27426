// Stand-in for net.minecraft.nbt.NbtOps (Minecraft).
package net.minecraft.nbt;

public class NbtOps {
}
