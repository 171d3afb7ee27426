// Stand-in for net.minecraft.nbt.NbtIo (Minecraft).
package net.minecraft.nbt;

public class NbtIo {
}
