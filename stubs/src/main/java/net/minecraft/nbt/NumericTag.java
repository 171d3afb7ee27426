// Stand-in for net.minecraft.nbt.NumericTag (Minecraft).
package net.minecraft.nbt;

public class NumericTag implements Tag {
}
