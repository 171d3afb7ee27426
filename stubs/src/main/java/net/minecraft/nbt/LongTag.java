// Stand-in for net.minecraft.nbt.LongTag (Minecraft).
package net.minecraft.nbt;

public class LongTag extends NumericTag {
}
