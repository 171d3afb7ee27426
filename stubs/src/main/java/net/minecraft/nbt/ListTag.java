// Stand-in for net.minecraft.nbt.ListTag (Minecraft).
package net.minecraft.nbt;

public class ListTag implements Tag {
}
